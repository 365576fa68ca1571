/*
 * Edits the watch nickname in one text field and returns it to the caller by posting a
 * SetWatchInfoNicknameEvent on EventBus, not through an activity result. initData prefills the
 * field from the intent extra and keeps that value in originalNickname, which confirmExit compares
 * against to decide whether to ask before leaving. A text watcher caps the input by UTF-8 byte
 * length.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.adorkable.iosdialog.AlertDialog;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.event.SetWatchInfoNicknameEvent;
import com.cydetra.business.watchsdk.R;

import org.greenrobot.eventbus.EventBus;

public class WatchInfoNicknameActivity extends BaseActivity {

    public final static String EXTRA_KEY = WatchInfoNicknameActivity.class.getSimpleName();

    private EditText nicknameInput;
    /**
     * Value received from the caller. If the extra is missing it stays null, and null never equals
     * the field's text, so leaving always prompts.
     */
    private String originalNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_info_nickname);

        initToolbar();
        initViews();
        initNicknameWatcher();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A back press goes through the same unsaved-changes check as the toolbar arrow.
        confirmExit();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.long_icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        toolbar.inflateMenu(R.menu.hbx_watch_info);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.sure) {
                    submit();
                }
                // Returns false, so the click is not marked as consumed; submit has already run by
                // then.
                return false;
            }
        });
    }

    private void initViews() {
        nicknameInput = (EditText) findViewById(R.id.nickname_et);
    }

    private void initNicknameWatcher() {
        nicknameInput.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;
            // The limit counts UTF-8 bytes, not characters: 18 ASCII letters fit, but only 6
            // characters that take 3 bytes each.
            private final int MAX_LENGTH = 18;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the whole new text so afterTextChanged can measure it.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = nicknameInput.getSelectionStart();
                editEnd = nicknameInput.getSelectionEnd();
                // With the cursor at the start, as after setText, the last character is removed.
                if (editStart <= 0) {
                    editStart = editEnd = s.length();
                }
                try {
                    // Drop the last typed character once the UTF-8 size exceeds the limit
                    String str = this.temp.toString();
                    // Example: 6 three-byte characters make 18 bytes and pass; typing a seventh
                    // makes 21 > 18, so the character just before the cursor is deleted.
                    if (str.getBytes("UTF-8").length > MAX_LENGTH) {
                        s.delete(editStart - 1, editEnd);
                        // Writing the text back fires this watcher again, so text that is still
                        // too long is trimmed again on the next pass.
                        nicknameInput.setText(s);
                        // setText leaves the cursor at the start, so it is moved to the end.
                        nicknameInput.setSelection(nicknameInput.length());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        originalNickname = intent.getStringExtra(EXTRA_KEY);

        nicknameInput.setText(originalNickname);
    }

    private void confirmExit() {
        String nickname = nicknameInput.getText().toString();
        // Asks only when the text differs from what the caller passed in; otherwise the screen
        // closes at once.
        if (!TextUtils.equals(originalNickname, nickname)) {
            new AlertDialog(this)
                    .setTitle(getString(R.string.hbx_common_all_tip_1))
                    .setMsg(getString(R.string.hbx_common_save_tip_1))
                    .setCancelable(true)
                    .setNegativeButton(getString(R.string.hbx_common_all_tip_3), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Discarding leaves without posting anything.
                            finish();
                        }
                    })
                    .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submit();
                        }
                    })
                    .show();
        } else {
            finish();
        }
    }

    private void submit() {
        String nickname = nicknameInput.getText().toString();
        // An empty name is refused with an inline error and the screen stays open; a name of only
        // spaces is not counted as empty.
        if (TextUtils.isEmpty(nickname)) {
            nicknameInput.setError(getString(R.string.hbx_user_info_nickname_not_empty));
        } else {
            SetWatchInfoNicknameEvent event = new SetWatchInfoNicknameEvent();
            event.nickname = nickname;

            // Posted before finish; WatchInfoActivity's subscriber updates its row and renames the
            // watch through its presenter.
            EventBus.getDefault().post(event);

            finish();
        }
    }
}
