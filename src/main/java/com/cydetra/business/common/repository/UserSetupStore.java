/*
 * Per-watch user settings: a full UserSetupInfo record, its map type and a user-enabled flag, all
 * keyed by watch id.
 */
package com.cydetra.business.common.repository;

import com.cydetra.business.watch.storage.model.UserSetupInfo;

public interface UserSetupStore {

    void saveUserSetupInfo(String watchId, UserSetupInfo userSetupInfo);

    UserSetupInfo getUserSetupInfo(String watchId);

    /**
     * Pairs with getMapType for the same watch id.
     */
    void setMapType(String watchId, UserSetupInfo.MapTypeEnum mapTypeEnum);

    UserSetupInfo.MapTypeEnum getMapType(String watchId);

    void setUserEnabled(String watchId, boolean enable);

    boolean isUserEnabled(String watchId);

}
