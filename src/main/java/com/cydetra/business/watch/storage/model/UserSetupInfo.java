package com.cydetra.business.watch.storage.model;

/**
 * The user's own settings: which map shows the watches, and whether the user's switch (the dark
 * skin) is on.
 */
public class UserSetupInfo {

    /**
     * The map provider.
     */
    public enum MapTypeEnum {
        GOOGLE,
        BAIDU,
        AMAP
    }

    private final MapTypeEnum mapType;
    private final boolean enabled;

    public UserSetupInfo(MapTypeEnum mapType, boolean enabled) {
        this.mapType = mapType;
        this.enabled = enabled;
    }

    public MapTypeEnum getMapType() {
        return mapType;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
