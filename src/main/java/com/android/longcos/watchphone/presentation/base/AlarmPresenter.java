/*
 * Contract for an alarm editing screen. The presenter fills in the alarm's name, on/off state,
 * time, date-time, repeat text and weekday checks through View, and callers drive it by setting
 * the name and times, saving, removing or loading alarms. View2 points BaseView's generic calls at
 * the create screen's own spinner, message and closing methods.
 */
package com.android.longcos.watchphone.presentation.base;

import com.android.cydetra.watchphone.domain.model.ScheduleModel;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class AlarmPresenter extends BasePresenter {

    public interface View extends BaseView {
        void showLoading();

        void showName(String name);
        void showEnabled(boolean enabled);

        void showTime(int hour, int minute, int second);

        void showDateTime(int year, int month, int day, int hour, int minute, int second);

        void showRepeat(String repeat);

        void showMonday(boolean checked);

        void showTip(String tip);

        void showTuesday(boolean checked);

        void showError(String msg);
        void showTitle(String title);
    }

    /**
     * The create screen: showProgress and hideProgress show and hide its spinner, showMessage
     * shows a message, and showLoading closes it once the work is done.
     */
    public interface View2 extends View {

        /**
         * Hiding the loading state and hiding the progress spinner are one action here, so both
         * names stay in step.
         */
        @Override
        default void hideLoading() {
            hideProgress();
        }

        @Override
        default void showToast(int resId) {
            // A toast given by resource id becomes the screen's resource message, so toasts and
            // messages share one display.
            showMessage(resId);
        }

        @Override
        default void finishPage() {
            // Closing the page runs through showLoading, so whatever an implementer puts in
            // showLoading is what finishPage does.
            showLoading();
        }
    }

    public abstract int getAlarmCount();

    public abstract void saveAlarm(ScheduleModel scheduleModel);

    public abstract void setAlarmName(String name);

    public abstract void removeAlarm(int id);

    public abstract void setAlarmTime(int hour, int minute, int second);

    public abstract void setAlarmDateTime(int year, int month, int day, int hour, int minute, int second);

    public abstract void loadAlarms();

}
