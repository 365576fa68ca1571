package com.android.longcos.watchphone.presentation.base;

import android.support.annotation.StringRes;

import com.android.cydetra.watchphone.domain.model.WifiHotSpotModel;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

import java.util.List;

/**
 * Works on WifiHotSpotModel, the type that WifiHotSpotMapper produces; that mapper can return a
 * null list or null entries.
 */
public abstract class WifiHotSpotPresenter extends BasePresenter {

    public interface View extends BaseView {
        void showLoading();
        void showHotSpotList(List<WifiHotSpotModel> list);
        void showMessage(String errMsg);
        void showEnabled(boolean enabled);
        void hideLoading();

        void showError(String error);

        void showConnected(boolean connected);

        void showScanning(boolean scanning);

        /**
         * The watch's scan is over (answered or timed out): the phone's own networks are added
         * and the list is offered.
         */
        void showScanFinished();

        /**
         * The watch took the chosen network: the screen's work is done.
         */
        void onWifiSetSuccess();
    }

    /**
     * The screen's side of View: waiting shows as the screen's progress and messages as its
     * toasts.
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
    }

    public abstract void scanWifi();

    public abstract void connectHotSpot(String ssid, String password);

    /**
     * A presenter entry point that takes models, separate from the view's showHotSpotList.
     */
    public abstract void showHotSpots(List<WifiHotSpotModel> wifiHotSpotModels);

    /**
     * Reports the connect outcome together with the watch name and a token.
     */
    public abstract void sendWifiResult(boolean isSuccess, String watchName, String token);

    public abstract boolean isWifiEnabled();

    public abstract void saveHotSpots(List<WifiHotSpotModel> wifiHotSpotModels);

}
