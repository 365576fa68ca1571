/*
 * Contract for the health monitoring settings screen. The presenter switches the health, heart,
 * sleep and step features on or off, keeps start, end and step ranges, starts and stops measuring,
 * exports or clears data, and formats start and end times as text. View shows data type, range,
 * unit and texts, and asks the screen to offer time and weekday pickers. View2 maps those picker
 * requests onto the screen's existing showDataRange and showDataType, and the progress dialog onto
 * BaseView's loading.
 */
package com.android.longcos.watchphone.presentation.base;

import android.support.annotation.StringRes;

import com.android.longcos.watchphone.presentation.ui.listener.LocationSmsCallback;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class HealthDataPresenter extends BasePresenter {

    public interface View extends BaseView {
        void showDataType(int dataType);

        void showDataRange(int hour, int min, int startTime);

        void showMessage(String errMsg);

        void showError(String errMsg);

        void showTitle(String values);

        void showTip(String time);

        void showTime(String time);

        void showUnit(String unit);

        void showProgressDialog();

        void dismissProgressDialog();

        /**
         * Offers a time to pick for the given row (1 to 4), starting at hour and minute.
         */
        void showTimePicker(int type, int hour, int minute);

        /**
         * Offers the weekdays to pick, starting with the given bitmask.
         */
        void showWeekPicker(int week);
    }

    /**
     * The screen's side of View: its showDataRange picks a time, its showDataType picks weekdays,
     * its showLoading and hideLoading show the wait and toasts by resource go to showToastRes.
     */
    public interface View2 extends View {
        void showToastRes(@StringRes int resId);

        @Override
        default void showToast(@StringRes int resId) {
            // All resource toasts go to showToastRes, so the screen keeps one method for them.
            showToastRes(resId);
        }

        @Override
        default void showProgressDialog() {
            // The progress dialog and BaseView's loading are the same indicator here, shown and
            // dismissed as a pair.
            showLoading();
        }

        @Override
        default void dismissProgressDialog() {
            hideLoading();
        }

        @Override
        default void showTimePicker(int type, int hour, int minute) {
            // The three values keep their order. The row lands in showDataRange's hour, the hour
            // in min and the minute in startTime, so showTimePicker(2, 7, 30) arrives as
            // showDataRange(2, 7, 30). An implementer must read those parameters as row, hour and
            // minute.
            showDataRange(type, hour, minute);
        }

        @Override
        default void showWeekPicker(int week) {
            // The weekday bitmask arrives unchanged as showDataType's dataType.
            showDataType(week);
        }
    }

    public abstract void loadHealthData();

    public abstract void setDataType(int position);

    public abstract void setDataRange(int hour, int min);

    public abstract void loadSmsRequirement(LocationSmsCallback callback);

    public abstract void setHealthEnabled(boolean isEnable);

    public abstract void refreshHealthData();

    public abstract void setHeartEnabled(boolean isEnable);

    public abstract void setStartRange(int min, int max);

    public abstract void startMeasure();

    public abstract void setSleepEnabled(boolean isEnable);

    public abstract void setEndRange(int min, int max);

    public abstract void stopMeasure();

    public abstract void setStepRange(int min, int max);

    public abstract void clearHealthData();

    /**
     * This takes minutes and seconds and returns the display text, so the screen does not format
     * times itself; formatEndTime works the same way.
     */
    public abstract String formatStartTime(int min, int seconds);

    public abstract void exportHealthData();

    public abstract String formatEndTime(int min, int seconds);



}
