/*
 * Presenter for a watch's step count screen, reporting results to a WatchSettingsView. saveWatch
 * must be called first, because the query methods read the stored watch's id. It also starts an
 * asynchronous project category lookup that sets the online text and the stepCounterSupported
 * flag. resetSettings and syncSettings check that flag. loadSettings starts a short poll through
 * the handler: pollTask runs once after 10 s and fetches today's step count, then runs again at 20
 * s and stops. onDestroy cancels any pending poll run.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.model.CalcWalkCountBean;
import com.android.cydetra.watchphone.domain.model.QueryCalcWalkCountModel;
import com.android.cydetra.watchphone.domain.repository.AccountRepository;
import com.android.cydetra.watchphone.domain.repository.ProjectRepository;
import com.android.cydetra.watchphone.domain.repository.StepCountRepository;
import com.android.cydetra.watchphone.domain.task2.BindDeviceTask;
import com.android.cydetra.watchphone.domain.task2.CalcWalkCountTask;
import com.android.cydetra.watchphone.domain.task2.QueryProjectCategoryTask;
import com.android.cydetra.watchphone.domain.task2.QueryStepCountTargetTask;
import com.android.longcos.watchphone.presentation.base.WatchSettingsPresenter2;
import com.ec.a.format.DateUtils2;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.ProjectCateStorage;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watch.storage.model.StepCountTargetStorage;
import com.cydetra.business.watchsdk.R;

import java.util.Date;

/**
 * 步数设置Presenter
 */
public class StepCountPresenter extends WatchSettingsPresenter2 {

    private final WatchSettingsView view;
    private final Context appContext;

    private final StepCountRepository stepRepository;
    private final AccountRepository watchInfoRepository;
    private final ProjectRepository projectRepository;

    private WatchsStorage watch;

    private Handler handler = new Handler();

    /**
     * 当前手表的型号是否支持步数功能.
     * 默认支持
     */
    private boolean stepCounterSupported = true;

    public StepCountPresenter(WatchSettingsView view, Context appContext,
                              StepCountRepository stepRepository,
                              AccountRepository watchInfoRepository, ProjectRepository projectRepository) {

        this.view = view;
        // Only the application context is kept, so the presenter does not retain the caller's
        // context; it is used just to look up string resources.
        this.appContext = appContext.getApplicationContext();
        this.stepRepository = stepRepository;
        this.watchInfoRepository = watchInfoRepository;
        this.projectRepository = projectRepository;
    }

    @Override
    public void onDestroy() {
        // Drops a pending pollTask so no further step queries are started after destroy.
        handler.removeCallbacks(pollTask);
    }

    @Override
    public void saveWatch(WatchsStorage watch) {
        this.watch = watch;
        // Each saved watch triggers a fresh lookup, so the online text and support flag follow the
        // latest watch.
        refreshOnlineState(watch);
    }

