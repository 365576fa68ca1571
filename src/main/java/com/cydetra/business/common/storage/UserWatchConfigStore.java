/*
 * Each of the three entries is one JSON string under its own key in the "user_watch_config"
 * preferences. Gson writes it and reads it back into fresh objects, so every getter call returns a
 * new copy, and changes made to that copy stay unsaved until it is passed to the matching save
 * method.
 */
package com.cydetra.business.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetra.business.common.model.LoginUserStorage;
import com.cydetra.business.common.model.WatchsStorage;
import com.google.gson.Gson;

/**
 * The login user, the user's watches and the current watch, kept as JSON in SharedPreferences.
 * Saving null removes the entry.
 */
public class UserWatchConfigStore {

    private static final String PREFS = "user_watch_config";
    private static final String KEY_WATCHES = "watches";
    private static final String KEY_DEFAULT_WATCH = "default_watch";
    private static final String KEY_LOGIN_USER = "login_user";

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public UserWatchConfigStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public WatchsStorage[] getWatches() {
        return read(KEY_WATCHES, WatchsStorage[].class);
    }

    public void saveWatches(WatchsStorage[] watches) {
        write(KEY_WATCHES, watches);
    }

    public WatchsStorage getDefaultWatch() {
        return read(KEY_DEFAULT_WATCH, WatchsStorage.class);
    }

    public void saveDefaultWatch(WatchsStorage watch) {
        write(KEY_DEFAULT_WATCH, watch);
    }

    public LoginUserStorage getLoginUser() {
        return read(KEY_LOGIN_USER, LoginUserStorage.class);
    }

    public void saveLoginUser(LoginUserStorage loginUser) {
        write(KEY_LOGIN_USER, loginUser);
    }

    private <T> T read(String key, Class<T> type) {
        String json = prefs.getString(key, null);
        // A missing key gives null, so for the watches a caller gets null rather than an empty
        // array and must check for both.
        return json == null ? null : gson.fromJson(json, type);
    }

    private void write(String key, Object value) {
        if (value == null) {
            // apply() writes to disk in the background, but a read made right after still sees the
            // new value, because SharedPreferences updates its in-memory copy at once.
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, gson.toJson(value)).apply();
        }
    }
}
