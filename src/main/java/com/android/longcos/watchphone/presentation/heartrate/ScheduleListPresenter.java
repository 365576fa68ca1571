/*
 * Drives the schedule list screen for the current watch. onCreate either flags the screen when no
 * watch is selected or defers loadScheduleList, which queries the schedules by login user id and
 * watch id and caches them in scheduleList before handing them to the view. saveScheduleList and
 * toggleSchedule run write tasks and report through toasts, and a successful save reloads the
 * list. clearScheduleList compares the cached list size with a per-watch limit to decide whether
 * the view may open the add screen; the limit comes from the project category or defaults to 20.
 * Every task except the limit lookup is bracketed by showProgress and hideProgress.
 */
package com.android.longcos.watchphone.presentation.heartrate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.cydetra.watchphone.domain.repository.ProjectRepository;
import com.android.cydetra.watchphone.domain.repository.ScheduleRepository;
import com.android.cydetra.watchphone.domain.task2.DeleteScheduleTask2;
import com.android.cydetra.watchphone.domain.task2.QueryProjectCategoryTask;
import com.android.cydetra.watchphone.domain.task2.QueryScheduleListTask;
import com.android.cydetra.watchphone.domain.task2.SaveSchedulesTask;
import com.android.cydetra.watchphone.domain.model.ScheduleModel;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.ProjectCateStorage;
import com.cydetra.business.common.model.WatchsStorage;
import com.cydetra.business.watchsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 日程列表
 *
 */
public class ScheduleListPresenter extends com.android.longcos.watchphone.presentation.base.ScheduleListPresenter {
    private final View2 view;
    private final Context context;
    private final ScheduleRepository scheduleRepository;
    private final ProjectRepository projectRepository;

    public ScheduleListPresenter(View2 view, Context context, ScheduleRepository scheduleRepository, ProjectRepository projectRepository) {
        this.view = view;
        // Stores the application context, so the string lookup in showLimitTip does not depend on
        // the lifetime of the context passed in.
        this.context = context.getApplicationContext();
        this.scheduleRepository = scheduleRepository;
        this.projectRepository = projectRepository;
    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so that thread needs
     * a Looper, and posted work runs on it.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle bundle) {
        // With no current watch it calls showEnabled(true) and loads nothing; otherwise it calls
        // showEnabled(false) and posts the load, so loading runs after onCreate returns rather
        // than inside it.
        if (App.getInstance().getCurrentWatch() == null) {
            view.showEnabled(true);
        } else {
            view.showEnabled(false);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadScheduleList();
                }
            });
        }
    }

    /**
     * Cache of the last successful query, cleared and refilled in place, so showScheduleList
     * always receives the same list object. showLimitTip counts it, so before the first load the
     * count is 0.
     */
    private List<ScheduleModel> scheduleList = new ArrayList<>();

    @Override
    public void loadScheduleList() {
        WatchsStorage currentWatch = App.getInstance().getCurrentWatch();
        // Without a current watch the method returns silently, with no progress shown.
        if (null != currentWatch) {
            String loginUserId = App.getInstance().getLoginUser().getUserid();
            String watchId = currentWatch.getWatchId();
            view.showProgress();
            new QueryScheduleListTask(loginUserId, watchId,scheduleRepository)
                    .execute(new ResultCallback<List<ScheduleModel>>() {
                        @Override
                        public void onSuccess(List<ScheduleModel> scheduleModels) {
                            // Clearing before adding means a null or empty result leaves an empty
                            // list, which is still passed to the view.
                            scheduleList.clear();
                            if (null != scheduleModels && !scheduleModels.isEmpty()) {
                                scheduleList.addAll(scheduleModels);
                            }
                            view.showScheduleList(scheduleList);
                            view.hideProgress();
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            // On error the cached list and the view keep their previous contents.
                            view.hideProgress();
                        }
                    });
        }
    }

    @Override
    public void saveScheduleList(List<ScheduleModel> scheduleModels) {
        // Null or empty input does nothing: no task, no progress, no toast.
        if (null != scheduleModels && !scheduleModels.isEmpty()) {
            view.showProgress();
            new SaveSchedulesTask(scheduleModels,scheduleRepository)
                    .execute(new ResultCallback<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            view.hideProgress();
                            view.showToast(R.string.hbx_common_del_tip_2);
                            // Reloads after a successful save so the cached list, and the count
                            // used by showLimitTip, match what was stored.
                            loadScheduleList();
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            view.hideProgress();
                            view.showToast(R.string.hbx_common_del_tip_3);
                        }
                    });
        }
    }

    @Override
    public void toggleSchedule(final ScheduleModel scheduleModel, final boolean isChecked) {
        // The status is written into the caller's model before the task runs: checked gives 1,
        // unchecked gives 0.
        if (isChecked) {
            scheduleModel.setSchedulestatus(1);
        } else {
            scheduleModel.setSchedulestatus(0);
        }
        view.showProgress();
        new DeleteScheduleTask2(scheduleModel,scheduleRepository)
                .execute(new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        view.hideProgress();
                        view.showToast(R.string.hbx_schedule_edit_s);
                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        view.hideProgress();
                        view.showToast(R.string.hbx_schedule_edit_f);
                        // On error the model is rolled back to the opposite status, e.g. a check
                        // that set 1 is reset to 0, and then showEmpty is called.
                        if (isChecked) {
                            scheduleModel.setSchedulestatus(0);
                        } else {
                            scheduleModel.setSchedulestatus(1);
                        }
                        view.showEmpty();
                    }
                });
    }

    @Override
    public void clearScheduleList() {
        // Does nothing unless isScheduleEnabled holds, that is, a watch with a non-empty id is
        // selected.
        if (isScheduleEnabled()) {
            WatchsStorage currentWatch = App.getInstance().getCurrentWatch();
            if (currentWatch != null) {
                String projectCate = currentWatch.getProjectCate();
                if (TextUtils.isEmpty(projectCate)) {
                    // An empty project category uses a limit of 20 without a lookup.
                    showLimitTip(20);
                } else {
                    new QueryProjectCategoryTask(projectCate, projectRepository)
                            .execute(new ResultCallback<ProjectCateStorage>() {
                                @Override
                                public void onSuccess(ProjectCateStorage projectCate) {
                                    // A null category from a successful lookup shows nothing at
                                    // all; a failed lookup falls back to the limit of 20.
                                    if (null != projectCate) {
                                        showLimitTip(projectCate.getScheduleNum());
                                    }
                                }

                                @Override
                                public void onError(ErrorInfo error) {
                                    showLimitTip(20);
                                }
                            });
                }
            }
        }
    }

    /**
     * 根据服务器返回的数据显示不同的提示
     */
    private void showLimitTip(int limitNumber) {
        // Uses the cached count. With limit 20, 19 schedules open the add screen, while 20 put the
        // limit into the hbx_schedule_so_much message instead.
        int number = scheduleList.size();
        if (number < limitNumber) {
            view.openAddSchedule();
        } else {
            String messageFormat = context.getString(R.string.hbx_schedule_so_much);
            String expected = String.format(messageFormat, limitNumber);
            view.showScheduleLimit(expected);
        }
    }

    @Override
    public boolean isScheduleEnabled() {
        WatchsStorage currentWatch = App.getInstance().getCurrentWatch();
        // True only when a watch is selected and its watch id is non-empty.
        return null != currentWatch && !TextUtils.isEmpty(currentWatch.getWatchId());
    }
}
