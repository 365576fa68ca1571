/*
 * Loads the step records for the current watch and turns them into an average per record and a
 * distance in kilometres. saveStepData stores the time range, list position and type, then posts
 * loadStepCount to a Handler, so the query runs later on that Handler's looper. loadStepCount
 * widens the range to whole days and runs CalcWalkCountTask. On success it computes the figures
 * and passes the result to the view. calcStepRange publishes the figures as a
 * PostSportStepItemDataEvent, but only for the stored position and type.
 */
package com.android.cydetra.watchphone.presentation.heartrate;

import android.os.Handler;

import com.android.cydetra.watchphone.domain.model.CalcWalkCountBean;
import com.android.cydetra.watchphone.domain.model.QueryCalcWalkCountModel;
import com.android.cydetra.watchphone.domain.model.StepsBean;
import com.android.cydetra.watchphone.domain.repository.StepCountRepository;
import com.android.cydetra.watchphone.domain.task2.CalcWalkCountTask;
import com.android.cydetra.watchphone.lyutils.SportStepHelper;
import com.android.longcos.watchphone.presentation.base.StepCountPresenter;
import com.android.longcos.watchphone.presentation.ui.event.PostSportStepItemDataEvent;
import com.ec.a.format.DateUtils2;
import com.ec.core.task.callback.ResultCallback;
import com.ec.common.interactor.data.remote.error.ErrorInfo;
import com.cydetra.business.common.base.App;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StepDataPresenter extends StepCountPresenter {
    private final StepCountRepository stepSource;
    private final View2 view;
    private SportStepHelper.StepData stepData;
    private int startIndex;
    private int stepType;
    private double averageSteps;
    private double totalKm;

    public StepDataPresenter(View2 view, StepCountRepository stepSource) {
        this.view = view;
        this.stepSource = stepSource;
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the presenter, and that thread must have one.
     */
    private Handler handler = new Handler();

    @Override
    public void saveStepData(SportStepHelper.StepData stepData, int startIndex, int stepType) {
        this.stepData = stepData;
        this.startIndex = startIndex;
        this.stepType = stepType;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // loadStepCount reads stepData, so it has to run after saveStepData. Called first,
                // it would dereference a null.
                loadStepCount();
            }
        });
    }

    @Override
    public void loadStepCount() {
        String userid = App.getInstance().getLoginUser().getUserid();
        String watchId = App.getInstance().getCurrentWatch().getWatchId();
        QueryCalcWalkCountModel queryModel = new QueryCalcWalkCountModel();
        queryModel.setUserId(userid);
        queryModel.setWatchId(watchId);
        // Times arrive in seconds. They are multiplied by 1000 for Date, moved to the start of the
        // first day and the end of the last day, then divided back to seconds.
        Date startDate = new Date(stepData.getBeginTime() * 1000L);
        queryModel.setStartTime(DateUtils2.startOfDay(startDate).getTime() / 1000);
        Date endDate = new Date(stepData.getEndTime() * 1000L);
        queryModel.setEndTime(DateUtils2.endOfDay(endDate).getTime() / 1000);
        view.showLoading();
        CalcWalkCountTask calcWalkCountTask = new CalcWalkCountTask(queryModel, stepSource);
        calcWalkCountTask.execute(new ResultCallback<CalcWalkCountBean>() {
            @Override
            public void onSuccess(CalcWalkCountBean calcWalkCountBean) {
                view.hideLoading();
                if (calcWalkCountBean != null) {
                    List<StepsBean> steps = calcWalkCountBean.getSteps();
                    if (steps != null && !steps.isEmpty()) {
                        int stepLen = steps.size();
                        int sumSteps = 0;
                        for (StepsBean bean : steps) {
                            sumSteps += bean.getStepsCount();
                        }
                        // For example, three records of 2000, 3000 and 4000 steps give 9000 / 3 =
                        // 3000.0, and 7000 total steps give 7000 / 0.7 / 1000 = 10.0 km.
                        averageSteps = sumSteps * 1.0 / stepLen;
                        // 按照公里数的表达式=总步数/0.7/1000.
                        totalKm = sumSteps / 0.7 / 1000;

                        // Called with the stored position and type, so a non-empty load always
                        // posts the event.
                        calcStepRange(startIndex, stepType);
                    }
                    // The view gets the result even when the step list is empty. In that case
                    // averageSteps and totalKm keep their previous values.
                    view.onWalkCountLoaded(calcWalkCountBean);
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                view.hideLoading();
            }
        });
    }

    @Override
    public void calcStepRange(int index, int type) {
        // Calls with any other position or type post nothing, because the figures belong only to
        // the item given to saveStepData.
        if (index == startIndex && stepType == type) {
            PostSportStepItemDataEvent event = new PostSportStepItemDataEvent();
            event.position = index;
            event.type = type;
            event.averageSteps = averageSteps;
            event.totalKm = totalKm;
            EventBus.getDefault().post(event);
        }
    }
}
