/*
 * Contract for a schedule edit screen. The presenter fills the name, enabled flag, time,
 * date-time, repeat text and weekday checks through View, and callers set the name and times,
 * save, remove or clear schedules and read the count. View2 binds View's calls to screen rows
 * whose names differ from the generic ones, so each default below records where a value lands.
 */
package com.android.longcos.watchphone.presentation.base;

import com.android.cydetra.watchphone.domain.model.ScheduleModel;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class SchedulePresenter extends BasePresenter {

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
     * The edit screen, in its own words: the contract's calls go to the row of the screen they
     * fill. showLoading and dismissLoading show and hide its spinner, finishPage closes it.
     */
    public interface View2 extends View {
        void setContent(String content);

        void setNoRepeatDate(String date);

        void setNoRepeatTime(String time);

        void setRepeatTime(String time);

        void setRepeatText(String repeat);

        void showNoRepeatDate(boolean show);

        void showNoRepeatTime(boolean show);

        void showRepeatTime(boolean show);

        void showTimeDialog(int hour, int minute, int second);

        void showDateTimeDialog(int year, int month, int day, int hour, int minute, int second);

        void dismissLoading();

        @Override
        default void showName(String name) {
            // The name becomes the schedule's content text.
            setContent(name);
        }

        @Override
        default void showRepeat(String repeat) {
            // The repeat text fills the no-repeat date row; the repeat text row is filled by
            // showTitle.
            setNoRepeatDate(repeat);
        }

        @Override
        default void showTip(String tip) {
            // The tip fills the no-repeat time row.
            setNoRepeatTime(tip);
        }

        @Override
        default void showError(String msg) {
            // The error message fills the repeat time row.
            setRepeatTime(msg);
        }

        @Override
        default void showTitle(String title) {
            setRepeatText(title);
        }

        @Override
        default void showEnabled(boolean enabled) {
            // showEnabled, showMonday and showTuesday toggle the no-repeat date, no-repeat time
            // and repeat time rows in that order.
            showNoRepeatDate(enabled);
        }

        @Override
        default void showMonday(boolean checked) {
            showNoRepeatTime(checked);
        }

        @Override
        default void showTuesday(boolean checked) {
            showRepeatTime(checked);
        }

        @Override
        default void showTime(int hour, int minute, int second) {
            // The time and date-time calls open the matching pickers at the values given, so
            // showTime(8, 30, 0) opens showTimeDialog at 8:30:00.
            showTimeDialog(hour, minute, second);
        }

        @Override
        default void showDateTime(int year, int month, int day, int hour, int minute, int second) {
            showDateTimeDialog(year, month, day, hour, minute, second);
        }

        @Override
        default void showProgress() {
            // showLoading is both View's own call and the target of showProgress, so one spinner
            // serves both.
            showLoading();
        }

        @Override
        default void hideProgress() {
            // Hiding the progress calls dismissLoading, the screen's pair to showLoading.
            dismissLoading();
        }
    }

    public abstract void loadSchedules();

    public abstract void saveSchedule(ScheduleModel scheduleModel);


    public abstract void setScheduleName(String name);

    public abstract void removeSchedule(int id);

    public abstract void setScheduleTime(int hour, int minute, int second);

    public abstract void setScheduleDateTime(int year, int month, int day, int hour, int minute, int second);

    public abstract int getScheduleCount();

    public abstract void clearSchedules();

}
