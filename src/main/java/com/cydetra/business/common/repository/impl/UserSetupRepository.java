/*
 * UserSetupStore implementation that forwards each call to UserSetupStorage. The only renaming is
 * setMapType, which forwards to saveMapType.
 */
package com.cydetra.business.common.repository.impl;

import android.content.Context;

import com.cydetra.business.common.repository.UserSetupStore;
import com.cydetra.business.watch.storage.UserSetupStorage;
import com.cydetra.business.watch.storage.model.UserSetupInfo;

public class UserSetupRepository implements UserSetupStore {

    private final Context context;
    private final UserSetupStorage userSetupStorage;

    public UserSetupRepository(Context context) {
        this.context = context.getApplicationContext();
        // The storage receives the context argument exactly as it was passed, while the field
        // holds its application context.
        this.userSetupStorage = new UserSetupStorage(context);
    }

    @Override
    public void saveUserSetupInfo(String watchId, UserSetupInfo userSetupInfo) {
        userSetupStorage.saveUserSetupInfo(watchId, userSetupInfo);
    }

    @Override
    public UserSetupInfo getUserSetupInfo(String watchId) {
        return userSetupStorage.getUserSetupInfo(watchId);
    }

    @Override
    public void setMapType(String watchId, UserSetupInfo.MapTypeEnum mapTypeEnum) {
        // Storing the map type through this call goes to the same UserSetupStorage that getMapType
        // reads.
        userSetupStorage.saveMapType(watchId, mapTypeEnum);
    }

    @Override
    public UserSetupInfo.MapTypeEnum getMapType(String watchId) {
        return userSetupStorage.getMapType(watchId);
    }

    @Override
    public void setUserEnabled(String watchId, boolean enable) {
        userSetupStorage.setUserEnabled(watchId, enable);
    }

    @Override
    public boolean isUserEnabled(String watchId) {
        return userSetupStorage.isUserEnabled(watchId);
    }

}
