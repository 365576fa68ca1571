package com.android.longcos.watchphone.presentation.base;

import com.android.cydetra.watchphone.domain.model.ScheduleModel;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

/**
 * Same shape as AlarmPresenter and also built on ScheduleModel, with clearSchedules added.
 */
public abstract class SchedulePresenter extends BasePresenter {

    public interface View extends BaseView {
        void showLoading();

        void showName(String name);

        void showEnabled(boolean enabled);

        void showTime(int hour, int minute, int second);

        /**
         * The order is year, month, day, hour, minute, second, matching setScheduleDateTime; the
         * base of month is not fixed here.
         */
        void showDateTime(int year, int month, int day, int hour, int minute, int second);

        void showRepeat(String repeat);


        void showMonday(boolean checked);

        void showTip(String tip);

        void showTuesday(boolean checked);

        void showError(String msg);

        void showTitle(String title);

    }

    public abstract void loadSchedules();

    public abstract void saveSchedule(ScheduleModel scheduleModel);


    public abstract void setScheduleName(String name);

    /**
     * Removal goes by int id, and saving takes the whole model.
     */
    public abstract void removeSchedule(int id);

    public abstract void setScheduleTime(int hour, int minute, int second);

    public abstract void setScheduleDateTime(int year, int month, int day, int hour, int minute, int second);

    public abstract int getScheduleCount();

    public abstract void clearSchedules();

}
