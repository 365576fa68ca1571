package com.cydetra.business.watch.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cydetra.business.watch.api.WatchApiConfig;
import com.cydetra.business.watch.storage.model.SetupInfo;

/**
 * The app's setup, kept in SharedPreferences: the server and push addresses, the remembered login,
 * the enabled flag and the chosen watch id.
 */
public class PasswordStorage {

    private static final String PREFS = "setup_info";
    private static final String KEY_SERVER_ADDRESS = "server_address";
    private static final String KEY_LONG_CONN = "long_conn_config";
    private static final String KEY_USER_NAME = "login_user_name";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_WATCH_ID = "watch_id";

    private final SharedPreferences prefs;

    public PasswordStorage(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Null until anything of the setup has been stored: the app's first run.
     */
    public SetupInfo getSetupInfo() {
        if (prefs.getAll().isEmpty()) {
            return null;
        }
        return new SetupInfo(getServerAddress(), prefs.getString(KEY_USER_NAME, ""),
                prefs.getString(KEY_PASSWORD, ""), !prefs.contains(KEY_USER_NAME));
    }

    public void saveSetupInfo(SetupInfo setupInfo) {
        prefs.edit()
                .putString(KEY_SERVER_ADDRESS, setupInfo.getServerAddr())
                .putString(KEY_USER_NAME, setupInfo.getLoginUserName())
                .putString(KEY_PASSWORD, setupInfo.getPassword())
                .apply();
    }

    public void setLoginUserName(String loginUserName) {
        prefs.edit().putString(KEY_USER_NAME, loginUserName).apply();
    }

    public void setPassword(String password) {
        prefs.edit().putString(KEY_PASSWORD, password).apply();
    }

    /**
     * Replaces the remembered password, e.g. after the user changed it.
     */
    public void save(String password) {
        setPassword(password);
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public void setWatchId(String watchId) {
        prefs.edit().putString(KEY_WATCH_ID, watchId).apply();
    }

    /**
     * Forgets the chosen watch id if it is this one.
     */
    public void clearWatchId(String watchId) {
        if (TextUtils.equals(watchId, prefs.getString(KEY_WATCH_ID, null))) {
            prefs.edit().remove(KEY_WATCH_ID).apply();
        }
    }

    /**
     * The stored server address, or the default server when none is stored.
     */
    public String getServerAddress() {
        return prefs.getString(KEY_SERVER_ADDRESS, WatchApiConfig.DEFAULT_SERVER_ADDRESS);
    }

    public void setServerAddress(String serverAddress) {
        prefs.edit().putString(KEY_SERVER_ADDRESS, serverAddress).apply();
    }

    /**
     * The push server as "host|port"; empty for the default one.
     */
    public void setLongConnConfig(String config) {
        prefs.edit().putString(KEY_LONG_CONN, config).apply();
    }

    public Config getConfig() {
        return new Config(prefs.getString(KEY_LONG_CONN, ""));
    }

    /**
     * The stored connection settings, as getConfig().
     */
    public Config load() {
        return getConfig();
    }

    /**
     * The stored connection settings.
     */
    public static class Config {
        private final String cydeTraPushConfig;

        Config(String cydeTraPushConfig) {
            this.cydeTraPushConfig = cydeTraPushConfig;
        }

        public String getCydeTraPushConfig() {
            return cydeTraPushConfig;
        }
    }
}
