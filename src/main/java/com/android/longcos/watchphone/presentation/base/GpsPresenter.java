package com.android.longcos.watchphone.presentation.base;

import com.android.cydetra.watchphone.domain.model.GpsDataShowModel;
import com.android.longcos.watchphone.presentation.ui.listener.LocationSmsCallback;
import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class GpsPresenter extends BasePresenter {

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
     * The callback is supplied through a setter, not at construction.
     */
    public abstract void setCallback(LocationSmsCallback callback);





    public abstract void refreshGps();
}
