package com.android.longcos.watchphone.presentation.base;

import com.android.cydetra.watchphone.domain.model.GpsDataShowModel;
import com.android.longcos.watchphone.presentation.ui.listener.LocationSmsCallback;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class GpsPresenter extends BasePresenter {

    /**
     * What the single-watch map screens implement: the presenter's progress calls reach
     * startLoading/stopLoading where a screen names them so, and the address text reaches showText.
     */
    public interface View2 extends BaseView {
        void showLocation(double latitude, double longitude);

        void showGpsData(GpsDataShowModel gpsDataShowModel);

        void showEnabled(boolean noWatch);

        default void showMessage(String address) {
            showText(address);
        }

        default void showText(String text) {
        }

        @Override
        default void showProgress() {
            startLoading();
        }

        @Override
        default void hideProgress() {
            stopLoading();
        }

        default void startLoading() {
        }

        default void stopLoading() {
        }
    }

    public interface View extends BaseView {
        void showLoading();
        void showGpsData(GpsDataShowModel gpsDataShowModel);
        void showMessage(String errMsg);
        void showEnabled(boolean enabled);
        void showLocation(double latitude, double longitude);
        void hideLoading();
    }

    public abstract void loadGpsData();

    public abstract void setGpsEnabled(boolean isEnable);

    /**
     * Longitude comes first here, the reverse of View.showLocation(latitude, longitude).
     */
    public abstract void convertLocation(double gg_lon, double gg_lat);

    /**
     * Answers through the callback whether locating the watch needs an SMS first.
     */
    public abstract void queryNeedSendSms(LocationSmsCallback callback);





    public abstract void refreshGps();
}
