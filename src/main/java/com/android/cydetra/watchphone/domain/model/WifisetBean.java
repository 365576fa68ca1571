package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * The Wi-Fi part of a watch's settings: whether the watch uses Wi-Fi (1 on), the network name and
 * its password.
 */
public class WifisetBean implements Serializable {
    private int wifienable;
    private String wifissid;
    private String wifipwd;

    public int getWifienable() {
        return wifienable;
    }

    public String getWifissid() {
        return wifissid;
    }

    public String getWifipwd() {
        return wifipwd;
    }
}
