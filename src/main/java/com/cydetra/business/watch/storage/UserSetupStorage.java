package com.cydetra.business.watch.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetra.business.watch.storage.model.UserSetupInfo;

/**
 * The user's own settings, kept in SharedPreferences: plain string values by key, and per key (the
 * login user name) the map type and the user's switch.
 */
public class UserSetupStorage {

    private static final String PREFS = "user_setup";
    private static final String INFO_PREFS = "user_setup_info";
    private static final String MAP_TYPE = "map_type.";
    private static final String USER_ENABLED = "user_enabled.";

    /**
     * The map shown until the user picks one.
     */
    private static final UserSetupInfo.MapTypeEnum DEFAULT_MAP_TYPE = UserSetupInfo.MapTypeEnum.AMAP;

    private final SharedPreferences prefs;
    private final SharedPreferences infoPrefs;

    public UserSetupStorage(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        infoPrefs = context.getSharedPreferences(INFO_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The value stored under the key, or null.
     */
    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Stores both settings of the info under the key; a null info stores nothing.
     */
    public void saveUserSetupInfo(String key, UserSetupInfo info) {
        if (info == null) {
            return;
        }
        SharedPreferences.Editor editor = infoPrefs.edit();
        if (info.getMapType() != null) {
            editor.putString(MAP_TYPE + key, info.getMapType().name());
        }
        editor.putBoolean(USER_ENABLED + key, info.isEnabled()).apply();
    }

    /**
     * The settings stored under the key, with the defaults for those never stored.
     */
    public UserSetupInfo getUserSetupInfo(String key) {
        return new UserSetupInfo(getMapType(key), isUserEnabled(key));
    }

    public void saveMapType(String key, UserSetupInfo.MapTypeEnum mapType) {
        if (mapType == null) {
            infoPrefs.edit().remove(MAP_TYPE + key).apply();
        } else {
            infoPrefs.edit().putString(MAP_TYPE + key, mapType.name()).apply();
        }
    }

    /**
     * The stored map type, or AMAP when none (or an unknown one) is stored; never null.
     */
    public UserSetupInfo.MapTypeEnum getMapType(String key) {
        String name = infoPrefs.getString(MAP_TYPE + key, null);
        if (name != null) {
            for (UserSetupInfo.MapTypeEnum type : UserSetupInfo.MapTypeEnum.values()) {
                if (type.name().equals(name)) {
                    return type;
                }
            }
        }
        return DEFAULT_MAP_TYPE;
    }

    public void setUserEnabled(String key, boolean enabled) {
        infoPrefs.edit().putBoolean(USER_ENABLED + key, enabled).apply();
    }

    /**
     * False until it is turned on.
     */
    public boolean isUserEnabled(String key) {
        return infoPrefs.getBoolean(USER_ENABLED + key, false);
    }
}
