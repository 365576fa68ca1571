package com.android.cydetra.watchphone.domain.model;

import com.android.longcos.watchphone.domain.model.ClasssetBean;

import java.io.Serializable;

/**
 * A watch's settings as /device/getSets.gz answers them: alert mode (1 mute, 2 vibrate, 3 ring),
 * alert volume level, power saving (0 on, 1 off), whether switching off is allowed (1 allowed),
 * whether only phonebook numbers may call (1 yes), and its Wi-Fi and class-time settings.
 */
public class WatchSettingBean implements Serializable {
    private int alertmode;
    private int alertvolume;
    private int powerSaveMode;
    private int allowshutdown;
    private int onlyCallPHB;
    private WifisetBean wifiset;
    private ClasssetBean classset;

    public int getAlertmode() {
        return alertmode;
    }

    public void setAlertmode(int alertmode) {
        this.alertmode = alertmode;
    }

    public int getAlertvolume() {
        return alertvolume;
    }

    public void setAlertvolume(int alertvolume) {
        this.alertvolume = alertvolume;
    }

    public int getPowerSaveMode() {
        return powerSaveMode;
    }

    public int getAllowshutdown() {
        return allowshutdown;
    }

    public void setAllowshutdown(int allowshutdown) {
        this.allowshutdown = allowshutdown;
    }

    public int getOnlyCallPHB() {
        return onlyCallPHB;
    }

    public WifisetBean getWifiset() {
        return wifiset;
    }

    public ClasssetBean getClassset() {
        return classset;
    }
}
