/*
 * Contract for the step count screen. The presenter loads steps, computes them over a start and
 * end range, and saves a day's step data with today's count. View takes the computed
 * CalcWalkCountBean, and View2, which is separate from View, receives the same bean through
 * onWalkCountLoaded.
 */
package com.android.longcos.watchphone.presentation.base;

import com.android.cydetra.watchphone.domain.model.CalcWalkCountBean;
import com.android.cydetra.watchphone.lyutils.SportStepHelper;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class StepCountPresenter extends BasePresenter  {

    public interface View extends BaseView {

        void showStepCount(CalcWalkCountBean calcWalkCountBean);
    }

    /**
     * A step chart page: the steps of its week or month, with loading shown meanwhile.
     */
    public interface View2 extends BaseView {

        void onWalkCountLoaded(CalcWalkCountBean calcWalkCountBean);
    }

    public abstract void loadStepCount();

    public abstract void calcStepRange(int start,int end);


    public abstract void saveStepData(SportStepHelper.StepData stepData, int curDay, int todayCount);
}
