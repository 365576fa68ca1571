/*
 * Shows a watch settings screen and forwards each user choice to a WatchSettingPresenter, which
 * reports back through the View2 object held in the callback field. onCreate builds the presenter
 * with that callback plus notify-mode, volume and repository helpers. It then finds the views and
 * attaches listeners before calling presenter.init, so callbacks made during init find the views
 * already set. Tapping the notify or volume row first asks the presenter whether an SMS will be
 * sent; if so, the user confirms and SEND_SMS is checked or requested, and the permission result
 * resumes the same presenter call. A GetWatchSetsEvent from EventBus makes the presenter reload
 * its settings, and the registration lasts from onCreate to onDestroy.
 */
package com.android.cydetra.watchphone.presentation.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adorkable.iosdialog.AlertDialog;
import com.android.cydetra.watchphone.domain.device.settings.ProjectCateRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.WatchSettingRepositoryImpl;
import com.android.cydetra.watchphone.lyutils.NotifyModeHelper;
import com.android.cydetra.watchphone.lyutils.VolumeHelper;
import com.android.cydetra.watchphone.lyutils.WatchUtils;
import com.android.cydetra.watchphone.presentation.heartrate.WatchSettingPresenter;
import com.android.cydetra.watchphone.presentation.ui.heartrate.PowerSaveDialogView;
import com.android.cydetra.watchphone.presentation.ui.heartrate.VolumeChooser;
import com.android.longcos.watchphone.presentation.ui.base.BaseActivity;
import com.android.longcos.watchphone.presentation.ui.event.GetWatchSetsEvent;
import com.android.longcos.watchphone.presentation.ui.listener.LocationSmsCallback;
import com.ec.a.format.PermissionUtils;
import com.kyleduo.switchbutton.SwitchButton;
import com.cydetra.business.watchsdk.R;
import com.cydetra.sdk.viewmodule.view.MyToolbar;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WatchSets2Activity extends BaseActivity {

    private WatchSettingPresenter presenter;
    /**
     * Request code for the SEND_SMS request made from the notify row. It is final with a constant
     * initializer, so it can serve as a case label in onRequestPermissionsResult, and it must
     * differ from modeSecond so the two results can be told apart.
     */
    private final int modeFirst = 1;
    /**
     * Request code for the SEND_SMS request made from the volume row; a result with this code
     * calls setVibrateEnabled instead of setNotifyEnabled.
     */
    private final int modeSecond = 2;
    /**
     * These views stay null until initViews runs, and every callback method that writes to one of
     * them null-checks it first.
     */
    private LinearLayout notifyLayout;
    private TextView notifyText;
    private LinearLayout volumeLayout;
    private TextView volumeText;
    private View savePowerLayout;
    private SwitchButton savePowerSwitch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_sets2);
        // Registration happens before presenter is assigned, so an event delivered in that gap
        // reaches onEvent while presenter is still null, which onEvent guards against.
        EventBus.getDefault().register(this);
        //1、初始化
        presenter = new WatchSettingPresenter(callback,
                new NotifyModeHelper(getApplicationContext()),
                new VolumeHelper(getApplicationContext()),
                new WatchSettingRepositoryImpl(),
                new ProjectCateRepositoryImpl(getApplicationContext()));
        //2、初始化界面
        initToolbar();
        // Views and listeners are set up before presenter.init below because the callback only
        // updates views that initViews has already found. The callback field itself is set when
        // the activity object is constructed, so it is non-null when handed to the presenter
        // above.
        initViews();
        initListeners();
        //3.初始化数据
        presenter.init(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; without it the default EventBus would keep a
        // reference to this destroyed activity and keep delivering GetWatchSetsEvent to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routes the SEND_SMS result by request code: modeFirst came from the notify row and
        // modeSecond from the volume row. If every requested permission was granted, the matching
        // presenter setter is called with true, just as the confirm button would have done.
        // Otherwise a dialog explains that the SMS permission is needed and no presenter call is
        // made.
        switch (requestCode) {
            case modeFirst:
                if (PermissionUtils.allGranted(grantResults)) {
                    //发送短信权限申请成功
                    presenter.setNotifyEnabled(true);
                } else {
                    //发送短信权限申请被拒绝
                    WatchUtils.createPermissionDialog(this, R.string.hbx_permission_need_sms, false).show();
                }
                break;
            case modeSecond:
                if (PermissionUtils.allGranted(grantResults)) {
                    //发送短信权限申请成功
                    presenter.setVibrateEnabled(true);
                } else {
                    //发送短信权限申请被拒绝
                    WatchUtils.createPermissionDialog(this, R.string.hbx_permission_need_sms, false).show();
                }
                break;
            default:
                break;
        }
    }

    private void initToolbar() {
        MyToolbar toolbar_layout = (MyToolbar) findViewById(R.id.toolbar_layout);
        ImageView toolbar_menu_back = (ImageView) findViewById(R.id.toolbar_menu_back);
        // The toolbar's back icon simply closes this screen.
        toolbar_menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WatchSets2Activity.this.finish();
            }
        });
    }

    /**
     * Looks up the views the callback writes to; each cast must match the widget type declared in
     * activity_watch_sets2, or a ClassCastException is thrown here.
     */
    private void initViews() {
        notifyLayout = (LinearLayout) findViewById(R.id.notify_layout);
        notifyText = (TextView) findViewById(R.id.notify_tv);
        volumeLayout = (LinearLayout) findViewById(R.id.volume_layout);
        volumeText = (TextView) findViewById(R.id.volume_tv);
        savePowerLayout = findViewById(R.id.save_power_layout);
        savePowerSwitch = (SwitchButton) findViewById(R.id.save_power_tb);
    }

    private void initListeners() {
        // Notify row: the presenter first reports through LocationSmsCallback whether enabling
        // needs an SMS to be sent. If tip is true, the user must confirm, and the positive button
        // enables notify only when SEND_SMS is held; otherwise it requests the permission with
        // modeFirst so onRequestPermissionsResult can finish the call. If tip is false,
        // setNotifyEnabled(false) is called directly.
        notifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.queryNeedSendSms(new LocationSmsCallback() {
                    @Override
                    public void onResult(boolean tip) {
                        // The answer can arrive after the user has left the screen; returning here
                        // avoids building a dialog on a window that is going away.
                        if (WatchSets2Activity.this.isFinishing()) {
                            return;
                        }
                        if (tip) {
                            new AlertDialog(WatchSets2Activity.this)
                                    .setTitle(getString(R.string.hbx_common_all_tip_1))
                                    .setMsg(getString(R.string.hbx_common_will_send_sms))
                                    .setCancelable(true)
                                    .setNegativeButton(getString(R.string.hbx_common_all_tip_3), null)
                                    .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String[] sendSmsPermission = new String[]{Manifest.permission.SEND_SMS};
                                            String[] deniedPermissions = PermissionUtils.getDenied(WatchSets2Activity.this, sendSmsPermission);
                                            // A null or empty denied list means SEND_SMS is
                                            // already granted, so the setting goes straight to the
                                            // presenter without a permission prompt.
                                            if (deniedPermissions == null || deniedPermissions.length == 0) {
                                                WatchSets2Activity.this.presenter.setNotifyEnabled(true);
                                            } else {
                                                //申请权限
                                                ActivityCompat.requestPermissions(WatchSets2Activity.this, deniedPermissions, modeFirst);
                                            }
                                        }
                                    }).show();
                        } else {
                            WatchSets2Activity.this.presenter.setNotifyEnabled(false);
                        }
                    }
                });
            }
        });
        // Volume row: same confirm-and-permission flow as the notify row, but the result feeds
        // setVibrateEnabled and the permission request uses modeSecond.
        volumeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.queryNeedSendSms(new LocationSmsCallback() {
                    @Override
                    public void onResult(boolean tip) {
                        if (WatchSets2Activity.this.isFinishing()) {
                            return;
                        }
                        if (tip) {
                            new AlertDialog(WatchSets2Activity.this)
                                    .setTitle(getString(R.string.hbx_common_all_tip_1))
                                    .setMsg(getString(R.string.hbx_common_will_send_sms))
                                    .setCancelable(true)
                                    .setNegativeButton(getString(R.string.hbx_common_all_tip_3), null)
                                    .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String[] sendSmsPermission = new String[]{Manifest.permission.SEND_SMS};
                                            String[] deniedPermissions = PermissionUtils.getDenied(WatchSets2Activity.this, sendSmsPermission);
                                            if (deniedPermissions == null || deniedPermissions.length == 0) {
                                                WatchSets2Activity.this.presenter.setVibrateEnabled(true);
                                            } else {
                                                //申请权限
                                                ActivityCompat.requestPermissions(WatchSets2Activity.this, deniedPermissions, modeSecond);
                                            }
                                        }
                                    }).show();
                        } else {
                            WatchSets2Activity.this.presenter.setVibrateEnabled(false);
                        }
                    }
                });
            }
        });
        // The switch toggles itself before this click listener runs, so isChecked gives the new
        // state the user just picked, and that state goes to setLightEnabled.
        savePowerSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean enabled = savePowerSwitch.isChecked();
                WatchSets2Activity.this.presenter.setLightEnabled(enabled);
            }
        });
    }

    /**
     * Each GetWatchSetsEvent posted to the default bus asks the presenter to reload settings; the
     * null check covers events arriving before onCreate assigns presenter.
     */
    @Subscribe
    public void onEvent(GetWatchSetsEvent event) {
        if (presenter != null) {
            presenter.loadSettings();
        }
    }

    /**
     * Presenter-to-screen bridge. Every method that touches views or opens a dialog first returns
     * if the activity is finishing, so late presenter results are dropped instead of acting on a
     * closing screen. The text and visibility methods also skip views that are still null.
     */
    private WatchSettingPresenter.View2 callback = new WatchSettingPresenter.View2() {

        // Writes the given string into the notify row's text view.
        @Override
        public void showMessage(String defaultValue) {
            if (isFinishing()) {
                return;
            }
            if (notifyText != null) {
                notifyText.setText(defaultValue);
            }
        }

        // Writes the given string into the volume row's text view.
        @Override
        public void showError(String defaultValue) {
            if (isFinishing()) {
                return;
            }
            if (volumeText != null) {
                volumeText.setText(defaultValue);
            }
        }

        // Shows the power-save row for true, and for false removes it with GONE so it takes no
        // space in the layout.
        @Override
        public void showEnabled(boolean enabled) {
            if (isFinishing()) {
                return;
            }
            if (savePowerLayout != null) {
                if (enabled) {
                    savePowerLayout.setVisibility(View.VISIBLE);
                } else {
                    savePowerLayout.setVisibility(View.GONE);
                }
            }
        }

        // Applies the same VISIBLE/GONE rule to the volume row.
        @Override
        public void showVibrate(boolean enabled) {
            if (isFinishing()) {
                return;
            }
            if (volumeLayout != null) {
                if (enabled) {
                    volumeLayout.setVisibility(View.VISIBLE);
                } else {
                    volumeLayout.setVisibility(View.GONE);
                }
            }
        }

        // Sets the power-save switch's checked state. setChecked does not go through the click
        // listener, so no setLightEnabled call is sent back to the presenter.
        @Override
        public void showNotify(boolean enabled) {
            if (isFinishing()) {
                return;
            }
            if (savePowerSwitch != null) {
                savePowerSwitch.setChecked(enabled);
            }
        }

        // Asks the user to confirm power saving. Only the positive button calls setAutoMode(true);
        // the negative button passes no listener, so declining makes no presenter call.
        @Override
        public void showPowerSaveConfirm() {
            //设置自动档
            if (WatchSets2Activity.this.isFinishing()) {
                return;
            }
            new AlertDialog(WatchSets2Activity.this)
                    .setTitle(getString(R.string.hbx_common_all_tip_1))
                    .setMsg(getString(R.string.hbx_watch_sets_save_power_is))
                    .setCancelable(true)
                    .setNegativeButton(getString(R.string.hbx_common_all_tip_3), null)
                    .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WatchSets2Activity.this.presenter.setAutoMode(true);
                        }
                    }).show();
        }

        // Opens a bottom sheet with PowerSaveDialogView, preselecting defaultItem and showing the
        // presenter's current volume level. The enabled argument is captured and passed back
        // unchanged with the chosen item's type when the sure layout is tapped; for example,
        // choosing type t with enabled true calls setOptionEnabled(t, true). The cancel layout
        // only dismisses the sheet, and clicks on any other view are ignored.
        @Override
        public void showEnabledPair(final boolean defaultItem, final boolean enabled) {
            //show selector
            if (WatchSets2Activity.this.isFinishing()) {
                return;
            }
            final DialogPlus dialog;
            final PowerSaveDialogView contentView = new PowerSaveDialogView(WatchSets2Activity.this, defaultItem);
            contentView.setVolumeLevel(WatchSets2Activity.this.presenter.getVolumeLevel());
            ViewHolder viewHolder = new ViewHolder(contentView.getView());
            dialog = DialogPlus.newDialog(WatchSets2Activity.this)
                    .setContentHolder(viewHolder)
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
                            int viewId = view.getId();
                            if (viewId == R.id.sure_layout) {
                                final NotifyModeHelper.NotifyModeItem selectedItem = contentView.getSelectedItem();
                                WatchSets2Activity.this.presenter.setOptionEnabled(selectedItem.getType(), enabled);
                                dialog.dismiss();
                            } else if (viewId == R.id.cancel_layout) {
                                dialog.dismiss();
                            }
                        }
                    }).create();
            dialog.show();
        }

        // Works like showEnabledPair, but the VolumeChooser is preselected with the presenter's
        // brightness level. Confirming calls setLevelEnabled with the selected item's level and
        // the captured enabled flag.
        @Override
        public void showLight(final boolean enabled) {
            //show selector
            if (WatchSets2Activity.this.isFinishing()) {
                return;
            }
            final DialogPlus dialog;
            final VolumeChooser volumeChooser = new VolumeChooser(WatchSets2Activity.this);
            volumeChooser.selectValue(WatchSets2Activity.this.presenter.getBrightnessLevel());
            ViewHolder viewHolder = new ViewHolder(volumeChooser.getView());
            dialog = DialogPlus.newDialog(WatchSets2Activity.this)
                    .setContentHolder(viewHolder)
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
                            int viewId = view.getId();
                            if (viewId == R.id.sure_layout) {
                                final VolumeHelper.VolumeItem selectedItem = volumeChooser.getSelectedItem();
                                WatchSets2Activity.this.presenter.setLevelEnabled(selectedItem.getLevel(), enabled);
                                dialog.dismiss();
                            } else if (viewId == R.id.cancel_layout) {
                                dialog.dismiss();
                            }
                        }
                    }).create();
            dialog.show();
        }

        // Tells the user the function is unsupported. The positive button opens the address stored
        // in the hbx_not_support_goto_website string through an ACTION_VIEW intent, which the
        // system hands to an app that handles that URI.
        @Override
        public void showNotSupported() {
            if (WatchSets2Activity.this.isFinishing()) {
                return;
            }
            new AlertDialog(WatchSets2Activity.this)
                    .setMsg(getString(R.string.hbx_not_support_func))
                    .setCancelable(true)
                    .setNegativeButton(getString(R.string.hbx_not_support_cancel), null)
                    .setPositiveButton(getString(R.string.hbx_not_support_sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(getString(R.string.hbx_not_support_goto_website)));
                            startActivity(intent);
                        }
                    }).show();
        }

        // Shows a single-button notice with the no-auth message; the button passes no listener, so
        // no presenter call follows.
        @Override
        public void showEmpty() {
            if (WatchSets2Activity.this.isFinishing()) {
                return;
            }
            new AlertDialog(WatchSets2Activity.this)
                    .setTitle(getString(R.string.hbx_common_all_tip_1))
                    .setMsg(getString(R.string.hbx_common_all_no_auth))
                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.hbx_common_all_tip_2), null).show();
        }

        // The progress and toast methods delegate to BaseActivity's helpers and, unlike the
        // methods above, do not check isFinishing.
        @Override
        public void showProgress() {
            WatchSets2Activity.this.showProgressDialog();
        }

        @Override
        public void hideProgress() {
            WatchSets2Activity.this.hideProgressDialog();
        }

        @Override
        public void showToast(CharSequence message) {
            WatchSets2Activity.this.showToast(message);
        }

        @Override
        public void showToast(@StringRes int resId) {
            WatchSets2Activity.this.showToast(resId);
        }
    };
}
