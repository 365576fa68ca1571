/*
 * Persists one SetupInfo record and updates its enabled flag and watch id individually.
 */
package com.cydetra.business.common.repository;

import com.cydetra.business.watch.storage.model.SetupInfo;

public interface SetupInfoStore {

    void saveSetupInfo(SetupInfo setupInfo);

    SetupInfo getSetupInfo();

    void setEnabled(boolean enabled);

    void setWatchId(String watchId);

    /**
     * Takes the watch id as an argument.
     */
    void clearWatchId(String watchId);

}
