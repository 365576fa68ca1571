/*
 * Lists four notification categories (system, SMS, verification, function) as rows whose
 * visibility, last-message text, time text and unread dot are set by NotificationCategoryPresenter
 * through the callback field, which maps each view method onto one row. onCreate builds the
 * presenter, binds the views and then handles the launch intent; onNewIntent runs the same intent
 * handling, and onResume asks the presenter to refresh. Intent handling may switch the app's
 * current watch to the one named in the passed model before starting the presenter, and it closes
 * the page when there is no login user or watch list. Tapping a row opens
 * NotificationMessagesDetailActivity with a type from 1 to 4. Leaving the page posts an
 * unread-count event, and back returns to the main page.
 */
package com.android.longcos.watchphone.presentation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cydetra.watchphone.domain.device.settings.NotificationMessageUseCase;
import com.android.longcos.watchphone.presentation.base.SettingSwitchPresenter;
import com.android.cydetra.watchphone.presentation.heartrate.NotificationCategoryPresenter;
import com.android.longcos.watchphone.presentation.model.GotoNotificationMessagesModel;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.event.CountUnreadNotificationMessageEvent;
import com.android.longcos.watchphone.presentation.ui.event.FlushWatchListEvent;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.LoginUserStorage;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watch.constant.WatchIntents;
import com.cydetra.business.watchsdk.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 通知消息界面
 */
public class NotificationMessagesActivity extends BaseActivity {

    /**
     * 系统消息布局
     */
    private LinearLayout systemMsgLayout;
    /**
     * Text and unread-dot views of the system row; the callback writes them through
     * showSwitchLabel, showSwitchTitle and setSwitchOn.
     */
    private TextView systemMsgLastView;
    private TextView systemMsgTimeView;
    private ImageView systemMsgUnreadView;

    /**
     * 短信消息 布局
     */
    private LinearLayout smsMsgLayout;
    /**
     * SMS row views, written by showSwitchTip, showSwitchError and setSwitchActive.
     */
    private TextView smsMsgLastView;
    private TextView smsMsgTimeView;
    private ImageView smsMsgUnreadView;

    /**
     * 验证成功布局
     */
    private LinearLayout verifyMsgLayout;
    /**
     * Verification row views, written by showSwitchHint, showSwitchDesc and setSwitchSelected.
     */
    private TextView verifyMsgLastView;
    private TextView verifyMsgTimeView;
    private ImageView verifyMsgUnreadView;

    /**
     * 功能通知布局
     */
    private LinearLayout functionMsgLayout;
    /**
     * Function row views, written by showSwitchNote, showSwitchStatus and setSwitchBusy.
     */
    private TextView functionMsgLastView;
    private TextView functionMsgTimeView;
    private ImageView functionMsgUnreadView;
    /**
     * Empty-state placeholder, hidden as soon as any of the four row-visibility callbacks passes
     * true.
     */
    private View noDataLayout;

    /**
     * The rows only change through this presenter's calls into callback, triggered by onResume,
     * row clicks and intent handling.
     */
    private NotificationCategoryPresenter presenter;

