/*
 * Contract for the register screen that sets up a watch's Wi-Fi. Callers load the device info,
 * send an SSID and password, then save the full device settings with MAC, model, version and watch
 * id. View reports progress, status, messages and a success flag. View2 keeps the screen's own
 * names, with a default turning each generic call into one of them.
 */
package com.android.longcos.watchphone.presentation.base;

import android.support.annotation.StringRes;

import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class DeviceBindPresenter extends BasePresenter {

    public interface View extends BaseView {
        void showLoading();
        void showStatus(int status);
        void showMessage(String msg);
        void showResult(boolean isSuccess);
        void hideLoading();
    }

    /**
     * The register screen's callback. The presenter's calls that the screen names otherwise
     * reach the screen's methods through the defaults below.
     */
    public interface View2 extends View {
        void showProgress();

        void hideProgress();

        void showTip(CharSequence msg);

        void showTipRes(@StringRes int msg);

        void openLoginPage();

        void closeRegisterPage();

        /**
         * Loading and progress are one indicator on this screen, and overriding only one of the
         * two names would split them.
         */
        default void showLoading() {
            showProgress();
        }

        default void hideLoading() {
            hideProgress();
        }

        /**
         * A toast by resource id becomes a tip by resource, so the screen has a single message
         * surface.
         */
        default void showToast(@StringRes int msg) {
            showTipRes(msg);
        }

        /**
         * A successful registration opens the login page; the register page closes only through
         * finishPage.
         */
        default void onRegisterSuccess() {
            openLoginPage();
        }

        default void finishPage() {
            closeRegisterPage();
        }
    }

    public abstract void loadDeviceInfo();

    public abstract void connectWifi(String ssid,String password);

    public abstract void saveDeviceSettings(String ssid, String password, String mac, String model, String version,
                                            String watchId);

}
