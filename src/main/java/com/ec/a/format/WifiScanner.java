package com.ec.a.format;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks the phone can see, through the system WifiManager.
 */
public class WifiScanner {

    private final WifiManager wifiManager;

    public WifiScanner(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Asks the system for a fresh scan; false when Wi-Fi is missing or the request was refused.
     */
    public boolean startScan() {
        if (wifiManager == null) {
            return false;
        }
        try {
            return wifiManager.startScan();
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The results of the latest scan the system holds; empty when there are none or the app may
     * not read them.
     */
    public List<ScanResult> getScanResults() {
        if (wifiManager == null) {
            return new ArrayList<>();
        }
        try {
            List<ScanResult> results = wifiManager.getScanResults();
            return results == null ? new ArrayList<ScanResult>() : results;
        } catch (SecurityException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
