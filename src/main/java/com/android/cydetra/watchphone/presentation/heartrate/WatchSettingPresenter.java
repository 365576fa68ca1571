/*
 * Backs the settings screen for the current watch. It loads the watch's settings into a cached
 * WatchSettingBean and renders the alert mode name, the volume label and the power-save switch
 * from them. It also queries the watch's project category for feature flags such as vibration,
 * volume setting and power save, and these flags gate or relabel later actions. Each change goes
 * to the server through its own task and updates the cache only on success. Some changes can first
 * send an SMS command straight to the watch, unless the watch id fails WatchUtils.isValidName or
 * the watch is online. Owner status, read once in init, decides whether several toggles act or
 * only call showEmpty.
 */
package com.android.cydetra.watchphone.presentation.heartrate;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.cydetra.watchphone.domain.model.WatchSettingBean;
import com.android.cydetra.watchphone.domain.repository.ProjectRepository;
import com.android.cydetra.watchphone.domain.repository.WatchSettingRepository;
import com.android.cydetra.watchphone.domain.task2.EnableDeviceOptionTask;
import com.android.cydetra.watchphone.domain.task2.QueryProjectCategoryTask;
import com.android.cydetra.watchphone.domain.task2.QueryWatchSettingTask;
import com.android.cydetra.watchphone.domain.task2.ResetDeviceOptionTask;
import com.android.cydetra.watchphone.domain.task2.SetSleepTimeTask;
import com.android.cydetra.watchphone.lyutils.NotifyModeHelper;
import com.android.cydetra.watchphone.lyutils.VolumeHelper;
import com.android.cydetra.watchphone.lyutils.WatchUtils;
import com.android.longcos.watchphone.presentation.ui.listener.LocationSmsCallback;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.ProjectCateStorage;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watchsdk.R;

public class WatchSettingPresenter extends com.android.longcos.watchphone.presentation.base.WatchSettingPresenter {
    private static final String TAG = WatchSettingPresenter.class.getSimpleName();
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the presenter.
     */
    final Handler handler = new Handler();
    private final View view;
    /**
     * Set only in init; it is true when the current watch's owner field is exactly "1".
     */
    private boolean owner;
    /**
     * Holds the last settings loaded from the server; it is null until loadSettings succeeds, and
     * the getters fall back to 1 while it is null.
     */
    private WatchSettingBean settings;
    private final WatchSettingRepository executor;
    private final NotifyModeHelper alertModeFormatter;
    private final VolumeHelper volumeFormatter;
    /**
     * Defaults to true until loadProjectCateFlags reads the category. It changes the mode name
     * that alertModeFormatter returns.
     */
    private boolean vibrationEnabled = true;//手表是否支持震动
    private final ProjectRepository projectCateRepo;

    public WatchSettingPresenter(View view, NotifyModeHelper alertModeFormatter,
                                 VolumeHelper volumeFormatter, WatchSettingRepository executor, ProjectRepository projectCateRepo) {
        this.view = view;
        this.alertModeFormatter = alertModeFormatter;
        this.volumeFormatter = volumeFormatter;
        this.executor = executor;
        this.projectCateRepo = projectCateRepo;
    }

