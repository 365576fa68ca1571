package com.android.longcos.watchphone.presentation.base;

import android.support.annotation.StringRes;

import com.android.cydetra.watchphone.domain.model.WatchSettingBean;
import com.android.longcos.watchphone.presentation.ui.listener.LocationSmsCallback;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class WatchSettingPresenter extends BasePresenter {

    public interface View extends BaseView {
        void showLoading();
        void showMessage(String errMsg);
        void showEnabled(boolean enabled);
        /**
         * Reports two switch states in one call.
         */
        void showEnabledPair(boolean firstEnabled, boolean secondEnabled);
        void hideLoading();
        void showError(String errMsg);

        void showVibrate(boolean vibrateValue);

        void showEmpty();

        void showNotify(boolean notifyValue);

        void showLight(boolean lightValue);

        /**
         * Shows or hides the power-saving row, as the watch model supports it.
         */
        void showMessage(boolean shown);

        /**
         * Shows or hides the volume row, as the watch model supports it.
         */
        void showVolumeSetting(boolean shown);

        /**
         * Asks the user to confirm turning power saving on.
         */
        void showPowerSaveConfirm();

        /**
         * Tells the user the watch does not support the function.
         */
        void showNotSupported();
    }

    /**
     * The screen's side of View: waiting shows as the screen's progress, messages as its toasts,
     * and the rows' visibility as its showEnabled (power saving) and showVibrate (volume).
     */
    public interface View2 extends View {
        @Override
        default void showLoading() {
            showProgress();
        }

        @Override
        default void hideLoading() {
            hideProgress();
        }

        @Override
        default void showMessage(@StringRes int resId) {
            showToast(resId);
        }

        @Override
        default void showMessage(boolean shown) {
            showEnabled(shown);
        }

        @Override
        default void showVolumeSetting(boolean shown) {
            showVibrate(shown);
        }
    }

    /**
     * How a position maps to an option is not defined here.
     */
    public abstract void setOptionEnabled(int position, boolean isChecked);

    public abstract void queryNeedSendSms(LocationSmsCallback callback);

    public abstract void setAutoMode(boolean isAuto);

    public abstract boolean isAutoMode();

    public abstract void loadSettings();

    /**
     * Levels are addressed by int, and no range is fixed for them.
     */
    public abstract void setLevelEnabled(int level, boolean isEnable);

    public abstract void setNotifyEnabled(boolean isEnable);

    /**
     * Volume and brightness are read as ints with no range set by this contract.
     */
    public abstract int getVolumeLevel();

    public abstract void setVibrateEnabled(boolean isEnable);

    public abstract int getBrightnessLevel();

    public abstract void setLightEnabled(boolean isEnable);

    /**
     * Returns the whole settings bean in one piece.
     */
    public abstract WatchSettingBean getWatchSetting();
}
