/*
 * Drives a watch settings screen. startMonitor loads the current watch's settings into
 * watchSetting, which the forbid-shutdown text, openBattery and requestShutdown then read. Most
 * feature actions first look up the watch's project category and, where a flag says the feature is
 * unsupported, call openSleepView instead of opening the feature. When the watch has no category,
 * most actions go ahead directly. setDeviceId may start a server monitor request that sets the
 * monitoring flag and posts a 20 second timeout on the handler; a matching push in
 * handleMonitorMsg or the timeout ends that wait, and onDestroy removes a pending timeout.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.cydetra.watchphone.domain.model.MonitorModeBean;
import com.android.cydetra.watchphone.domain.model.PhoneBalanceBean;
import com.android.cydetra.watchphone.domain.model.WatchSettingBean;
import com.android.cydetra.watchphone.domain.repository.AccountRepository;
import com.android.cydetra.watchphone.domain.repository.MonitorModeRepository;
import com.android.cydetra.watchphone.domain.repository.ProjectRepository;
import com.android.cydetra.watchphone.domain.repository.WatchSettingRepository;
import com.android.cydetra.watchphone.domain.task2.DisableDeviceOptionTask;
import com.android.cydetra.watchphone.domain.task2.GetMapTypeTask;
import com.android.cydetra.watchphone.domain.task2.GetMonitorModeTask;
import com.android.cydetra.watchphone.domain.task2.QueryPhoneBalanceTask;
import com.android.cydetra.watchphone.domain.task2.QueryProjectCategoryTask;
import com.android.cydetra.watchphone.domain.task2.QueryWatchSettingTask;
import com.android.cydetra.watchphone.domain.task2.RemoveContactTask;
import com.android.cydetra.watchphone.lyutils.WatchUtils;
import com.android.longcos.watchphone.presentation.base.MonitorPresenter;
import com.android.longcos.watchphone.presentation.model.longcospush.MonitorMsgBean;
import com.android.longcos.watchphone.presentation.ui.listener.LocationSmsCallback;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.ProjectCateStorage;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.common.repository.UserSetupStore;
import com.cydetra.business.watch.storage.model.UserSetupInfo;
import com.cydetra.business.watchsdk.R;

/**
 * 设置
 */
public class WatchSettingsPresenter extends MonitorPresenter {

    /**
     * Package visible so PhoneBillCheckCallback can log under the same tag.
     */
    final String TAG = WatchSettingsPresenter.class.getCanonicalName();

    /**
     * Package visible because PhoneBillCheckCallback drives the view directly.
     */
    final MonitorView view;

    /**
     * Holds the application context taken in the constructor and is used only to resolve strings.
     */
    private final Context context;
    private final WatchSettingRepository watchRepository;
    private final MonitorModeRepository monitorRepository;
    private final UserSetupStore userSetupRepository;
    private final AccountRepository phoneBalanceRepository;
    private final ProjectRepository projectCateRepository;

    /**
     * Settings from the last successful QueryWatchSettingTask; null until then. openBattery,
     * requestShutdown and updateForbidShutdownText return early while it is null, and an error in
     * startMonitor keeps the previous value.
     */
    private WatchSettingBean watchSetting;

    /**
     * Created on the constructing thread's looper; it runs init's deferred work and the monitor
     * timeout.
     */
    private Handler handler = new Handler();

    /**
     * Set only by a retcode 0 "ready" response in startMonitorRequest. It is cleared by a matching
     * push, by the timeout, or by an "offline" response; handleMonitorMsg ignores pushes while it
     * is false.
     */
    private boolean monitoring = false;

    /**
     * Posted 20 seconds after a "ready" response. If no push has ended the wait by then, it clears
     * the flag and hides loading; if the wait already ended, it does nothing.
     */
    private Runnable monitorTimeout = new Runnable() {
        @Override
        public void run() {
            if (monitoring) {
                monitoring = false;
                view.hideLoading();
            }
        }
    };

