/*
 * Defines the monitoring contract between presenter and view. The presenter takes a device id, a
 * LocationSmsCallback listener, and enabled and auto-start flags. It runs the monitor through
 * start, pause, resume and stop, takes pushed MonitorMsgBean messages, checks status, syncs
 * settings and opens feature screens. The view mirrors this through checked setters for the
 * monitor, auto-start, sleep mode and each feature toggle. It also gets status and device-name
 * text, a dialog, loading and error feedback, started and stopped callbacks, and an open method
 * for each feature screen.
 */
package com.android.longcos.watchphone.presentation.base;

import android.support.annotation.StringRes;

import com.android.longcos.watchphone.presentation.model.longcospush.MonitorMsgBean;
import com.android.longcos.watchphone.presentation.ui.listener.LocationSmsCallback;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

/**
 * 监控
 */
public abstract class MonitorPresenter extends BasePresenter {

    public abstract void setDeviceId(final String deviceId);

    public abstract void pauseMonitor();

    public abstract void setMonitorEnabled(final boolean enabled);

    /**
     * isMonitoring is the only presenter method here that returns state; every other one is void,
     * so the view otherwise learns of state only through MonitorView callbacks.
     */
    public abstract boolean isMonitoring();

    public abstract void setMonitorListener(final LocationSmsCallback listener);

    public abstract void resumeMonitor();

    public abstract void stopMonitor();

    public abstract void startMonitor();

    public abstract void setAutoStart(final boolean autoStart);

    /**
     * Takes a single pushed message bean per call; how it maps onto view callbacks is left to the
     * implementation.
     */
    public abstract void handleMonitorMsg(final MonitorMsgBean msgBean);

    public abstract void showSettings();

    public abstract void checkStatus();

    /**
     * Each open* method here leads to a MonitorView callback that opens its screen.
     */
    public abstract void openHeartRate();

    public abstract void openSleep();

    public abstract void openSteps();

    public abstract void openLocation();

    public abstract void openAlarm();

    public abstract void openBattery();

    public abstract void openSos();

    public abstract void syncSettings();

    /**
     * Extends BaseView and adds monitor-specific loading, error and dialog calls beside it.
     */
    public interface MonitorView extends BaseView {

        void openSettingsView();

        void setMonitorChecked(final boolean isChecked);

        void showStatusText(final String status);

        void setAutoStartChecked(final boolean isChecked);

        void setHeartRateChecked(final boolean isChecked);

        void setSleepChecked(final boolean isChecked);

        void setStepsChecked(final boolean isChecked);

        void setLocationChecked(final boolean isChecked);

        void setAlarmChecked(final boolean isChecked);

        void setBatteryChecked(final boolean isChecked);

        void setSosChecked(final boolean isChecked);

        void setSleepModeChecked(final boolean isChecked);

        void refreshMonitorView();

        void openSleepView();

        void openStepsView();

        void openLocationView();

        void openAlarmView();

        void openBatteryView();

        void openSosView();

        void showMonitorDialog(final String msg);

        void showDeviceName(final String deviceName);

        void onMonitorStarted();

        void onMonitorStopped();

        /**
         * showMonitorLoading and hideMonitorLoading form a pair; a view that shows a spinner on
         * the first must dismiss it on the second.
         */
        void showMonitorLoading();

        void hideMonitorLoading();

        void showMonitorError(final String error);

        /**
         * The presenter's messages show as the screen's toasts.
         */
        @Override
        default void showMessageRes(@StringRes int resId) {
            showToast(resId);
        }
    }

}
