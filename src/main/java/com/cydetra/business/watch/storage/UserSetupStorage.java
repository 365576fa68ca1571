package com.cydetra.business.watch.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's own settings, kept in SharedPreferences.
 */
public class UserSetupStorage {

    private static final String PREFS = "user_setup";

    private final SharedPreferences prefs;

    public UserSetupStorage(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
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
}
