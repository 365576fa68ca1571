package com.ec.a.format;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named private preferences file.
 */
public class PreferenceStore {

    private final SharedPreferences preferences;

    public PreferenceStore(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The stored long, or the default when the key has none.
     */
    public long getLongOrDefault(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
