/*
 * Plain mutable holder for one Wi-Fi request, with a getter and setter per field and no checks;
 * like SetClassTimeModel it is not Serializable.
 */
package com.android.cydetra.watchphone.domain.model;

/**
 * The Wi-Fi setting sent to /device/setdevwify.gz: on (1) or off (0), network name, password and
 * MAC.
 */
public class SetWifiHotSpotModel {
    /**
     * An unset model reads 0 here, which is the off value.
     */
    private int wifienable;
    private String wifissid;
    /**
     * The password is kept as plain text in the object.
     */
    private String wifipwd;
    private String wifimac;

    public int getWifienable() {
        return wifienable;
    }

    public void setWifienable(int wifienable) {
        this.wifienable = wifienable;
    }

    public String getWifissid() {
        return wifissid;
    }

    public void setWifissid(String wifissid) {
        this.wifissid = wifissid;
    }

    public String getWifipwd() {
        return wifipwd;
    }

    public void setWifipwd(String wifipwd) {
        this.wifipwd = wifipwd;
    }

    public String getWifimac() {
        return wifimac;
    }

    public void setWifimac(String wifimac) {
        this.wifimac = wifimac;
    }
}
