package com.cydetra.base;

import android.app.Application;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.ServiceSettings;
import com.android.cydetra.watchphone.lyutils.DarkSkinInstaller;
import com.cydetra.business.common.storage.DatabaseProvider;
import com.cydetra.longpush.sdk.CydeTraPushInterface;

/**
 * Sets up, once at application start, what the app's screens and services use.
 */
public class AppInitializer {

    private static final AppInitializer INSTANCE = new AppInitializer();

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        CydeTraPushInterface.init(application);
        DatabaseProvider.init(application);
        // The AMap location and search SDKs start only once their privacy terms are shown and agreed.
        AMapLocationClient.updatePrivacyShow(application, true, true);
        AMapLocationClient.updatePrivacyAgree(application, true);
        ServiceSettings.updatePrivacyShow(application, true, true);
        ServiceSettings.updatePrivacyAgree(application, true);
        // The dark skin the settings screen switches to, copied from the app's assets.
        DarkSkinInstaller.install(application);
    }
}
