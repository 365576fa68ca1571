/*
 * Builds the "more" menu for the currently selected watch: a grid of tiles, each of which starts a
 * screen, asks the presenter to do something, or first checks a runtime permission. onViewCreated
 * registers with EventBus, creates a WatchSettingsPresenter around the callback field, finds the
 * tiles, wires their clicks and then calls presenter.init. The presenter answers through the
 * callback, whose methods start activities, show AlertDialogs or show and hide tiles. The callback
 * methods touch views and Activity state, so they first check that the fragment is still attached.
 * onDestroyView undoes the setup in reverse: the presenter is released, then the fragment leaves
 * EventBus.
 */
package com.android.longcos.watchphone.presentation.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adorkable.iosdialog.AlertDialog;
import com.android.cydetra.watchphone.domain.device.settings.MonitorRemoteDataSource;
import com.android.cydetra.watchphone.domain.device.settings.ProjectCateRepositoryImpl;
import com.android.cydetra.watchphone.domain.device.settings.UserRemoteDataSource;
import com.android.cydetra.watchphone.domain.device.settings.WatchSettingRepositoryImpl;
import com.android.cydetra.watchphone.lyutils.WatchUtils;
import com.android.longcos.watchphone.presentation.model.GotoNotificationMessagesModel;
import com.android.longcos.watchphone.presentation.model.longcospush.MonitorMsgBean;
import com.android.longcos.watchphone.presentation.base.MonitorPresenter;
import com.android.longcos.watchphone.presentation.heartrate.WatchSettingsPresenter;
import com.android.longcos.watchphone.presentation.ui.activities.BindWatchManagerActivity;
import com.android.longcos.watchphone.presentation.ui.activities.BloodOxygenActivity;
import com.android.cydetra.watchphone.presentation.ui.activities.ClassStopActivity;
import com.android.cydetra.watchphone.presentation.ui.activities.HeartRateNewActivity;
import com.android.cydetra.watchphone.presentation.ui.activities.MapTrackAMapActivity;
import com.android.longcos.watchphone.presentation.ui.activities.MapTrackGoogleActivity;
import com.android.cydetra.watchphone.presentation.ui.activities.SafeAreaNetActivity;
import com.android.longcos.watchphone.presentation.ui.activities.SleepActivity;
import com.android.longcos.watchphone.presentation.ui.activities.SportStepActivity;
import com.android.cydetra.watchphone.presentation.ui.activities.WatchContactsActivity;
import com.android.longcos.watchphone.presentation.ui.activities.WatchDeviceAddActivity;
import com.android.cydetra.watchphone.presentation.ui.activities.WatchSets2Activity;
import com.android.cydetra.watchphone.presentation.ui.activities.WatchSetsWifiActivity;
import com.android.longcos.watchphone.presentation.ui.base.BaseFragment;
import com.android.longcos.watchphone.presentation.ui.event.FlushHomeOtherFragmentDataEvent;
import com.android.longcos.watchphone.presentation.ui.event.WaitToMonitorEvent;
import com.android.longcos.watchphone.presentation.ui.listener.LocationSmsCallback;
import com.ec.a.format.PermissionUtils;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.repository.impl.UserSetupRepository;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watch.constant.WatchIntents;
import com.cydetra.business.watchsdk.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MenuMoreFragment extends BaseFragment {
    /**
     * Resolves to the simple class name "MenuMoreFragment" and can be used as a fragment or log
     * tag.
     */
    public final static String TAG = MenuMoreFragment.class.getSimpleName();

    /**
     * onRequestPermissionsResult tells the three requests apart by these codes alone, so they must
     * stay distinct. Code 1 leads to presenter.showSettings, code 2 to enabling monitoring after
     * SEND_SMS is granted, and code 3 to calling the watch.
     */
    private final int REQUEST_CODE_CALL_PERMISSION = 1;
    private final int REQUEST_CODE_SMS_PERMISSION = 2;
    private final int REQUEST_CODE_CALL_WATCH_PERMISSION = 3;

    /**
     * The tile views are assigned once in onViewCreated and are null before that. Besides taking
     * clicks, several of them are shown or hidden by the callback below, for example wifiLayout by
     * setSleepChecked.
     */
    private View messageLayout;  // 消息
    private View stepLayout;  // 计步
    private View fenceLayout;  // 设置电子防护栏
    private View oneKeyCallLayout;  // 一键呼叫
    private View telFareLayout; // 话费
    private View mapTrackLayout; // 地图轨迹
    private View classStopLayout;  // 课程设置
    private View listenLayout;  // 远程守护
    private View contactsLayout;  // 联系人
    private View watchSetsLayout;  // 设置
    private View unbindLayout;  // 解绑
    private View heartRateLayout;  // 心率
    private View sleepLayout;  // 睡眠
    private View bloodOxygenLayout;  // 血氧
    private View wifiLayout;  // 设置wifi
    private View forbidShutdownLayout;  // 禁止关机
    /**
     * The only text view among the fields; showDeviceName writes the name it receives into it.
     */
    private TextView forbidShutdownText;  // 禁止关机
    private View forceShutdownLayout;  // 强制关机
    private View noWatchLayout;  // 添加手表

    /**
     * Created in onViewCreated and released in onDestroyView; the EventBus handlers check it for
     * null before use.
     */
    private WatchSettingsPresenter presenter;

    /**
     * The framework re-creates fragments through this public no-argument constructor, so any input
     * has to come in through an argument Bundle and not through constructor parameters.
     */
    public MenuMoreFragment() {
    }

    /**
     * Returns a new fragment with no arguments set; nothing is configured before it is attached.
     */
    public static MenuMoreFragment newInstance() {
        MenuMoreFragment fragment = new MenuMoreFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false means the view is not attached here; the fragment manager adds the
        // returned view to the container itself.
        return inflater.inflate(R.layout.fragment_menu_more, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so this call must stay paired
        // with the unregister in onDestroyView on every pass through the view lifecycle.
        EventBus.getDefault().register(this);
        // The callback field is set by its initializer when the fragment is constructed, so it is
        // non-null here. The data sources are built from the hosting activity, which is why this
        // happens once the view exists and not in the constructor.
        presenter = new WatchSettingsPresenter(callback, getActivity(), new WatchSettingRepositoryImpl(), new UserSetupRepository(getActivity()),
                new MonitorRemoteDataSource(), new UserRemoteDataSource(getActivity()), new ProjectCateRepositoryImpl(getActivity()));

        // All views are looked up before the click listeners are bound and before presenter.init
        // runs. Listeners then attach to real views, and a callback that arrives after init finds
        // its views assigned.
        messageLayout = view.findViewById(R.id.message_layout);  // 消息
        stepLayout = view.findViewById(R.id.step_layout);  // 计步
        fenceLayout = view.findViewById(R.id.fence_layout);  // 设置电子防护栏
        oneKeyCallLayout = view.findViewById(R.id.one_key_call_layout);  // 一键呼叫
        telFareLayout = view.findViewById(R.id.tel_fare_layout); // 话费
        mapTrackLayout = view.findViewById(R.id.map_track_layout); // 地图轨迹
        classStopLayout = view.findViewById(R.id.class_stop_layout);  // 课程设置
        listenLayout = view.findViewById(R.id.listen_layout);  // 远程守护
        contactsLayout = view.findViewById(R.id.contacts_layout);  // 联系人
        watchSetsLayout = view.findViewById(R.id.watch_sets_layout);  // 设置
        unbindLayout = view.findViewById(R.id.unbind_layout);  // 解绑
        heartRateLayout = view.findViewById(R.id.heart_rate_layout);  // 心率
        sleepLayout = view.findViewById(R.id.sleep_layout);  // 睡眠
        bloodOxygenLayout = view.findViewById(R.id.blood_oxygen_layout);  // 血氧
        wifiLayout = view.findViewById(R.id.wifi_layout);  // 设置wifi
        forbidShutdownLayout = view.findViewById(R.id.forbid_shutdown_layout);  // 禁止关机
        forbidShutdownText = (TextView) view.findViewById(R.id.forbid_shutdown_tv);  // 禁止关机
        forceShutdownLayout = view.findViewById(R.id.force_shutdown_layout);  // 强制关机
        noWatchLayout = view.findViewById(R.id.no_watch_layout);  // 添加手表

        bindClickListeners();
        initData();
        // Comes last so the presenter starts only after the tiles and their listeners exist; it
        // also receives the saved state bundle.
        presenter.init(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released first, then the fragment leaves EventBus, so the subscriber
        // methods stop receiving events for this view.
        presenter.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Continues the action that a permission request interrupted. The case is picked by request
     * code, and the action runs only when every requested permission was granted. Otherwise a
     * permission dialog is shown whose text names the missing permission. Codes 1 and 3 both ask
     * for CALL_PHONE and share the same text, but they continue differently. An unknown code
     * matches no case and does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE_CALL_PERMISSION:
                // If the user grants CALL_PHONE after tapping the listen tile, showSettings runs
                // here exactly as it would have on the tap if the permission had already been
                // held.
                if (PermissionUtils.allGranted(grantResults)) {
                    presenter.showSettings();
                } else {
                    WatchUtils.createPermissionDialog(getActivity(), R.string.hbx_permission_need_call, false).show();
                }
                break;
            case REQUEST_CODE_SMS_PERMISSION:
                if (PermissionUtils.allGranted(grantResults)) {
                    presenter.setMonitorEnabled(true);
                } else {
                    WatchUtils.createPermissionDialog(getActivity(), R.string.hbx_permission_need_sms, false).show();
                }
                break;
            case REQUEST_CODE_CALL_WATCH_PERMISSION:
                if (PermissionUtils.allGranted(grantResults)) {
                    callWatchPhone();
                } else {
                    WatchUtils.createPermissionDialog(getActivity(), R.string.hbx_permission_need_call, false).show();
                }
                break;

        }
    }

    /**
     * Wires every tile, in one of four ways. Some start an activity directly: add watch, contacts,
     * watch settings and unbind. The message tile first checks for a bound watch. The one-key call
     * and listen tiles, and the SMS step inside the force-shutdown tile, are gated on a
     * permission. The remaining tiles only call one presenter method each. Each listener reads the
     * presenter field at click time and not at binding time.
     */
    private void bindClickListeners() {

        // No bound-watch check here: the add-watch screen opens whether or not a watch is already
        // selected.
        noWatchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ble = new Intent(getActivity(), WatchDeviceAddActivity.class);
                startActivity(ble);
            }
        });

        messageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isWatchBound shows its own toast when no watch is bound, so this click ends
                // there without starting anything.
                if (isWatchBound()) {
                    // The screen is found by action string and not by class. It receives the watch
                    // id wrapped in the model, the flush flag false and the goto-type value 4
                    // under literal string keys, so the receiving screen must read the same keys.
                    Intent intent = new Intent(WatchIntents.ACTION_NOTIFICATION_MESSAGES);
                    GotoNotificationMessagesModel gotoNotificationMessagesModel = new GotoNotificationMessagesModel();
                    // getCurrentWatch is non-null here because isWatchBound has just checked that
                    // it exists and has a non-empty id.
                    gotoNotificationMessagesModel.setWatchId(App.getInstance().getCurrentWatch().getWatchId());
                    intent.putExtra("NotificationMessagesEntity", gotoNotificationMessagesModel);
                    intent.putExtra("NotificationMessagesMayNeedFlushWatches", false);
                    intent.putExtra("NotificationMessagesIntentMainGotoType", 4);
                    startActivity(intent);
                }
            }
        });  // 消息

        stepLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tile and the delegating tiles below only call the presenter; any visible
                // result arrives later through the callback methods.
                presenter.stopMonitor();
            }
        });  // 计步

        fenceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.pauseMonitor();
            }
        });  // 设置电子防护栏

        oneKeyCallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty result is treated as nothing left to ask for, and the call goes
                // ahead at once. Otherwise only the returned permissions are requested under code
                // 3, and callWatchPhone then runs from onRequestPermissionsResult once they are
                // granted.
                String[] permissions = PermissionUtils.getDenied(getActivity(), new String[]{Manifest.permission.CALL_PHONE});
                if (permissions == null || permissions.length == 0) {
                    callWatchPhone();
                } else {
                    requestPermissions(permissions, REQUEST_CODE_CALL_WATCH_PERMISSION);
                }
            }
        });  // 一键呼叫
        telFareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.resumeMonitor();
            }
        });  // 话费
        mapTrackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.checkStatus();
            }
        });
        classStopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.syncSettings();
            }
        });  // 课程设置
        listenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as the one-key call tile, but under code 1, and the follow-up is
                // presenter.showSettings.
                String[] permissions = PermissionUtils.getDenied(getActivity(), new String[]{Manifest.permission.CALL_PHONE});
                if (permissions == null || permissions.length == 0) {
                    presenter.showSettings();
                } else {
                    requestPermissions(permissions, REQUEST_CODE_CALL_PERMISSION);
                }
            }
        });  // 远程守护
        contactsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 联系人
                Intent intent = new Intent(getActivity(), WatchContactsActivity.class);
                startActivity(intent);
            }
        });
        watchSetsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 设置
                Intent intent = new Intent(getActivity(), WatchSets2Activity.class);
                startActivity(intent);
            }
        });
        unbindLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BindWatchManagerActivity.class);
                startActivity(intent);
            }
        });  // 解绑
        heartRateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openHeartRate();
            }
        });  // 心率
        sleepLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openSleep();
            }
        });  // 睡眠
        bloodOxygenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openSteps();
            }
        });  // 血氧
        wifiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openLocation();
            }
        });  // 设置wifi
        forbidShutdownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openAlarm();
            }
        });  // 禁止关机
        forceShutdownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the presenter a LocationSmsCallback; the answer comes back later through
                // onResult. When onResult reports true, the user must confirm before SEND_SMS is
                // checked and monitoring is enabled. When it reports false, monitoring is disabled
                // right away, with no dialog and no permission check.
                presenter.setMonitorListener(new LocationSmsCallback() {
                    @Override
                    public void onResult(boolean isOn) {
                        // The result can arrive after the user has left this screen. getString
                        // throws on a fragment that is not attached, and a dialog needs a live
                        // activity, so the callback does nothing unless the activity exists, is
                        // not finishing and the fragment is added.
                        if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                            if (isOn) {
                                new AlertDialog(getActivity())
                                        .setTitle(getString(R.string.hbx_common_all_tip_1))
                                        .setMsg(getString(R.string.hbx_common_will_send_sms))
                                        .setCancelable(true)
                                        .setNegativeButton(getString(R.string.hbx_common_all_tip_3), null)
                                        .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // SEND_SMS is checked only after the user confirms.
                                                // Both the already-granted path and a later grant
                                                // under code 2 end in setMonitorEnabled(true).
                                                String[] permissions = PermissionUtils.getDenied(getActivity(), new String[]{Manifest.permission.SEND_SMS});
                                                if (permissions == null || permissions.length == 0) {
                                                    presenter.setMonitorEnabled(true);
                                                } else {
                                                    requestPermissions(permissions, REQUEST_CODE_SMS_PERMISSION);
                                                }
                                            }
                                        }).show();
                            } else {
                                // Disabling monitoring needs no SMS permission, so it goes
                                // straight to the presenter.
                                presenter.setMonitorEnabled(false);
                            }
                        }
                    }
                });
            }
        });  // 强制关机
    }

    private void initData() {
    }

    /**
     * Reached either from the one-key call tile with CALL_PHONE already held, or from a code 3
     * grant. The number is read from the current watch. An empty number only shows a toast.
     * Otherwise a dialog shows the number, and confirming sends ACTION_CALL with a tel URI; for
     * example, the number 12345 becomes "tel:12345". ACTION_CALL places the call without stopping
     * in the dialer and needs CALL_PHONE, which is why the permission gate comes first.
     */
    private void callWatchPhone() {
        if (isWatchBound()) {
            // Declared final so the confirm listener inside the anonymous class can capture it.
            final String phone = App.getInstance().getCurrentWatch().getPhoneIMS();
            if (TextUtils.isEmpty(phone)) {
                showToast(R.string.hbx_more_item_phone_call_1);
            } else {
                new AlertDialog(getActivity())
                        .setTitle(getString(R.string.hbx_more_item_phone_call_2))
                        .setMsg(phone)
                        .setCancelable(true)
                        .setNegativeButton(getString(R.string.hbx_common_all_tip_3), null)
                        .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                startActivity(intent);
                            }
                        }).show();
            }
        }
    }

    /**
     * Returns true only when a current watch exists and its id is non-empty. Every false result
     * also shows the no-watch toast, so callers need no message of their own; the toast appears
     * each time the check fails.
     */
    private boolean isWatchBound() {
        WatchsStorage current = App.getInstance().getCurrentWatch();
        if (current != null && !TextUtils.isEmpty(current.getWatchId())) {
            return true;
        } else {
            showToast(R.string.hbx_main_tip_no_watch);
            return false;
        }
    }

    /**
     * The view that the presenter drives. The first four methods forward straight to the
     * fragment's own loading and toast methods. Every other method first checks that the activity
     * exists, is not finishing and the fragment is added, then posts its work with runOnUiThread,
     * so the presenter may call from any thread. When the fragment is gone, the call is dropped.
     * Each method's body, not its name, shows what it does; for example, showMonitorLoading opens
     * a map-track screen.
     */
    private MonitorPresenter.MonitorView callback = new MonitorPresenter.MonitorView() {
        @Override
        public void showLoading() {
            // The qualified this is needed because this anonymous class declares methods with the
            // same names; an unqualified call would call itself forever.
            MenuMoreFragment.this.showLoading();
        }

        @Override
        public void hideLoading() {
            MenuMoreFragment.this.hideLoading();
        }

        @Override
        public void showToast(CharSequence text) {
            MenuMoreFragment.this.showToast(text);
        }

        @Override
        public void showToast(@StringRes int id) {
            MenuMoreFragment.this.showToast(id);
        }

        // Opens the Google map-track screen with FLAG_ACTIVITY_CLEAR_TOP. If that activity is
        // already in the task, the activities above it are closed instead of another copy being
        // stacked on top.
        @Override
        public void showMonitorLoading() {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), MapTrackGoogleActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
            }
        }

        // The AMap version of the method above, with the same flag; which map screen opens depends
        // only on which of the two methods the presenter calls.
        @Override
        public void hideMonitorLoading() {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), MapTrackAMapActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
            }
        }

        // Starts the sport-step screen with no flags or extras, so repeated calls can stack
        // several copies.
        @Override
        public void onMonitorStarted() {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), SportStepActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }

        // Starts the safe-area screen, also with no flags or extras.
        @Override
        public void onMonitorStopped() {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), SafeAreaNetActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }

        // Shows the error string as the dialog text; the single button only closes the dialog.
        @Override
        public void showMonitorError(final String error) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog(getActivity())
                                .setTitle(getString(R.string.hbx_common_all_tip_1))
                                .setMsg(error)
                                .setCancelable(true)
                                .setPositiveButton(getString(R.string.hbx_common_all_tip_2), null)
                                .show();
                    }
                });
            }
        }

        // The name goes into the forbid-shutdown text view; the null check covers a call that
        // arrives before onViewCreated has assigned that view.
        @Override
        public void showDeviceName(final String name) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MenuMoreFragment.this.forbidShutdownText != null) {
                            MenuMoreFragment.this.forbidShutdownText.setText(name);
                        }
                    }
                });
            }
        }

        // Whatever triggers it, this shows the same fixed no-authorization message; no view is
        // refreshed.
        @Override
        public void refreshMonitorView() {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog(getActivity())
                                .setTitle(getString(R.string.hbx_common_all_tip_1))
                                .setMsg(getString(R.string.hbx_common_all_no_auth))
                                .setCancelable(true)
                                .setPositiveButton(getString(R.string.hbx_common_all_tip_2), null)
                                .show();
                    }
                });
            }
        }

        // Treats its argument as a phone number and dials it straight away with ACTION_CALL, with
        // no confirmation step, unlike callWatchPhone. A null or empty value is ignored, because
        // TextUtils.isEmpty covers both.
        @Override
        public void showStatusText(final String phone) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(phone)) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            startActivity(intent);
                        }
                    }
                });
            }
        }

        // true makes the add-watch tile visible; false hides it with GONE, so it takes up no space
        // in the layout.
        @Override
        public void setMonitorChecked(final boolean isChecked) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (MenuMoreFragment.this.noWatchLayout != null) {
                            if (isChecked) {
                                MenuMoreFragment.this.noWatchLayout.setVisibility(View.VISIBLE);
                            } else {
                                MenuMoreFragment.this.noWatchLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }

        // The message is chosen by the flag: true gives the close text and false gives the open
        // text. Confirming calls presenter.openBattery in both cases, so the flag only changes the
        // wording.
        @Override
        public void setAutoStartChecked(final boolean isChecked) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = isChecked ? getString(R.string.hbx_home_more_item_forbid_shutdown_close_msg) : getString(R.string.hbx_home_more_item_forbid_shutdown_open_msg);
                        new AlertDialog(getActivity())
                                .setTitle(getString(R.string.hbx_common_all_tip_1))
                                .setMsg(msg)
                                .setCancelable(true)
                                .setNegativeButton(getString(R.string.hbx_common_all_tip_3), null)
                                .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        presenter.openBattery();
                                    }
                                })
                                .show();
                    }
                });
            }
        }

        // The message is fixed, but the flag captured from the call is passed unchanged to
        // presenter.setAutoStart when the user confirms; cancelling drops it.
        @Override
        public void setHeartRateChecked(final boolean isChecked) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog(getActivity())
                                .setTitle(getString(R.string.hbx_common_all_tip_1))
                                .setMsg(getString(R.string.hbx_home_more_item_force_shutdown_close_msg))
                                .setCancelable(true)
                                .setNegativeButton(getString(R.string.hbx_common_all_tip_3), null)
                                .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        presenter.setAutoStart(isChecked);
                                    }
                                })
                                .show();
                    }
                });
            }
        }

        // This method and the six setters after it share one pattern: true sets VISIBLE and false
        // sets GONE on one fixed tile. The pairs are sleep with wifiLayout, steps with
        // heartRateLayout, alarm with forbidShutdownLayout, battery with forceShutdownLayout,
        // location with classStopLayout, sos with stepLayout, and sleep mode with messageLayout.
        @Override
        public void setSleepChecked(final boolean isChecked) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isChecked) {
                            wifiLayout.setVisibility(View.VISIBLE);
                        } else {
                            wifiLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        @Override
        public void setStepsChecked(final boolean isChecked) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isChecked) {
                            heartRateLayout.setVisibility(View.VISIBLE);
                        } else {
                            heartRateLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        @Override
        public void setAlarmChecked(final boolean isChecked) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isChecked) {
                            forbidShutdownLayout.setVisibility(View.VISIBLE);
                        } else {
                            forbidShutdownLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        @Override
        public void setBatteryChecked(final boolean isChecked) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isChecked) {
                            forceShutdownLayout.setVisibility(View.VISIBLE);
                        } else {
                            forceShutdownLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        @Override
        public void setLocationChecked(final boolean isChecked) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isChecked) {
                            classStopLayout.setVisibility(View.VISIBLE);
                        } else {
                            classStopLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        @Override
        public void setSosChecked(final boolean isChecked) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isChecked) {
                            stepLayout.setVisibility(View.VISIBLE);
                        } else {
                            stepLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        @Override
        public void setSleepModeChecked(final boolean isChecked) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isChecked) {
                            messageLayout.setVisibility(View.VISIBLE);
                        } else {
                            messageLayout.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }

        // This method and the four after it each start one activity with no extras: settings opens
        // ClassStopActivity, alarm opens HeartRateNewActivity, battery opens SleepActivity,
        // location opens BloodOxygenActivity, and sos opens WatchSetsWifiActivity.
        @Override
        public void openSettingsView() {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), ClassStopActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public void openAlarmView() {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), HeartRateNewActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public void openBatteryView() {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), SleepActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public void openLocationView() {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), BloodOxygenActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }

        @Override
        public void openSosView() {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), WatchSetsWifiActivity.class);
                        startActivity(intent);
                    }
                });
            }
        }

        // Shows a not-supported dialog; confirming opens, with ACTION_VIEW, a URI read from a
        // string resource, so the target can change through resources alone without touching this
        // code.
        @Override
        public void openSleepView() {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog(getActivity())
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
                                })
                                .show();
                    }
                });
            }
        }

        // A notice only: the one button closes the dialog and nothing else happens.
        @Override
        public void openStepsView() {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog(getActivity())
                                .setMsg(getString(R.string.hbx_now_not_support_func))
                                .setCancelable(true)
                                .setPositiveButton(getString(R.string.hbx_common_all_tip_2), null)
                                .show();
                    }
                });
            }
        }

        // The same string serves as the dialog text and, if the user confirms, as the value passed
        // to presenter.setDeviceId; cancelling sends nothing.
        @Override
        public void showMonitorDialog(final String msg) {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new AlertDialog(getActivity())
                                .setTitle(getString(R.string.hbx_home_more_item_monitor))
                                .setMsg(msg)
                                .setCancelable(true)
                                .setNegativeButton(getString(R.string.hbx_common_all_tip_3), null)
                                .setPositiveButton(getString(R.string.hbx_common_all_tip_2), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        presenter.setDeviceId(msg);
                                    }
                                })
                                .show();
                    }
                });
            }
        }
    };

    /**
     * The event's content is not read; any such event calls presenter.openSos. With no threadMode
     * given, EventBus runs this on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(FlushHomeOtherFragmentDataEvent event) {
        if (presenter != null) {
            presenter.openSos();
        }
    }

    /**
     * Passes the MonitorMsgBean carried by the event to the presenter unchanged; the null check
     * skips events that arrive while no presenter exists.
     */
    @Subscribe
    public void onEvent(WaitToMonitorEvent event) {
        if (presenter != null) {
            MonitorMsgBean bean = event.getBean();
            presenter.handleMonitorMsg(bean);
        }
    }
}
