package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * The answer of /device/getWifiHotspot.gz: the networks the watch last reported.
 */
public class AllWifiHotSpotBean implements Serializable {
    private WifiHotSpotBean wifihotspot;

    public WifiHotSpotBean getWifihotspot() {
        return wifihotspot;
    }
}
