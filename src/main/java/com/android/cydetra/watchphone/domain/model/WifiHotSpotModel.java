package com.android.cydetra.watchphone.domain.model;

import android.text.TextUtils;

/**
 * One Wi-Fi network seen by the watch or by the phone: name, MAC address and signal strength.
 * Two models are the same network when name and MAC match; scanWifi tells whether the watch
 * (true) or the phone (false) found it.
 */
public class WifiHotSpotModel {
    private String wifiName;
    private String wifiMac;
    private String wifiRssi;
    private boolean scanWifi;

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public String getWifiRssi() {
        return wifiRssi;
    }

    public void setWifiRssi(String wifiRssi) {
        this.wifiRssi = wifiRssi;
    }

    public boolean isScanWifi() {
        return scanWifi;
    }

    public void setScanWifi(boolean scanWifi) {
        this.scanWifi = scanWifi;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WifiHotSpotModel)) {
            return false;
        }
        WifiHotSpotModel other = (WifiHotSpotModel) o;
        return TextUtils.equals(wifiName, other.wifiName) && TextUtils.equals(wifiMac, other.wifiMac);
    }

    @Override
    public int hashCode() {
        return (wifiName == null ? 0 : wifiName.hashCode()) * 31 + (wifiMac == null ? 0 : wifiMac.hashCode());
    }
}
