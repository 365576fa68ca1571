package com.android.longcos.watchphone.presentation.base;

import com.ec.framework.core.ui.mvp.base.BasePresenter;
import com.ec.framework.core.ui.mvp.base.BaseView;

public abstract class DeviceBindPresenter extends BasePresenter {

    /**
     * Loading is shown and hidden by two separate calls.
     */
    public interface View extends BaseView {
        void showLoading();
        void showStatus(int status);
        void showMessage(String msg);
        void showResult(boolean isSuccess);
        void hideLoading();
    }

    public abstract void loadDeviceInfo();

    public abstract void connectWifi(String ssid,String password);

    /**
     * All six arguments are Strings, so a swapped ssid, password, mac, model, version or watchId
     * still compiles; keep this order at call sites.
     */
    public abstract void saveDeviceSettings(String ssid, String password, String mac, String model, String version,
                                            String watchId);

}
