/*
 * Nickname editor. The starting value arrives in the EXTRA_NICKNAME extra. Leaving through the
 * back key or the toolbar arrow first compares the edit with that value and asks whether to save
 * only when they differ. Saving rejects an empty name with a field error; otherwise it posts a
 * SetUserInfoNicknameEvent on the default EventBus and finishes, leaving the caller to apply the
 * name.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.adorkable.iosdialog.AlertDialog;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.event.SetUserInfoNicknameEvent;
import com.cydetra.business.watchsdk.R;

import org.greenrobot.eventbus.EventBus;

public class UserInfoNicknameActivity extends BaseActivity {
    /**
     * The extra key is the class's simple name, so sender and reader both use this constant.
     */
    public static final String EXTRA_NICKNAME = UserInfoNicknameActivity.class.getSimpleName();

    private EditText nicknameEdit;

    private String originalNickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_nickname);

        setupToolbar();
        bindViews();
        loadNickname();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never finishes the screen directly; it always goes
        // through confirmExit.
        confirmExit();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.long_icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        toolbar.inflateMenu(R.menu.hbx_user_info);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.sure) {
                    saveNickname();
                }

                return false;
            }
        });
    }

    private void bindViews() {
        nicknameEdit = (EditText) findViewById(R.id.nickname_et);
    }

    private void loadNickname() {
        originalNickname = getIntent().getStringExtra(EXTRA_NICKNAME);
        nicknameEdit.setText(originalNickname);
    }

    private void confirmExit() {
        String nickname = nicknameEdit.getText().toString();

        // TextUtils.equals treats two nulls as equal but null and empty as different: without the
        // extra, originalNickname is null while the field reads empty, so leaving asks to save.
        if(!TextUtils.equals(originalNickname, nickname)) {
            new AlertDialog(UserInfoNicknameActivity.this)
                    .setTitle(getString(R.string.hbx_common_all_tip_1))
                    .setMsg(getString(R.string.hbx_common_save_tip_1))
                    .setCancelable(true)

                    .setNegativeButton(getString(R.string.hbx_common_all_tip_3), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Discard choice: finish without posting anything.
                            finish();
                        }
                    })
                    .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveNickname();
                        }
                    })
                    .show();
        }
        else {
            finish();
        }
    }

    private void saveNickname() {
        String nickname = nicknameEdit.getText().toString();
        // isEmpty rejects only a zero-length name, so a name made of spaces passes.
        if(TextUtils.isEmpty(nickname)) {
            nicknameEdit.setError(getString(R.string.hbx_user_info_nickname_not_empty));
            return;
        }

        SetUserInfoNicknameEvent event = new SetUserInfoNicknameEvent();
        event.nickname = nickname;

        // Posted before finish; UserInfoActivity, still registered below in the back stack,
        // receives it and updates its displayed name.
        EventBus.getDefault().post(event);
        finish();
    }
}
