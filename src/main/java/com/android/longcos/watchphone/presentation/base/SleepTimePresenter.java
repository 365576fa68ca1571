package com.android.longcos.watchphone.presentation.base;

import com.android.cydetra.watchphone.domain.model.SleepTimeBean;
import com.android.longcos.watchphone.presentation.model.SleepTimeModel;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

import java.util.Calendar;
import java.util.List;

public abstract class SleepTimePresenter extends BasePresenter {

    public interface View extends BaseView {
        void showLoading();

        void showSleepTimes(List<SleepTimeBean> sleepTimes);

        void showMessage(String msg);

        void hideLoading();

        void showSleepTimeModels(List<SleepTimeModel> sleepTimeModels);

        void showError(String msg);

        void showTitle(String title);

        void showTip(String tip);
    }

    /**
     * The sleep screen: the day chart (hourly samples), the month chart (one day each) and the
     * texts of the picked day and of the month's average.
     */
    public interface View2 extends BaseView {
        void showSleepTimes(List<SleepTimeBean> sleepTimes);

        void showSleepTimeModels(List<SleepTimeModel> sleepTimeModels);

        /** The picked day's sleep time (light and deep). */
        void showError(String text);

        void showDayDeepSleepTime(String text);

        /** The month's average deep sleep time. */
        void showTitle(String text);

        /** The month's average sleep time. */
        void showTip(String text);
    }

    public abstract void loadSleepTimes();

    public abstract void setSleepTime(int hour, int minute, int second);

    /**
     * getSleepTimes and getSleepTimeBeans both return List<SleepTimeBean>; this contract does not
     * say how they differ.
     */
    public abstract List<SleepTimeBean> getSleepTimes();

    public abstract List<SleepTimeBean> getSleepTimeBeans();

    /**
     * SleepTimeModel comes from the presentation package and SleepTimeBean from the domain
     * package, and the view has a show method for each.
     */
    public abstract List<SleepTimeModel> getSleepTimeModels();

    /**
     * Returns a java.util.Calendar, which is mutable.
     */
    public abstract Calendar getSleepCalendar();

}