    public WatchSettingsPresenter(MonitorView watchSettings, Context context,
                                  WatchSettingRepository repository, UserSetupStore userSetupRepository,
                                  MonitorModeRepository monitorRepository, AccountRepository phoneBalanceRepository,
                                  ProjectRepository projectCateRepository) {
        this.view = watchSettings;
        this.context = context.getApplicationContext();
        this.watchRepository = repository;
        this.userSetupRepository = userSetupRepository;
        this.monitorRepository = monitorRepository;
        this.phoneBalanceRepository = phoneBalanceRepository;
        this.projectCateRepository = projectCateRepository;
    }

    /**
     * With no current watch only the checkbox state is set. Otherwise the settings load and the
     * category switches are posted, so they run after init returns on the handler's looper rather
     * than inside init.
     */
    @Override
    public void init(Bundle arguments) {
        if (App.getInstance().getCurrentWatch() == null) {
            view.setMonitorChecked(true);
        } else {
            view.setMonitorChecked(false);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startMonitor();
                    refreshFeatureSwitches();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending timeout so monitorTimeout cannot touch the view after the screen is
        // gone.
        handler.removeCallbacks(monitorTimeout);
    }

    /**
     * Owner check against the string "1". getCurrentWatch() is dereferenced directly, so callers
     * need a current watch.
     */
    @Override
    public boolean isMonitoring() {
        return TextUtils.equals(App.getInstance().getCurrentWatch().getOwner(), "1");
    }

    /**
     * Shows loading, fetches the watch settings, caches them and refreshes the forbid-shutdown
     * text. Loading is hidden on both success and error.
     */
    @Override
    public void startMonitor() {
        String userId = App.getInstance().getLoginUser().getUserid();
        String watchid = App.getInstance().getCurrentWatch().getWatchId();

        view.showLoading();
        new QueryWatchSettingTask(userId, watchid, watchRepository).execute(
                new ResultCallback<WatchSettingBean>() {
                    @Override
                    public void onSuccess(WatchSettingBean result) {
                        watchSetting = result;
                        updateForbidShutdownText();
                        view.hideLoading();
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        view.hideLoading();
                    }
                });
    }

    /**
     * Gated on isStepCounter: with no category or a supporting category it calls onMonitorStarted,
     * and an unsupported category opens the sleep view. No current watch, a null result or a
     * lookup error change nothing.
     */
    @Override
    public void stopMonitor() {
        WatchsStorage temp = App.getInstance().getCurrentWatch();
        if (temp != null) {
            String cid = temp.getProjectCate();

            if (TextUtils.isEmpty(cid)) {
                view.onMonitorStarted();
            } else {
                new QueryProjectCategoryTask(cid, projectCateRepository).execute(new ResultCallback<ProjectCateStorage>() {
                    @Override
                    public void onSuccess(ProjectCateStorage result) {
                        if (result != null) {
                            if (!result.isStepCounter()) {
                                Log.d(TAG, "该手表不支持运动计步");
                                view.openSleepView();
                            } else {
                                view.onMonitorStarted();
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {

                    }
                });
            }
        }
    }

    /**
     * Gated on isFence: a missing or supporting category calls onMonitorStopped, an unsupported
     * one opens the sleep view; a null result or an error are ignored.
     */
    @Override
    public void pauseMonitor() {
        WatchsStorage temp = App.getInstance().getCurrentWatch();
        if (temp != null) {
            String cid = temp.getProjectCate();

            if (TextUtils.isEmpty(cid)) {
                view.onMonitorStopped();
            } else {
                new QueryProjectCategoryTask(cid, projectCateRepository).execute(new ResultCallback<ProjectCateStorage>() {
                    @Override
                    public void onSuccess(ProjectCateStorage result) {
                        if (result != null) {
                            if (!result.isFence()) {
                                Log.d(TAG, "该手表不支持电子围栏");
                                view.openSleepView();
                            } else {
                                view.onMonitorStopped();
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {

                    }
                });
            }
        }
    }

    @Override
    public void resumeMonitor() {
        view.openStepsView();
    }

    /**
     * Reads the logged-in user's map type: GOOGLE shows the monitor loading, BAIDU and AMAP hide
     * it, and any other value leaves it as is. Errors are ignored.
     */
    @Override
    public void checkStatus() {
        String loginUserName = App.getInstance().getLoginUser().getLoginUserName();
        new GetMapTypeTask(loginUserName, userSetupRepository).execute(new ResultCallback<UserSetupInfo.MapTypeEnum>() {
            @Override
            public void onSuccess(UserSetupInfo.MapTypeEnum result) {
                switch (result) {
                    case BAIDU:
                        view.hideMonitorLoading();
                        break;
                    case GOOGLE:
                        view.showMonitorLoading();
                        break;
                    case AMAP:
                        view.hideMonitorLoading();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(ErrorInfo error) {
            }
        });
    }

    /**
     * Gated on isClassStop: a missing or supporting category opens the settings view, otherwise
     * the sleep view opens.
     */
    @Override
    public void syncSettings() {
        WatchsStorage temp = App.getInstance().getCurrentWatch();
        if (temp != null) {
            String cid = temp.getProjectCate();

            if (TextUtils.isEmpty(cid)) {
                view.openSettingsView();
            } else {
                new QueryProjectCategoryTask(cid, projectCateRepository).execute(new ResultCallback<ProjectCateStorage>() {
                    @Override
                    public void onSuccess(ProjectCateStorage result) {
                        if (result != null) {
                            if (!result.isClassStop()) {
                                Log.d(TAG, "该手表不支持上课禁用");
                                view.openSleepView();
                            } else {
                                view.openSettingsView();
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {

                    }
                });
            }
        }
    }

    /**
     * A watch without a phone number gets a message and no category lookup. Otherwise
     * isOneDirectionCall decides whether the monitor dialog opens with that number, and the number
     * is captured as final for the callback.
     */
    @Override
    public void showSettings() {
        WatchsStorage temp = App.getInstance().getCurrentWatch();
        if (temp != null) {
            final String phone = temp.getPhoneIMS();

            if (TextUtils.isEmpty(phone)) {
                view.showMessage(R.string.hbx_more_item_phone_call_1);
            } else {
                String cid = temp.getProjectCate();

                if (TextUtils.isEmpty(cid)) {
                    view.showMonitorDialog(phone);
                } else {
                    new QueryProjectCategoryTask(cid, projectCateRepository).execute(new ResultCallback<ProjectCateStorage>() {
                        @Override
                        public void onSuccess(ProjectCateStorage result) {
                            if (result != null) {
                                if (!result.isOneDirectionCall()) {
                                    Log.d(TAG, "该手表不支持单向聆听");
                                    view.openSleepView();
                                } else {
                                    view.showMonitorDialog(phone);
                                }
                            }
                        }

                        @Override
                        public void onError(ErrorInfo error) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Chooses between a local status text and a server request. Without a category, a watch id
     * accepted by WatchUtils.isValidName only shows the status text and any other id goes to
     * startMonitorRequest. With a category, isOneDirectionCallInterface picks between the same two
     * outcomes.
     */
    @Override
    public void setDeviceId(final String deviceId) {
        WatchsStorage temp = App.getInstance().getCurrentWatch();
        if (temp != null) {
            final String userId = App.getInstance().getLoginUser().getUserid();
            final String watchid = temp.getWatchId();
            String cid = temp.getProjectCate();

            if (TextUtils.isEmpty(cid)) {
                if (WatchUtils.isValidName(watchid)) {
                    view.showStatusText(deviceId);
                } else {
                    startMonitorRequest(userId, watchid, deviceId);
                }
            } else {
                new QueryProjectCategoryTask(cid, projectCateRepository).execute(new ResultCallback<ProjectCateStorage>() {
                    @Override
                    public void onSuccess(ProjectCateStorage result) {
                        if (result != null) {
                            if (!result.isOneDirectionCallInterface()) {
                                Log.d(TAG, "该手表单向聆听不需要请求网络接口");
                                view.showStatusText(deviceId);
                            } else {
                                startMonitorRequest(userId, watchid, deviceId);
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {

                    }
                });
            }
        }
    }

    /**
     * Only acts while a monitor wait is active. For the current watch, status 1 shows the pushed
     * phone as status text, 2 shows the offline message, and any other status just ends the wait
     * and hides loading.
     */
    @Override
    public void handleMonitorMsg(MonitorMsgBean msgBean) {
        if (msgBean == null || !monitoring) {
            return;
        }
        // A push that names another watch leaves the wait and its timeout running.
        if (TextUtils.equals(App.getInstance().getCurrentWatch().getWatchId(), msgBean.getWatchId())) {
            monitoring = false;
            // Cancelling the timeout keeps it from hiding loading a second time once the push has
            // settled the wait.
            handler.removeCallbacks(monitorTimeout);
            int status = msgBean.getStatus();
            view.hideLoading();
            if (status == 1) {
                view.showStatusText(msgBean.getPhone());
            } else if (status == 2) {
                view.showMessage(R.string.hbx_home_more_item_offline_to_call);
            }
        }
    }

    /**
     * Gated on isHeartRate: a missing or supporting category opens the alarm view, otherwise the
     * sleep view opens.
     */
    @Override
    public void openHeartRate() {
        WatchsStorage temp = App.getInstance().getCurrentWatch();
        if (temp != null) {
            String cid = temp.getProjectCate();

            if (TextUtils.isEmpty(cid)) {
                view.openAlarmView();
            } else {
                new QueryProjectCategoryTask(cid, projectCateRepository).execute(new ResultCallback<ProjectCateStorage>() {
                    @Override
                    public void onSuccess(ProjectCateStorage result) {
                        if (result != null) {
                            if (!result.isHeartRate()) {
                                Log.d(TAG, "该手表不支持心率");
                                view.openSleepView();
                            } else {
                                view.openAlarmView();
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {

                    }
                });
            }
        }
    }

    /**
     * Gated on isSleep: a missing or supporting category opens the battery view, otherwise the
     * sleep view opens.
     */
    @Override
    public void openSleep() {
        WatchsStorage temp = App.getInstance().getCurrentWatch();
        if (temp != null) {
            String cid = temp.getProjectCate();

            if (TextUtils.isEmpty(cid)) {
                view.openBatteryView();
            } else {
                new QueryProjectCategoryTask(cid, projectCateRepository).execute(new ResultCallback<ProjectCateStorage>() {
                    @Override
                    public void onSuccess(ProjectCateStorage result) {
                        if (result != null) {
                            if (!result.isSleep()) {
                                Log.d(TAG, "该手表不支持睡眠");
                                view.openSleepView();
                            } else {
                                view.openBatteryView();
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {

                    }
                });
            }
        }
    }

    /**
     * Gated on isBloodOxygen: a missing or supporting category opens the location view, otherwise
     * the sleep view opens.
     */
    @Override
    public void openSteps() {
        WatchsStorage temp = App.getInstance().getCurrentWatch();
        if (temp != null) {
            String cid = temp.getProjectCate();

            if (TextUtils.isEmpty(cid)) {
                view.openLocationView();
            } else {
                new QueryProjectCategoryTask(cid, projectCateRepository).execute(new ResultCallback<ProjectCateStorage>() {
                    @Override
                    public void onSuccess(ProjectCateStorage result) {
                        if (result != null) {
                            if (!result.isBloodOxygen()) {
                                Log.d(TAG, "该手表不支持血氧");
                                view.openSleepView();
                            } else {
                                view.openLocationView();
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {

                    }
                });
            }
        }
    }

    /**
     * Without a category the check falls back to the watch itself: the sos view opens when
     * isValidName rejects the id or the watch is online (online == 1). An accepted id on a watch
     * that is not online gets the sleep view. With a category, isWifiSetting decides.
     */
    @Override
    public void openLocation() {
        WatchsStorage temp = App.getInstance().getCurrentWatch();
        if (temp != null) {
            String cid = temp.getProjectCate();

            if (TextUtils.isEmpty(cid)) {
                WatchsStorage storage = App.getInstance().getCurrentWatch();
                if (!WatchUtils.isValidName(storage.getWatchId()) || storage.getOnline() == 1) {
                    view.openSosView();
                } else {
                    Log.d(TAG, "该手表不支持WIFI设置");
                    view.openSleepView();
                }
            } else {
                new QueryProjectCategoryTask(cid, projectCateRepository).execute(new ResultCallback<ProjectCateStorage>() {
                    @Override
                    public void onSuccess(ProjectCateStorage result) {
                        if (result != null) {
                            if (!result.isWifiSetting()) {
                                Log.d(TAG, "该手表不支持WIFI设置");
                                view.openSleepView();
                            } else {
                                view.openSosView();
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {

                    }
                });
            }
        }
    }

    /**
     * Gated on isForbidShutdown: a missing or supporting category runs requestShutdown, otherwise
     * the sleep view opens.
     */
    @Override
    public void openAlarm() {
        WatchsStorage temp = App.getInstance().getCurrentWatch();
        if (temp != null) {
            String cid = temp.getProjectCate();

            if (TextUtils.isEmpty(cid)) {
                requestShutdown();
            } else {
                new QueryProjectCategoryTask(cid, projectCateRepository).execute(new ResultCallback<ProjectCateStorage>() {
                    @Override
                    public void onSuccess(ProjectCateStorage result) {
                        if (result != null) {
                            if (!result.isForbidShutdown()) {
                                Log.d(TAG, "该手表不支持设置强制关机");
                                view.openSleepView();
                            } else {
                                requestShutdown();
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {

                    }
                });
            }
        }
    }

    /**
     * Toggles allowshutdown on the server. A value of 1 becomes 0 and any other value becomes 1,
     * so 0 becomes 1 and 2 also becomes 1. Nothing happens before settings are loaded.
     */
    @Override
    public void openBattery() {
        if (watchSetting == null) {
            return;
        }
        int newValue = watchSetting.getAllowshutdown() == 1 ? 0 : 1;
        String userId = App.getInstance().getLoginUser().getUserid();
        String watchid = App.getInstance().getCurrentWatch().getWatchId();

        view.showLoading();
        new DisableDeviceOptionTask(userId, watchid, newValue, watchRepository)
                .execute(new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        view.showMessage(R.string.hbx_common_all_edit_ok);
                        // The cache changes only after the server accepts, so a failure leaves
                        // watchSetting and the shown text as they were. Updating the cached object
                        // first lets updateForbidShutdownText show the new state without a
                        // refetch.
                        watchSetting.setAllowshutdown(newValue);
                        updateForbidShutdownText();
                        view.hideLoading();
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        view.showMessage(R.string.hbx_common_all_edit_fail);
                        view.hideLoading();
                    }
                });
    }

    /**
     * Same branching as init, but the settings load runs at once rather than posted.
     * refreshFeatureSwitches runs in both branches and does nothing when there is no watch.
     */
    @Override
    public void openSos() {
        if (App.getInstance().getCurrentWatch() == null) {
            view.setMonitorChecked(true);
        } else {
            view.setMonitorChecked(false);
            startMonitor();
        }
        refreshFeatureSwitches();
    }

    /**
     * Gated on isForceShutdown: a missing or supporting category passes enabled to forceShutdown,
     * otherwise the sleep view opens.
     */
    @Override
    public void setMonitorEnabled(final boolean enabled) {
        WatchsStorage temp = App.getInstance().getCurrentWatch();
        if (temp != null) {
            String cid = temp.getProjectCate();

            if (TextUtils.isEmpty(cid)) {
                forceShutdown(enabled);
            } else {
                new QueryProjectCategoryTask(cid, projectCateRepository).execute(new ResultCallback<ProjectCateStorage>() {
                    @Override
                    public void onSuccess(ProjectCateStorage result) {
                        if (result != null) {
                            if (!result.isForceShutdown()) {
                                Log.d(TAG, "该手表不支持强制关机");
                                view.openSleepView();
                            } else {
                                forceShutdown(enabled);
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {

                    }
                });
            }
        }
    }

    /**
     * When enabled, sendPowerDownCommand may send an SMS first. RemoveContactTask runs whether or
     * not enabled is set, with no loading indicator, and only its outcome is reported. A current
     * watch is required.
     */
    @Override
    public void setAutoStart(final boolean enabled) {
        if (enabled) {
            sendPowerDownCommand();
        }

        String userId = App.getInstance().getLoginUser().getUserid();
        String watchid = App.getInstance().getCurrentWatch().getWatchId();

        new RemoveContactTask(userId, watchid, watchRepository)
                .execute(new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object result) {
                        view.showMessage(R.string.hbx_watch_sets_force_shutdown_ok);
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        view.showMessage(R.string.hbx_watch_sets_force_shutdown_fail);
                    }
                });
    }

    /**
     * Tells the callback whether an SMS is needed. Without a category the answer is
     * WatchUtils.isOfflineWatch for the watch; with one it is isNeedSendSMS. A null callback, a
     * null result or a lookup error produce no call.
     */
    @Override
    public void setMonitorListener(final LocationSmsCallback callback) {
        WatchsStorage temp = App.getInstance().getCurrentWatch();
        if (temp != null) {
            String cid = temp.getProjectCate();

            if (TextUtils.isEmpty(cid)) {
                if (callback != null) {
                    callback.onResult(WatchUtils.isOfflineWatch(temp));
                }
            } else {
                new QueryProjectCategoryTask(cid, projectCateRepository).execute(new ResultCallback<ProjectCateStorage>() {
                    @Override
                    public void onSuccess(ProjectCateStorage result) {
                        if (result != null) {
                            if (callback != null) {
                                callback.onResult(result.isNeedSendSMS());
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {

                    }
                });
            }
        }
    }

    /**
     * Package visible so PhoneBillCheckCallback can start it. Loading is hidden in both outcomes.
     * Success passes the fixed hbx_tel_fare_query_tip string to showMonitorError, and an error
     * shows the second tip.
     */
    final void queryPhoneBalance() {
        String userId = App.getInstance().getLoginUser().getUserid();
        String watchid = App.getInstance().getCurrentWatch().getWatchId();

        view.showLoading();
        new QueryPhoneBalanceTask(userId, watchid, phoneBalanceRepository)
                .execute(new ResultCallback<PhoneBalanceBean>() {
                    @Override
                    public void onSuccess(PhoneBalanceBean result) {
                        view.hideLoading();
                        view.showMonitorError(context.getString(R.string.hbx_tel_fare_query_tip));
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        view.hideLoading();
                        view.showMessage(R.string.hbx_tel_fare_query_tip_2);
                    }
                });
    }

    /**
     * Non-owners get refreshMonitorView. For owners, the auto-start switch mirrors allowshutdown
     * == 1, and nothing is set while settings are not loaded.
     */
    private void requestShutdown() {
        if (!isMonitoring()) {
            view.refreshMonitorView();
        } else {
            if (watchSetting == null) {
                return;
            }
            if (watchSetting.getAllowshutdown() == 1) {
                view.setAutoStartChecked(true);
            } else {
                view.setAutoStartChecked(false);
            }
        }
    }

    /**
     * Owners get the heart-rate switch set to the requested state; everyone else gets
     * refreshMonitorView.
     */
    private void forceShutdown(boolean enabled) {
        if (!isMonitoring()) {
            view.refreshMonitorView();
        } else {
            view.setHeartRateChecked(enabled);
        }
    }

    /**
     * allowshutdown 1 maps to the "open" string and any other value to the "close" string, shown
     * through showDeviceName.
     */
    private void updateForbidShutdownText() {
        if (watchSetting == null) {
            return;
        }
        String text;
        if (watchSetting.getAllowshutdown() == 1) {
            text = context.getString(R.string.hbx_home_more_item_forbid_shutdown_open);
        } else {
            text = context.getString(R.string.hbx_home_more_item_forbid_shutdown_close);
        }
        view.showDeviceName(text);
    }

    /**
     * Copies category flags onto switches: wifi setting to sleep, heart rate to steps, forbid
     * shutdown to alarm, force shutdown to battery, class stop to location, and step counter to
     * sos. Sleep mode gets the inverse of step counter. Without a category nothing is set, so the
     * switches keep their previous state.
     */
    private void refreshFeatureSwitches() {
        WatchsStorage temp = App.getInstance().getCurrentWatch();
        if (temp != null) {
            String cid = temp.getProjectCate();

            if (!TextUtils.isEmpty(cid)) {
                new QueryProjectCategoryTask(cid, projectCateRepository).execute(new ResultCallback<ProjectCateStorage>() {
                    @Override
                    public void onSuccess(ProjectCateStorage result) {
                        if (result != null) {
                            if (!result.isWifiSetting()) {
                                view.setSleepChecked(false);
                            } else {
                                view.setSleepChecked(true);
                            }
                            if (!result.isHeartRate()) {
                                view.setStepsChecked(false);
                            } else {
                                view.setStepsChecked(true);
                            }
                            if (!result.isForbidShutdown()) {
                                view.setAlarmChecked(false);
                            } else {
                                view.setAlarmChecked(true);
                            }
                            if (!result.isForceShutdown()) {
                                view.setBatteryChecked(false);
                            } else {
                                view.setBatteryChecked(true);
                            }
                            if (!result.isClassStop()) {
                                view.setLocationChecked(false);
                            } else {
                                view.setLocationChecked(true);
                            }
                            if (!result.isStepCounter()) {
                                view.setSosChecked(false);
                                view.setSleepModeChecked(true);
                            } else {
                                view.setSosChecked(true);
                                view.setSleepModeChecked(false);
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {

                    }
                });
            }
        }
    }

    /**
     * Sends the power-down SMS only when the watch id passes isValidName and the online value is
     * not 1. That is the same condition under which openLocation falls back to the sleep view when
     * there is no category. A current watch is required.
     */
    private void sendPowerDownCommand() {
        WatchsStorage temp = App.getInstance().getCurrentWatch();
        if (WatchUtils.isValidName(temp.getWatchId()) && temp.getOnline() != 1) {
            String phone = App.getInstance().getCurrentWatch().getPhoneIMS();
            WatchUtils.sendSms(phone, "POWERDOWN_FOR_LC");
        }
    }

    /**
     * Shows loading, requests the monitor mode, and handles the answer inside a runnable posted to
     * the base class's mainThread. Loading stays on through a "ready" wait until a push or the
     * timeout hides it.
     */
    private void startMonitorRequest(final String userId, final String watchid, final String deviceId) {
        view.showLoading();
        new GetMonitorModeTask(userId, watchid, monitorRepository).execute(
                new ResultCallback<MonitorModeBean>() {
                    @Override
                    public void onSuccess(final MonitorModeBean result) {
                        mainThread.post(new Runnable() {
                            @Override
                            public void run() {
                                String resultCode = result.getResult();
                                // An empty result field means the answer is in retcode and retmsg.
                                // Retcode 0 with "ready" starts a wait, and a nonzero retcode with
                                // "offline" ends it with the offline message.
                                if (TextUtils.isEmpty(resultCode)) {
                                    int code = result.getRetcode();
                                    String msg = result.getRetmsg();
                                    if (code == 0) {
                                        if (TextUtils.equals(msg, "ready")) {
                                            monitoring = true;
                                            // Removing before posting leaves only one timeout
                                            // pending when "ready" arrives again; 20 * 1000 ms is
                                            // 20 seconds.
                                            handler.removeCallbacks(monitorTimeout);
                                            handler.postDelayed(monitorTimeout, 20 * 1000);
                                        }
                                    } else {
                                        if (TextUtils.equals(msg, "offline")) {
                                            view.hideLoading();
                                            monitoring = false;
                                            view.showMessage(R.string.hbx_home_more_item_offline_to_call);
                                        }
                                    }
                                } else {
                                    // A non-empty result field is matched by substring: "ready"
                                    // shows the status text at once with no wait or timeout, and
                                    // "offline" shows the offline message.
                                    if (resultCode.contains("ready")) {
                                        view.hideLoading();
                                        view.showStatusText(deviceId);
                                    } else if (resultCode.contains("offline")) {
                                        view.hideLoading();
                                        view.showMessage(R.string.hbx_home_more_item_offline_to_call);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        // Messages containing "offline" or "Error Params" show the offline
                        // message. Every other failure, including a null error or exception, shows
                        // the generic request-failure message.
                        view.hideLoading();
                        if (error != null) {
                            Exception exp = error.getException();
                            if (exp != null) {
                                String errorMessage = exp.getMessage();
                                if (!TextUtils.isEmpty(errorMessage)
                                        && (errorMessage.contains("offline") || errorMessage.contains("Error Params"))) {
                                    view.showMessage(R.string.hbx_home_more_item_offline_to_call);
                                    return;
                                }
                            }
                        }
                        view.showMessage(R.string.hbx_home_more_item_monitor_request_fail);
                    }
                });
    }

}