    @Override
    public void init(Bundle savedState) {
         WatchsStorage currentWatch = App.getInstance().getCurrentWatch();//这里手表的owner
        // TextUtils.equals gives false when the owner value is null, so a watch with no owner
        // field is treated as not owned.
        owner = TextUtils.equals("1",currentWatch.getOwner());

        // Both loads start from the same posted run. When loadSettings finishes after the category
        // query, it formats the mode with the updated vibration flag; when it finishes first,
        // loadProjectCateFlags redraws the mode itself.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadSettings();//加载手表参数
                loadProjectCateFlags();//判断是否支持震动
            }
        });
    }

    /**
     * Returns the owner flag; the toggles below call it to decide between acting and showEmpty.
     */
    @Override
    public boolean isAutoMode() {
        return owner;
    }//owner判断权限

    @Override
    public void loadSettings() {//获取用户手表参数

        String userid = App.getInstance().getLoginUser().getUserid();
        String watchId = App.getInstance().getCurrentWatch().getWatchId();
        view.showLoading();
        QueryWatchSettingTask task = new QueryWatchSettingTask(userid, watchId, executor);
        task.execute(new ResultCallback<WatchSettingBean>() {
            @Override
            public void onSuccess(WatchSettingBean bean) {
                settings = bean;

                // A null bean still hides the loading view but leaves every label as it was.
                if (settings != null) {
                    //手表的模式
                    int alertmode = settings.getAlertmode();
                    String message = alertModeFormatter.getModeName(alertmode, vibrationEnabled);
                    view.showMessage(message);//显示手表模式
                    //设置音量
                    int alertvolume = settings.getAlertvolume();
                    String volume = volumeFormatter.getVolumeLabel(alertvolume);
                    view.showError(volume);//这里是显示音量
                    int powerSaveMode = settings.getPowerSaveMode();

                    // Only 0 and 1 update the switch: 0 shows it on and 1 shows it off, and any
                    // other value leaves the switch untouched.
                    if (powerSaveMode == 0) {//开启
                        view.showNotify(true);
                    } else if (powerSaveMode == 1) {//关闭
                        view.showNotify(false);
                    }

                }
                view.hideLoading();
            }

            @Override
            public void onError(ErrorInfo error) {
                view.hideLoading();
            }
        });
    }

    @Override
    public void setOptionEnabled(final int alertMode, boolean notify) {

        // The SMS goes out before the server call and does not depend on its result, so a failed
        // server update can still leave the watch switched by SMS.
        if (notify) {//发送短信通知
            sendAlertModeCommand(alertMode);//手表模式短信
        }
        String userid = App.getInstance().getLoginUser().getUserid();
        String watchId = App.getInstance().getCurrentWatch().getWatchId();

        view.showLoading();

        EnableDeviceOptionTask task = new EnableDeviceOptionTask(userid, watchId, alertMode, executor);
        task.execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The cache is updated only after the server accepts the change, so
                // getWatchSetting never shows a mode the server rejected.
                if (settings != null) {
                    settings.setAlertmode(alertMode);
                }
                String postscript = alertModeFormatter.getModeName(alertMode, vibrationEnabled);
                view.showMessage(postscript);
                view.showMessage(R.string.hbx_common_all_edit_ok);

                view.hideLoading();
            }

            @Override
            public void onError(ErrorInfo error) {
                view.showMessage(R.string.hbx_common_all_edit_fail);
                view.hideLoading();
            }
        });
    }

    @Override
    public int getVolumeLevel() {
        // Reads alertmode from the cache and returns 1 while no settings are loaded.
        return settings != null ? settings.getAlertmode() : 1;
    }

    @Override
    public void setLevelEnabled(final int alertVolume, boolean notify) {
        if (notify) {//发送短信通知
            // The SMS goes out before the server call, whatever that call's result.
            resetLevel();
        }
        String userid = App.getInstance().getLoginUser().getUserid();
        String watchId = App.getInstance().getCurrentWatch().getWatchId();

        view.showLoading();

        ResetDeviceOptionTask task = new ResetDeviceOptionTask(userid, watchId, alertVolume, executor);
        task.execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                view.showMessage(R.string.hbx_common_all_edit_ok);
                if (settings != null) {
                    // The volume is cached and its label redrawn only on success; the error path
                    // keeps the old label.
                    settings.setAlertvolume(alertVolume);
                }
                String volume = volumeFormatter.getVolumeLabel(alertVolume);
                view.showError(volume);
                view.hideLoading();
            }

            @Override
            public void onError(ErrorInfo error) {
                view.showMessage(R.string.hbx_common_all_edit_fail);

                view.hideLoading();
            }
        });
    }

    @Override
    public int getBrightnessLevel() {
        // Reads alertvolume from the cache and returns 1 while no settings are loaded.
        return settings != null ? settings.getAlertvolume() : 1;
    }

    @Override
    public void setAutoMode(final boolean enabled) {
        // The boolean is sent as 1 for true and 0 for false; for example, setAutoMode(false) from
        // refreshPowerSaveView sends 0.
        final int mode = enabled ? 1 : 0;
        String userid = App.getInstance().getLoginUser().getUserid();
        String watchId = App.getInstance().getCurrentWatch().getWatchId();

        view.showLoading();

        SetSleepTimeTask setMode = new SetSleepTimeTask(userid, watchId, mode, executor);
        setMode.execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                view.showMessage(R.string.hbx_common_all_edit_ok);
                view.showNotify(enabled);
                view.hideLoading();
            }

            @Override
            public void onError(ErrorInfo error) {
                view.showMessage(R.string.hbx_common_all_edit_fail);
                // On failure the switch is put back to the state before the user's tap.
                view.showNotify(!enabled);
                view.hideLoading();
            }
        });
    }

    @Override
    public WatchSettingBean getWatchSetting() {
        return settings;
    }

    @Override
    public void setNotifyEnabled(final boolean enabled) {
        // Non-owners get showEmpty; owners get the current vibration support flag passed along
        // with the requested state.
        if (!isAutoMode()) {
            view.showEmpty();
        } else {
            view.showEnabledPair(vibrationEnabled, enabled);
        }
    }

    /**
     * 设置手表震动还是音量
     *
     * @param enabled
     */
    @Override
    public void setVibrateEnabled(final boolean enabled) {
        WatchsStorage currentWatch = App.getInstance().getCurrentWatch();
        if (currentWatch != null) {
            String projectCate = currentWatch.getProjectCate();
            // With no project category there is nothing to check, so the view is refreshed
            // directly; a watch with no current entry gets no response at all.
            if (TextUtils.isEmpty(projectCate)) {//如果为空的话，就更新
                refreshVolumeView(enabled);
            } else {
                QueryProjectCategoryTask queryProjectCategoryTask = new QueryProjectCategoryTask(projectCate, projectCateRepo);
                queryProjectCategoryTask.execute(new ResultCallback<ProjectCateStorage>() {
                    @Override
                    public void onSuccess(ProjectCateStorage projectCateStorage) {
                        // A null category or a failed query leaves the view untouched, so the
                        // toggle gets no feedback in those cases.
                        if (projectCateStorage != null) {
                            if (!projectCateStorage.isVolumeSetting()) {//判断是否支持音量设置
                                Log.d(TAG, "该手表不支持音量设置");
                                view.showNotSupported();
                            } else {
                                refreshVolumeView(enabled);
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }
                });
            }
        }
    }

    //判断手表是否支持震动
    private void loadProjectCateFlags() {
        WatchsStorage currentWatch = App.getInstance().getCurrentWatch();
        if (currentWatch != null) {
            String projectCate = currentWatch.getProjectCate();
            if (!TextUtils.isEmpty(projectCate)) {
                QueryProjectCategoryTask queryProjectCategoryTask = new QueryProjectCategoryTask(projectCate, projectCateRepo);
                queryProjectCategoryTask.execute(new ResultCallback<ProjectCateStorage>() {
                    @Override
                    public void onSuccess(ProjectCateStorage projectCateStorage) {
                        if (projectCateStorage != null) {

                            // Only a category without power save support changes the view here;
                            // when support is present, nothing is called for it.
                            if (!projectCateStorage.isPowerSave()) {//判断是否支持省电模式
                                view.showMessage(false);
                            }

                            // The flag is stored before the redraw below so that getModeName uses
                            // the new value.
                            vibrationEnabled = projectCateStorage.isNotifyVibration();
                            // Settings may not be loaded yet; in that case loadSettings formats
                            // the mode later with this flag.
                            if (settings != null) {
                                int alertmode = settings.getAlertmode();
                                String message = alertModeFormatter.getModeName(alertmode, vibrationEnabled);
                                view.showMessage(message);//显示手表模式
                            }
                            // Shows or hides the volume row according to the category's volume
                            // flag.
                            if (!projectCateStorage.isVolumeSetting()) {//判断是否支持音量设置
                                view.showVolumeSetting(false);
                            } else {
                                view.showVolumeSetting(true);
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }
                });
            }
        }
    }

    /**
     * 刷新 手表震动，音量
     *
     * @param enabled
     */
    private void refreshVolumeView(boolean enabled) {
        // Non-owners get showEmpty instead of the change.
        if (!isAutoMode()) {
            view.showEmpty();
        } else {
            view.showLight(enabled);
        }
    }

    //设置省电模式
    @Override
    public void setLightEnabled(final boolean enabled) {
        WatchsStorage currentWatch = App.getInstance().getCurrentWatch();

        if (currentWatch != null) {
            String projectCate = currentWatch.getProjectCate();
            // With no project category, power-save support is not checked and the request goes
            // straight to refreshPowerSaveView.
            if (TextUtils.isEmpty(projectCate)) {//如果为空的话，就更新
                refreshPowerSaveView(enabled);
            } else {
                QueryProjectCategoryTask queryProjectCategoryTask = new QueryProjectCategoryTask(projectCate, projectCateRepo);
                queryProjectCategoryTask.execute(new ResultCallback<ProjectCateStorage>() {
                    @Override
                    public void onSuccess(ProjectCateStorage projectCateStorage) {
                        if (projectCateStorage != null) {
                            if (!projectCateStorage.isPowerSave()) {//判断是否支持省电模式
                                Log.d(TAG, "该手表不支持省电模式");
                                // When the watch lacks power save, the switch is flipped back to
                                // undo the user's tap before the unsupported notice appears.
                                view.showNotify(!enabled);
                                view.showNotSupported();
                            } else {
                                refreshPowerSaveView(enabled);
                            }
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }
                });
            }
        }
    }

    @Override
    public void queryNeedSendSms(final LocationSmsCallback callback) {
        WatchsStorage currentWatch = App.getInstance().getCurrentWatch();
        if (currentWatch != null) {
            String projectCate = currentWatch.getProjectCate();
            // Without a category, the answer comes from WatchUtils.isOfflineWatch; with one, it
            // comes from the category's SMS flag.
            if (TextUtils.isEmpty(projectCate)) {
                if (callback != null) {
                    boolean offlineWatch = WatchUtils.isOfflineWatch(currentWatch);
                    callback.onResult(offlineWatch);
                }
            } else {
                QueryProjectCategoryTask queryProjectCategoryTask = new QueryProjectCategoryTask(projectCate, projectCateRepo);
                queryProjectCategoryTask.execute(new ResultCallback<ProjectCateStorage>() {
                    @Override
                    public void onSuccess(ProjectCateStorage projectCateStorage) {
                        // The callback is never called if the query fails, returns null, or there
                        // is no current watch.
                        if (projectCateStorage != null && callback != null) {
                            callback.onResult(projectCateStorage.isNeedSendSMS());
                        }
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {

                    }
                });
            }
        }
    }

    /**
     * 刷新 省电模式
     *
     * @param enabled
     */
    private void refreshPowerSaveView(boolean enabled) {
        // A non-owner's tap is undone by flipping the switch back.
        if (!isAutoMode()) {
            view.showEmpty();
            view.showNotify(!enabled);
        } else {
            // Turning power save on only resets the switch and asks for confirmation; turning it
            // off is sent at once with setAutoMode(false).
            if (enabled) {
                view.showNotify(false);
                view.showPowerSaveConfirm();
            } else {
                setAutoMode(false);
            }
        }
    }

    /**
     * 修改手表模式，发送手表模式短信通知
     */
    private void sendAlertModeCommand(int mode) {
        WatchsStorage currentWatch = App.getInstance().getCurrentWatch();
        // No SMS is sent when the watch id fails isValidName or getOnline returns 1.
        if (!WatchUtils.isValidName(currentWatch.getWatchId()) || currentWatch.getOnline() == 1) return;

        String phoneIMS = App.getInstance().getCurrentWatch().getPhoneIMS();
        String message = "";
        // Modes 1, 2 and 3 map to the motor and ring flags 0/0, 1/0 and 1/1 in the command text.
        if (mode == 1) {//静音
            message = "【】generalcmd,SETALERTMODE,alert_motor_onoff=0,alert_ring_onoff=0#,";
        } else if (mode == 2) {//震动
            message = "【】generalcmd,SETALERTMODE,alert_motor_onoff=1,alert_ring_onoff=0#,";
        } else if (mode == 3) {//声音
            message = "【】generalcmd,SETALERTMODE,alert_motor_onoff=1,alert_ring_onoff=1#,";
        }
        WatchUtils.sendSms(phoneIMS, message);
    }

    /**
     * 发送号码变更短信指令
     */
    private void resetLevel() {
        WatchsStorage currentWatch = App.getInstance().getCurrentWatch();
        if (!WatchUtils.isValidName(currentWatch.getWatchId()) || currentWatch.getOnline() == 1) return;

        String phoneIMS = App.getInstance().getCurrentWatch().getPhoneIMS();
        // Appends the current time in whole seconds; for example, 5,432 ms since the epoch becomes
        // 5.
        String message = "【】generalcmd,CDMA_SOS_MONITOR_FRIEND_NUMBER_CHANGED," + (System.currentTimeMillis() / 1000) + "";
        WatchUtils.sendSms(phoneIMS, message);
    }

}
