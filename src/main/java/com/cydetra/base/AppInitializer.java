package com.cydetra.base;

import android.app.Application;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.ServiceSettings;
import com.android.cydetra.watchphone.lyutils.DarkSkinInstaller;
import com.cydetra.business.common.base.App;
import com.cydetra.business.common.model.LoginUserStorage;
import com.cydetra.business.common.repository.impl.UserSetupRepository;
import com.cydetra.business.common.storage.DatabaseProvider;
import com.cydetra.longpush.sdk.CydeTraPushInterface;
import com.cydetra.module.changeskin.SkinManager;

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
        // The skin stays as the remembered user left the settings screen's switch.
        LoginUserStorage loginUser = App.getInstance().getLoginUser();
        if (loginUser != null && new UserSetupRepository(application).isUserEnabled(loginUser.getLoginUserName())) {
            SkinManager.getInstance().changeSkin(DarkSkinInstaller.getSkinPath(), "ec.darkskin", null);
        }
    }
}
