/*
 * SetupInfoStore implementation that forwards every call unchanged to a PasswordStorage built from
 * the application context.
 */
package com.cydetra.business.common.repository.impl;

import android.content.Context;

import com.cydetra.business.common.repository.SetupInfoStore;
import com.cydetra.business.watch.storage.PasswordStorage;
import com.cydetra.business.watch.storage.model.SetupInfo;

public class SetupInfoRepository implements SetupInfoStore {

    private final Context context;
    private final PasswordStorage setupStorage;

    public SetupInfoRepository(Context context) {
        this.context = context.getApplicationContext();
        // The storage object is created once here and shared by all methods of this instance.
        this.setupStorage = new PasswordStorage(this.context);
    }

    @Override
    public void saveSetupInfo(SetupInfo setupInfo) {
        setupStorage.saveSetupInfo(setupInfo);
    }

    @Override
    public SetupInfo getSetupInfo() {
        return setupStorage.getSetupInfo();
    }

    @Override
    public void setEnabled(boolean enabled) {
        setupStorage.setEnabled(enabled);
    }

    @Override
    public void setWatchId(String watchId) {
        setupStorage.setWatchId(watchId);
    }

    @Override
    public void clearWatchId(String watchId) {
        setupStorage.clearWatchId(watchId);
    }

}