    /**
     * Read from the intent extra (1 when absent) and forwarded unchanged as the MainGotoType extra
     * when going back to the main page.
     */
    private int mainGotoType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_messages);

        // The callback field is initialised when the instance is constructed, so it is already
        // non-null here; the views it touches are still unbound at this point, which is why every
        // callback method checks its view for null.
        presenter = new NotificationCategoryPresenter(callback, this, new NotificationMessageUseCase(getApplicationContext()));


        // Views are bound before click listeners are attached and before intent handling, because
        // handleIntent starts the presenter, whose callbacks fill these views.
        initToolbar();
        bindViews();
        setClickListeners();
        loadIntentData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs every time the page returns to the foreground, for example after a detail page
        // closes, so counts and last messages are reloaded.
        presenter.refresh();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Handles a newly delivered intent exactly like the launch intent, so the existing
        // instance can switch the current watch and update mainGotoType.
        handleIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // Instead of simply popping this page, the main page is started with
        // FLAG_ACTIVITY_CLEAR_TOP, so if it already runs in this task the activities above it are
        // closed and it receives mainGotoType; this page then finishes.
        Intent intent = new Intent(WatchIntents.ACTION_MAIN_PAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("MainGotoType", mainGotoType);

        startActivity(intent);

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Posted once when the page is destroyed so subscribers can recount unread messages after
        // the user has viewed them.
        EventBus.getDefault().post(new CountUnreadNotificationMessageEvent());
    }

    private void initToolbar() {
        ImageView backButton = (ImageView) findViewById(R.id.toolbar_menu_back);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back arrow goes through onBackPressed so it follows the same
                // return-to-main-page path as the system back key.
                onBackPressed();
            }
        });
    }

    private void bindViews() {
        systemMsgLayout = (LinearLayout) findViewById(R.id.system_msg_layout);
        systemMsgLastView = (TextView) findViewById(R.id.system_msg_last_view);
        systemMsgTimeView = (TextView) findViewById(R.id.system_msg_time_view);
        systemMsgUnreadView = (ImageView) findViewById(R.id.system_msg_unread_view);

        smsMsgLayout = (LinearLayout) findViewById(R.id.sms_msg_layout);
        smsMsgLastView = (TextView) findViewById(R.id.sms_msg_last_view);
        smsMsgTimeView = (TextView) findViewById(R.id.sms_msg_time_view);
        smsMsgUnreadView = (ImageView) findViewById(R.id.sms_msg_unread_view);

        verifyMsgLayout = (LinearLayout) findViewById(R.id.verify_msg_layout);
        verifyMsgLastView = (TextView) findViewById(R.id.verify_msg_last_view);
        verifyMsgTimeView = (TextView) findViewById(R.id.verify_msg_time_view);
        verifyMsgUnreadView = (ImageView) findViewById(R.id.verify_msg_unread_view);

        functionMsgLayout = (LinearLayout) findViewById(R.id.function_msg_layout);
        functionMsgLastView = (TextView) findViewById(R.id.function_msg_last_view);
        functionMsgTimeView = (TextView) findViewById(R.id.function_msg_time_view);
        functionMsgUnreadView = (ImageView) findViewById(R.id.function_msg_unread_view);
        noDataLayout = findViewById(R.id.no_data_layout);
    }

    private void setClickListeners() {
        // Each row opens the same detail activity with a type value that selects its list: 1
        // system, 2 SMS, 3 verification, 4 function; these values must match the switch in
        // NotificationMessagesDetailActivity.showFragment.
        systemMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotificationMessagesActivity.this, NotificationMessagesDetailActivity.class);
                intent.putExtra(NotificationMessagesDetailActivity.EXTRA_TYPE, 1);
                startActivity(intent);

                // After starting the detail page this row calls commitSwitches; the SMS row calls
                // rollbackSwitches, the verification row makes no presenter call and the function
                // row calls notifySwitchChange.
                presenter.commitSwitches();
            }
        });

        smsMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotificationMessagesActivity.this, NotificationMessagesDetailActivity.class);
                intent.putExtra(NotificationMessagesDetailActivity.EXTRA_TYPE, 2);
                startActivity(intent);

                presenter.rollbackSwitches();
            }
        });

        verifyMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotificationMessagesActivity.this, NotificationMessagesDetailActivity.class);
                intent.putExtra(NotificationMessagesDetailActivity.EXTRA_TYPE, 3);
                startActivity(intent);
            }
        });

        functionMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotificationMessagesActivity.this, NotificationMessagesDetailActivity.class);
                intent.putExtra(NotificationMessagesDetailActivity.EXTRA_TYPE, 4);
                startActivity(intent);

                presenter.notifySwitchChange();
            }
        });
    }

    private void loadIntentData() {
        handleIntent(getIntent());
    }

    /**
     * A null intent does nothing. Missing extras default to flushing requested (true) and
     * mainGotoType 1.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            GotoNotificationMessagesModel model = (GotoNotificationMessagesModel) intent.getSerializableExtra("NotificationMessagesEntity");
            boolean mayNeedFlushWatchList = intent.getBooleanExtra("NotificationMessagesMayNeedFlushWatches", true);
            mainGotoType = intent.getIntExtra("NotificationMessagesIntentMainGotoType", 1);
            LoginUserStorage loginUserStorage = App.getInstance().getLoginUser();
            List<WatchsStorage> watchList = App.getInstance().getWatchList();

            // Without a logged-in user, or with a null or empty watch list, the page closes and
            // the presenter is never started.
            if (loginUserStorage == null || watchList == null || watchList.isEmpty()) {
                finish();
            } else {
                // Example: model watch id "W2" with watch list [W1, W2] makes W2 the current
                // watch, stores its id as a preference under the login user name and posts
                // FlushWatchListEvent; with list [W1] the page closes instead.
                if (mayNeedFlushWatchList && model != null) {
                    String loginUserName = loginUserStorage.getLoginUserName();

                    boolean isCurrentWatch = false;
                    // TextUtils.equals treats two null ids as equal; the break makes the first
                    // matching watch win.
                    for (WatchsStorage watchsStorage : watchList) {
                        if (TextUtils.equals(watchsStorage.getWatchId(), model.getWatchId())) {
                            isCurrentWatch = true;

                            App.getInstance().setCurrentWatch(watchsStorage);

                            App.getInstance().setPref(loginUserName, watchsStorage.getWatchId());

                            break;
                        }
                    }

                    if (!isCurrentWatch) {
                        // 设备列表中不存在该设备
                        finish();
                        // finish() only schedules the close, so this return is what keeps the
                        // presenter from being started for a watch that is not in the list.
                        return;
                    }

                    // Posted only after the current watch and its preference have been updated.
                    EventBus.getDefault().post(new FlushWatchListEvent());
                }

                // Reached when flushing is not requested, when no watch model was passed, or when
                // a matching watch was found.
                presenter.start(null);
            }
        }
    }

    /**
     * setSwitchChecked, setSwitchEnabled, setSwitchVisible and setSwitchLoading show or hide the
     * system, SMS, verification and function rows in that order; setSwitchOn, setSwitchActive,
     * setSwitchSelected and setSwitchBusy toggle the same rows' unread dots; the eight show
     * methods fill each row's last-message and time texts.
     */
    private SettingSwitchPresenter.SettingSwitchView callback = new SettingSwitchPresenter.SettingSwitchView() {
        @Override
        public void setSwitchChecked(boolean enable) {
            // A call that arrives before bindViews finds the view null and is ignored; every
            // method below uses the same guard.
            if (systemMsgLayout == null) {
                return;
            }

            if (enable) {
                systemMsgLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                // Hiding a row leaves noDataLayout as it is.
                systemMsgLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void setSwitchEnabled(boolean enable) {
            if (smsMsgLayout == null) {
                return;
            }

            if (enable) {
                smsMsgLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                smsMsgLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void setSwitchVisible(boolean enable) {
            if (verifyMsgLayout == null) {
                return;
            }

            if (enable) {
                verifyMsgLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                verifyMsgLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void setSwitchLoading(boolean enable) {
            if (functionMsgLayout == null) {
                return;
            }

            if (enable) {
                functionMsgLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                functionMsgLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void showSwitchLabel(String text) {
            if (systemMsgLastView != null) {
                systemMsgLastView.setText(text);
            }
        }

        @Override
        public void showSwitchTitle(String text) {
            if (systemMsgTimeView != null) {
                systemMsgTimeView.setText(text);
            }
        }

        @Override
        public void showSwitchTip(String text) {
            if (smsMsgLastView != null) {
                smsMsgLastView.setText(text);
            }
        }

        @Override
        public void showSwitchError(String text) {
            if (smsMsgTimeView != null) {
                smsMsgTimeView.setText(text);
            }
        }

        @Override
        public void showSwitchHint(String text) {
            if (verifyMsgLastView != null) {
                verifyMsgLastView.setText(text);
            }
        }

        @Override
        public void showSwitchDesc(String text) {
            if (verifyMsgTimeView != null) {
                verifyMsgTimeView.setText(text);
            }
        }

        @Override
        public void showSwitchNote(String text) {
            if (functionMsgLastView != null) {
                functionMsgLastView.setText(text);
            }
        }

        @Override
        public void showSwitchStatus(String text) {
            if (functionMsgTimeView != null) {
                functionMsgTimeView.setText(text);
            }
        }

        @Override
        public void setSwitchOn(boolean enable) {
            // true shows the row's unread dot, false removes it with GONE so it takes no space.
            if (systemMsgUnreadView != null) {
                if (enable) {
                    systemMsgUnreadView.setVisibility(View.VISIBLE);
                } else {
                    systemMsgUnreadView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void setSwitchActive(boolean enable) {
            if (smsMsgUnreadView != null) {
                if (enable) {
                    smsMsgUnreadView.setVisibility(View.VISIBLE);
                } else {
                    smsMsgUnreadView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void setSwitchSelected(boolean enable) {
            if (verifyMsgUnreadView != null) {
                if (enable) {
                    verifyMsgUnreadView.setVisibility(View.VISIBLE);
                } else {
                    verifyMsgUnreadView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void setSwitchBusy(boolean enable) {
            if (functionMsgUnreadView != null) {
                if (enable) {
                    functionMsgUnreadView.setVisibility(View.VISIBLE);
                } else {
                    functionMsgUnreadView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void showProgress() {
            // Loading and toast requests are forwarded to this activity's BaseActivity helpers.
            NotificationMessagesActivity.this.showLoading();
        }

        @Override
        public void hideProgress() {
            NotificationMessagesActivity.this.hideLoading();
        }

        @Override
        public void showTip(CharSequence msg) {
            NotificationMessagesActivity.this.showToast(msg);
        }

        @Override
        public void showTipRes(@StringRes int msg) {
            showToastRes(msg);
        }
    };
}
