/*
 * Shows and edits the settings of one bound watch, leaving storage and network work to a
 * WatchInfoPresenter that writes back into the screen through the View2 callback in viewCallback.
 * onCreate builds the presenter, looks up the views, wires the click listeners and then hands the
 * WatchsStorage from the launching intent to the presenter, so the presenter exists before any
 * listener or event uses it. Nickname and phone edits happen in child screens that report back
 * through EventBus events handled by the two onEvent methods. The avatar choice comes back through
 * onActivityResult. Avatar, nickname and sex go to the presenter together only when the toolbar
 * confirm button calls submit.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.ProjectCateRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.StepCountRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.WatchRepository;
import com.android.cydetra.watchphone.lyutils.GenderHelper;
import com.android.longcos.watchphone.presentation.base.WatchSettingsPresenter;
import com.android.longcos.watchphone.presentation.heartrate.WatchInfoPresenter;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.event.SetWatchInfoNicknameEvent;
import com.android.longcos.watchphone.presentation.ui.event.SetWatchInfoPhoneEvent;
import com.android.cydetra.watchphone.presentation.ui.heartrate.SexChooser;
import com.android.cydetra.watchphone.presentation.ui.heartrate.TimeoutPicker;
import com.android.cydetra.watchphone.presentation.ui.activities.ChooseAvatarImageActivity;
import com.bumptech.glide.Glide;
import com.cydetra.business.common.repository.impl.OssFileStore;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watchsdk.R;
import com.cydetra.sdk.viewmodule.view.MyToolbar;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WatchInfoActivity extends BaseActivity {

    /**
     * Intent extra key under which callers pass the WatchsStorage that initData reads; its value
     * is the simple class name.
     */
    public static final String EXTRA_KEY = WatchInfoActivity.class.getSimpleName();

    private com.cydetra.sdk.viewmodule.view.MyToolbar toolbar;
    private ImageView backButton;
    private ImageView sureButton;
    private RelativeLayout avatarLayout;
    private ImageView avatarView;
    private RelativeLayout nicknameLayout;
    private TextView nicknameText;
    private RelativeLayout sexLayout;
    private TextView sexText;
    private RelativeLayout watchIdLayout;
    private TextView watchIdText;
    private RelativeLayout phoneLayout;
    private TextView phoneText;
    private RelativeLayout targetStepLayout;
    private TextView targetStepText;
    private RelativeLayout unbindLayout;

    /**
     * Local path of the image picked in ChooseAvatarImageActivity; it stays null until a pick
     * returns RESULT_OK, and submit passes it on as it is.
     */
    private String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_watch_info);

        setStatusBarTranslucent(false);
        // Paired with unregister in onDestroy; without registration the two @Subscribe methods
        // never receive the edits posted by the nickname and phone screens.
        EventBus.getDefault().register(this);

        // Built before initListeners and initData, because both of them call the presenter.
        presenter = new WatchInfoPresenter(viewCallback,
                new WatchRepository(getApplicationContext()),
                new OssFileStore(getApplicationContext()),
                new StepCountRepositoryImpl(getApplicationContext()),
                new ProjectCateRepositoryImpl(getApplicationContext()));

        initToolbar();
        initViews();
        initListeners();
        // Runs last because the presenter's callbacks write into views that initViews has just
        // looked up.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Any RESULT_OK result is taken as an avatar pick, since the avatar picker is the only
            // activity started for a result here; requestCode is not read.
            filePath = data.getStringExtra("FILE_PATH");
            // The new image is only previewed here; the presenter receives it later, when submit
            // passes filePath.
            Glide.with(getApplicationContext()).load(filePath).placeholder(R.drawable.long_face_01).into(avatarView);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**********************************MVP*******************************************/
    private WatchInfoPresenter presenter;
    /**
     * Presenter-to-screen callbacks. Some of them null-check their view and others do not, so the
     * unchecked ones depend on initViews having already run.
     */
    private WatchSettingsPresenter.View2 viewCallback = new WatchSettingsPresenter.View2() {

        @Override
        public void showAvatar(String avatar) {
            if (avatarView != null) {
                Glide.with(getApplicationContext()).load(avatar)
                        .placeholder(R.drawable.long_face_01)
                        .into(avatarView);
            }
        }

        @Override
        public void showNickname(String nickname) {
            nicknameText.setText(nickname);
        }

        @Override
        public void showSex(int sex) {
            // TextView.setText with an int takes a string resource id, so the presenter must pass
            // a label resource here, not a raw sex code.
            sexText.setText(sex);
        }

        @Override
        public void showWatchId(String watchId) {
            watchIdText.setText(watchId);
        }

        @Override
        public void showPhone(String phone) {
            phoneText.setText(phone);
        }

        @Override
        public void showTargetStep(String targetStep) {
            if (targetStepText != null)
                targetStepText.setText(targetStep);
        }

        @Override
        public void setTargetStepVisible(boolean show) {
            if (targetStepLayout != null) {
                if (show)
                    targetStepLayout.setVisibility(View.VISIBLE);
                else
                    targetStepLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void showMessage(CharSequence theInputData) {
            WatchInfoActivity.this.showToast(theInputData);
        }

        @Override
        public void showMessage(@StringRes int message) {
            WatchInfoActivity.this.showToast(message);
        }

        @Override
        public void showLoading() {
            WatchInfoActivity.this.showLoading();
        }

        @Override
        public void hideLoading() {
            WatchInfoActivity.this.hideLoading();
        }

        @Override
        public void close() {
            // Finishes with any shared-element return transition; the presenter and the toolbar
            // back button both use it.
            WatchInfoActivity.this.supportFinishAfterTransition();
        }
    };

    private void initToolbar() {
        toolbar = (MyToolbar) findViewById(R.id.toolbar_layout);
        backButton = (ImageView) findViewById(R.id.toolbar_menu_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewCallback.close();
            }
        });
    }

    private void initViews() {
        sureButton = (ImageView) findViewById(R.id.toolbar_menu_sure);
        avatarLayout = (RelativeLayout) findViewById(R.id.avatar_layout);
        avatarView = (ImageView) findViewById(R.id.avatar_iv);
        nicknameLayout = (RelativeLayout) findViewById(R.id.nickname_layout);
        nicknameText = (TextView) findViewById(R.id.nickname_tv);
        sexLayout = (RelativeLayout) findViewById(R.id.sex_layout);
        sexText = (TextView) findViewById(R.id.sex_tv);
        watchIdLayout = (RelativeLayout) findViewById(R.id.watchid_layout);
        watchIdText = (TextView) findViewById(R.id.watchid_tv);
        phoneLayout = (RelativeLayout) findViewById(R.id.phone_layout);
        phoneText = (TextView) findViewById(R.id.phone_tv);
        targetStepLayout = (RelativeLayout) findViewById(R.id.target_step_layout);
        targetStepText = (TextView) findViewById(R.id.target_step_tv);
        unbindLayout = (RelativeLayout) findViewById(R.id.unbind_layout);
    }

    private void initListeners() {
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(WatchInfoActivity.this, ChooseAvatarImageActivity.class);
                startActivityForResult(intent, 1);
            }
        });

        nicknameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the name shown now so the nickname screen can prefill it and detect
                // unsaved edits; the result comes back as a SetWatchInfoNicknameEvent, not as an
                // activity result.
                String nickname = nicknameText.getText().toString();

                Intent intent = new Intent(WatchInfoActivity.this, WatchInfoNicknameActivity.class);
                intent.putExtra(WatchInfoNicknameActivity.EXTRA_KEY, nickname);

                startActivity(intent);
            }
        });

        sexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sex and phone edits are refused with a no-auth message unless the presenter
                // reports the watch online; the avatar, nickname, watch id and target step rows
                // are not gated.
                if (!presenter.isWatchOnline()) {
                    viewCallback.showMessage(R.string.hbx_common_all_no_auth);
                } else {
                    showSexDialog();
                }
            }
        });

        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!presenter.isWatchOnline()) {
                    viewCallback.showMessage(R.string.hbx_common_all_no_auth);
                } else {
                    // The whole WatchsStorage is passed on; the phone screen reports a change back
                    // through a SetWatchInfoPhoneEvent.
                    WatchsStorage watchsStorage = presenter.getWatchStorage();

                    Intent intent = new Intent(WatchInfoActivity.this, WatchInfoPhoneActivity.class);
                    intent.putExtra(WatchInfoPhoneActivity.EXTRA_KEY, watchsStorage);

                    startActivity(intent);
                }
            }
        });

        watchIdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                WatchsStorage watchsStorage = presenter.getWatchStorage();

                Intent intent = new Intent(WatchInfoActivity.this, WatchInfoWatchIdActivity.class);
                intent.putExtra(WatchInfoWatchIdActivity.EXTRA_KEY, watchsStorage);

                startActivity(intent);
            }
        });

        targetStepLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TimeoutPicker picker = new TimeoutPicker(WatchInfoActivity.this);
                // Preselects the picker using the text currently shown in the row.
                picker.selectValue(targetStepText.getText().toString());

                DialogPlus.newDialog(WatchInfoActivity.this)
                        .setContentHolder(new ViewHolder(picker.getView()))
                        .setHeader(R.layout.long_dialog_header)
                        .setCancelable(true)
                        .setGravity(Gravity.BOTTOM)
                        .setOnDismissListener(null)
                        .setExpanded(false)
                        .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setOnCancelListener(null)
                        .setContentBackgroundResource(android.R.color.white)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(DialogPlus dialog, View view) {
                                int id = view.getId();
                                // Only the sure and cancel views react; clicks on any other view
                                // in the dialog leave it open.
                                if (id == R.id.sure_layout) {

                                    Long step = picker.getSelectedValue();
                                    // The chosen value goes straight to the presenter's
                                    // setWatchId, unlike sex, which waits for submit.
                                    presenter.setWatchId(step);

                                    dialog.dismiss();
                                } else if (id == R.id.cancel_layout) {
                                    dialog.dismiss();
                                }
                            }
                        }).create().show();
            }
        });

        unbindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(WatchInfoActivity.this)
                        .setTitle(R.string.hbx_common_all_tip_1)
                        .setMessage(R.string.hbx_manger_watches_info_is_unbind)
                        .setPositiveButton(R.string.hbx_common_all_tip_2, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming the unbind prompt calls the presenter's
                                // loadWatchSettings; the negative button only closes the dialog.
                                presenter.loadWatchSettings();
                            }
                        })
                        .setNegativeButton(R.string.hbx_common_all_tip_3, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Reads the avatar path, nickname and sex back from the current screen state and sends them to
     * the presenter in one call.
     */
    private void submit() {
        String nickname = nicknameText.getText().toString();

        String sexStr = sexText.getText().toString();
        // Sex is recovered from the shown label: an exact match with the male string gives "1",
        // and any other text, including an empty row, gives "2".
        String sex = TextUtils.equals(sexStr, getString(R.string.hbx_manger_watches_info_male)) ? "1" : "2";

        presenter.updateWatchProfile(filePath, nickname, sex);
    }

    private void showSexDialog() {

        String sexStr = sexText.getText().toString();
        // Same label-to-code mapping as submit, as an int: "male" text selects 1, anything else
        // selects 2.
        int sex = TextUtils.equals(sexStr, getString(R.string.hbx_manger_watches_info_male)) ? 1 : 2;

        final SexChooser chooser = new SexChooser(this);
        chooser.selectValue(sex);

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                int id = view.getId();
                if (id == R.id.sure_layout) {

                    GenderHelper.GenderItem item = chooser.getSelectedItem();
                    // Only the label on screen changes here; submit later turns it back into a
                    // code, so the label must match the male string exactly for a male choice to
                    // be kept.
                    sexText.setText(item.getLabel());

                    dialog.dismiss();
                } else if (id == R.id.cancel_layout) {
                    dialog.dismiss();
                }
            }
        };

        DialogPlus dialog = DialogPlus.newDialog(WatchInfoActivity.this)
                .setContentHolder(new ViewHolder(chooser.getView()))
                .setHeader(R.layout.long_dialog_header)
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setOnDismissListener(null)
                .setExpanded(false)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnCancelListener(null)
                .setContentBackgroundResource(android.R.color.white)
                .setOnClickListener(clickListener)
                .create();
        dialog.show();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            WatchsStorage watchsStorage = (WatchsStorage) intent.getSerializableExtra(EXTRA_KEY);
            // Hands the launching WatchsStorage to the presenter, which fills the rows through
            // viewCallback; a missing extra passes null.
            presenter.saveWatchSettings(watchsStorage);
        }
    }

    /**
     * With no thread mode given, EventBus delivers on the posting thread, which for the nickname
     * screen is its UI thread.
     */
    @Subscribe
    public void onEvent(SetWatchInfoNicknameEvent event) {
        String name = event.nickname;
        if (nicknameText != null) {
            nicknameText.setText(name);
            // Unlike the sex and avatar edits, the rename goes to the presenter as soon as the
            // event arrives, and only if the views exist.
            presenter.renameWatch(name);
        }
    }

    @Subscribe
    public void onEvent(SetWatchInfoPhoneEvent event) {
        String phone = event.phone;
        if (phoneText != null) {
            phoneText.setText(phone);
            // The new phone text is passed to the presenter's setWatchAlias right away.
            presenter.setWatchAlias(phone);
        }
    }
}