    // 步数轮询计数
    private int pollCount = 0;
    /**
     * 轮询步数任务
     */
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            // The counter is shared with loadSettings, which resets it to 0 before each new poll.
            pollCount++;
            // 间隔10s刷新步数，计数到2时停止轮询
            if (pollCount >= 2) {
                // Trace: loadSettings sets the count to 0; the first run makes it 1 and fetches
                // steps, then reposts; the second run makes it 2, resets it to 0 and does not
                // repost.
                pollCount = 0;
            } else {
                resetSettings();
                handler.postDelayed(this, 10000L);
            }
        }
    };

    private void refreshOnlineState(final WatchsStorage watch) {
        String projectCategoryId = watch.getProjectCate();
        // Without a category id the watch is treated as not always online, so its own online value
        // picks the text, and stepCounterSupported keeps its previous value.
        if (TextUtils.isEmpty(projectCategoryId)) {
            view.showSettingToast(getOnlineTextRes(watch, false));
            view.showSettingWarning(R.string.hbx_step_count_record_now_go);
        } else {
            QueryProjectCategoryTask projectCategoryTask = new QueryProjectCategoryTask(projectCategoryId, projectRepository);

            projectCategoryTask.execute(new ResultCallback<ProjectCateStorage>() {
                @Override
                public void onSuccess(ProjectCateStorage model) {
                    // A null category leaves the toast, the warning and the support flag
                    // unchanged.
                    if (null != model) {
                        if (!model.isAlwaysOnline()) {
                            view.showSettingToast(getOnlineTextRes(watch, false));
                        } else {
                            view.showSettingToast(getOnlineTextRes(watch, true));
                        }

                        // The flag set here is read by resetSettings and syncSettings; because the
                        // lookup is asynchronous, calls made before it returns see the previous
                        // value, which starts as true.
                        if (!model.isStepCounter()) {
                            stepCounterSupported = false;

                            view.showSettingWarning(R.string.hbx_step_count_record_no_support);
                            view.showSettingError(appContext.getString(R.string.hbx_step_count_record_target_none));
                        } else {
                            stepCounterSupported = true;

                            view.showSettingWarning(R.string.hbx_step_count_record_now_go);
                        }
                    }
                }

                // Errors leave the online text and the support flag unchanged.
                @Override
                public void onError(ErrorInfo errorInfo) { }
            });
        }
    }

    @Override
    public void loadSettings() {
        pollCount = 0;
        // Removing first keeps at most one pending pollTask, so calling loadSettings again
        // restarts the 10 s delay instead of stacking polls.
        handler.removeCallbacks(pollTask);
        handler.postDelayed(pollTask, 10000L);
    }

    @Override
    public void resetSettings() {
        // When unsupported, no query is sent and no loading indicator is shown.
        if (stepCounterSupported == false) {
            return;
        }

        // The current time is read on each call, so "today" here is the day of the call.
        Date now = new Date();

        // 登录用户
        String loginUserId = App.getInstance().getLoginUser().getUserid();
        String watchId = watch.getWatchId();

        QueryCalcWalkCountModel model = new QueryCalcWalkCountModel();
        model.setUserId(loginUserId);
        model.setWatchId(watchId);
        // Day bounds are converted from epoch milliseconds to seconds by dividing by 1000, for
        // example 86,400,000 ms becomes 86,400 s.
        model.setStartTime(DateUtils2.startOfDay(now).getTime() / 1000);
        model.setEndTime(DateUtils2.endOfDay(now).getTime() / 1000);

        // Every showLoading is matched by hideLoading in both callbacks below.
        view.showLoading();

        CalcWalkCountTask task = new CalcWalkCountTask(model, stepRepository);

        task.execute(new ResultCallback<CalcWalkCountBean>() {
            @Override
            public void onSuccess(CalcWalkCountBean model) {
                view.hideLoading();

                // A null result hides the indicator without changing the displayed count.
                if (model != null) {            // 获取到有效的步数状态
                    int walkNum = model.getWalkNum();

                    view.showSettingStatus(walkNum);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.hideLoading();
            }
        });
    }

    @Override
    public void syncSettings() {
        // 当前手表的型号是否支持步数功能
        if (stepCounterSupported == false) {

            view.showSettingError(appContext.getString(R.string.hbx_step_count_record_target_none));
            return;
        }

        // 登录用户
        String loginUserId = App.getInstance().getLoginUser().getLoginUserName();
        // This method sends the login user name, while resetSettings and refreshSettings send the
        // user id.
        String watchId = watch.getWatchId();

        QueryStepCountTargetTask task = new QueryStepCountTargetTask(loginUserId, watchId, stepRepository);

        task.execute(new ResultCallback<StepCountTargetStorage>() {

            @Override
            public void onSuccess(StepCountTargetStorage model) {
                // 当前手表的型号是否支持步数功能
                if (stepCounterSupported == false) {

                    // The flag is checked again here because the category lookup may have changed
                    // it while this query was running.
                    view.showSettingError(appContext.getString(R.string.hbx_step_count_record_target_none));

                } else {

                    // A target of 3000 steps is used when the repository returns no record.
                    final long defTarget = 3000;
                    long target = defTarget;

                    if (model != null) {
                        target = model.getTargetStep();
                        // The target also goes to showSettingError as text, for example 8000
                        // becomes the string 8000.
                        view.showSettingError(Long.toString(target));

                    } else {
                        view.showSettingError(Long.toString(defTarget));
                    }

                    // The long target is narrowed to int for the view.
                    view.showSettingValue((int) target);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // 当前手表的型号是否支持步数功能
                if (stepCounterSupported == false) {

                    view.showSettingError(appContext.getString(R.string.hbx_step_count_record_target_none));

                } else {
                    // On failure only the default value of 3000 is shown; unlike the null-record
                    // case, nothing is passed to showSettingError.
                    final int defTarget = 3000;

                    view.showSettingValue(defTarget);
                }

            }
        });
    }

    @Override
    public void refreshSettings() {
        String loginUserId = App.getInstance().getLoginUser().getUserid();
        String watchId = watch.getWatchId();

        // Runs BindDeviceTask with the user id and the current watch id; success and failure are
        // both ignored.
        BindDeviceTask task = new BindDeviceTask(loginUserId, watchId, watchInfoRepository);

        task.execute(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object model) {

            }

            @Override
            public void onError(ErrorInfo errorInfo) {
            }
        });
    }

    /**
     * 获取在线状态的文字资源
     *
     * @param watch        手表
     * @param alwaysOnline 手表是否一直在线
     */
    private int getOnlineTextRes(WatchsStorage watch, boolean alwaysOnline) {
        // The 0 is only a starting value, since both branches below assign a resource id.
        int res = 0;

        if (alwaysOnline) {
            res = R.string.hbx_online;
        } else {
            // Any nonzero getOnline value counts as online, so 1 gives hbx_online and 0 gives
            // hbx_not_online.
            boolean online = watch.getOnline() == 0 ? false : true;
            res = (online ? R.string.hbx_online : R.string.hbx_not_online);
        }

        return res;
    }
}
