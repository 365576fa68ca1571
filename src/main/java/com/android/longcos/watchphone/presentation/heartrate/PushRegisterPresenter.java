/*
 * Registers the device with the JPush service and sends its registration ID to the server,
 * retrying on a timer until the server accepts it; it also checks for an app update. init starts
 * the SDK, schedules registerTask and posts checkVersion. registerTask either re-initialises the
 * SDK or sends the ID through saveVersion, whose success sets registered and stops the loop.
 * release stops polling, and startPolling and stopPolling share the one handler and task.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.cydetra.watchphone.domain.model.CheckAppVersionBean;
import com.android.cydetra.watchphone.domain.model.CheckAppVersionModel;
import com.android.cydetra.watchphone.domain.repository.AccountRepository;
import com.android.cydetra.watchphone.domain.task2.CheckAppVersionTask;
import com.android.cydetra.watchphone.domain.task2.UpdateWatchTask;
import com.android.longcos.watchphone.presentation.base.VersionCheckPresenter;
import com.ec.lib.format.DeviceInfoUtils;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.repository.UserSetupStore;

public class PushRegisterPresenter extends VersionCheckPresenter {
    private static final String TAG = PushRegisterPresenter.class.getSimpleName();

    private final VersionCheckView view;
    private final Context appContext;
    private final AccountRepository pushRepository;
    private final UserSetupStore pushStorage;

    /**
     * Created with the no-argument constructor when the presenter is built, so posted tasks run on
     * the Looper of the constructing thread.
     */
    private Handler handler = new Handler();
    /**
     * 60 * 1000 = 60000 ms: the delay before the first attempt and between retries.
     */
    private long pollIntervalMs = 60 * 1000;
    private boolean registered = false;

    private Runnable registerTask = new Runnable() {
        @Override
        public void run() {
            // A run that finds registered already set removes any pending copy of itself and does
            // not reschedule, which ends the loop.
            if (registered) {
                if (handler != null) {
                    handler.removeCallbacks(this);
                }
            } else {
                Log.d(TAG, "正在循环注册推送服务");
                App app = App.getInstance();
                // While the SDK is not connected, a run only re-initialises it; the ID is sent on
                // a later run, at least one interval afterwards.
                if (!JPushInterface.getConnectionState(app)) {
                    JPushInterface.init(app);
                } else {
                    String regId = JPushInterface.getRegistrationID(app);
                    saveVersion(regId);
                }
                // Rescheduled right after saveVersion starts, because the server reply is
                // asynchronous; if that reply succeeds later, stopPolling removes this pending
                // run.
                handler.postDelayed(this, pollIntervalMs);
            }
        }
    };


    public PushRegisterPresenter(VersionCheckView view, Context appContext, AccountRepository pushRepository, UserSetupStore pushStorage) {
        this.view = view;
        this.appContext = appContext;
        this.pushRepository = pushRepository;
        this.pushStorage = pushStorage;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        JPushInterface.init(App.getInstance());
        startPolling();
        // checkVersion is posted rather than called, so it runs on the handler's thread after init
        // returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                checkVersion();
            }
        });
    }

    @Override
    public void release() {
        stopPolling();
    }

    @Override
    public void saveVersion(String regId) {
        String userid = App.getInstance().getLoginUser().getUserid();
        UpdateWatchTask task = new UpdateWatchTask(userid, regId, pushRepository);
        task.execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object commonBean) {
                // The flag is set before stopPolling, so any run that still executes sees it and
                // stops without rescheduling.
                registered = true;
                stopPolling();
                Log.d(TAG, "推送服务注册成功!");
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                String reg = JPushInterface.getRegistrationID(App.getInstance());
                Log.d(TAG, "推送服务注册失败!regId--" + reg);
            }
        });
    }

    @Override
    public void checkVersion() {
        int versionCode = DeviceInfoUtils.getVersionCode(appContext);
        String brand = DeviceInfoUtils.getBrand();
        String userid = App.getInstance().getLoginUser().getUserid();
        CheckAppVersionModel cModel = new CheckAppVersionModel();
        cModel.setUserid(userid);
        cModel.setOsType(1);
        cModel.setBrand(brand);
        cModel.setAppVerNo(versionCode);
        cModel.setPackageName(appContext.getPackageName());
        CheckAppVersionTask checkAppVersionTask = new CheckAppVersionTask(cModel, pushRepository);
        checkAppVersionTask.execute(new ResultCallback<CheckAppVersionBean>() {
            @Override
            public void onSuccess(CheckAppVersionBean versionBean) {
                // Only a non-null bean with retcode 0 reaches the view; any other reply shows
                // nothing.
                if (versionBean != null && versionBean.getRetcode() == 0) {
                    view.showVersion(versionBean);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
            }
        });
    }

    public void startPolling() {
        // Clearing first keeps repeated calls from stacking several pending copies of
        // registerTask.
        stopPolling();
        handler.postDelayed(registerTask, pollIntervalMs);
    }

    public void stopPolling() {
        try {
            handler.removeCallbacks(registerTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
