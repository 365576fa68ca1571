/*
 * Read-only holder for the watch's network scan, laid out as ten numbered slots that each hold a
 * name, a MAC and a signal strength as strings. There are no setters or constructor, so the
 * private fields can only be filled by reflection-based tools such as a JSON mapper, or by Java
 * deserialisation. A reader has to walk the slots by number, calling the getters for 1 through 10,
 * and skip the unused ones. Nothing here keeps the used slots contiguous, so an empty slot can sit
 * between two used ones.
 */
package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * Up to ten networks the watch reported, in numbered slots; an unused slot has no name.
 */
public class WifiHotSpotBean implements Serializable {
    /**
     * Slot 1's three fields; every later slot repeats the same name, MAC and strength pattern, up
     * to slot 10.
     */
    private String wifi1_name;
    private String wifi1_mac;
    /**
     * Signal strength is text, so comparing networks by strength needs parsing first, and the
     * value may be null or not a number.
     */
    private String wifi1_rssi;
    private String wifi2_name;
    private String wifi2_mac;
    private String wifi2_rssi;
    private String wifi3_name;
    private String wifi3_mac;
    private String wifi3_rssi;
    private String wifi4_name;
    private String wifi4_mac;
    private String wifi4_rssi;
    private String wifi5_name;
    private String wifi5_mac;
    private String wifi5_rssi;
    private String wifi6_name;
    private String wifi6_mac;
    private String wifi6_rssi;
    private String wifi7_name;
    private String wifi7_mac;
    private String wifi7_rssi;
    private String wifi8_name;
    private String wifi8_mac;
    private String wifi8_rssi;
    private String wifi9_name;
    private String wifi9_mac;
    private String wifi9_rssi;
    private String wifi10_name;
    private String wifi10_mac;
    private String wifi10_rssi;

    public String getWifi1_name() {
        return wifi1_name;
    }

    public String getWifi1_mac() {
        return wifi1_mac;
    }

    public String getWifi1_rssi() {
        return wifi1_rssi;
    }

    public String getWifi2_name() {
        return wifi2_name;
    }

    public String getWifi2_mac() {
        return wifi2_mac;
    }

    public String getWifi2_rssi() {
        return wifi2_rssi;
    }

    public String getWifi3_name() {
        return wifi3_name;
    }

    public String getWifi3_mac() {
        return wifi3_mac;
    }

    public String getWifi3_rssi() {
        return wifi3_rssi;
    }

    public String getWifi4_name() {
        return wifi4_name;
    }

    public String getWifi4_mac() {
        return wifi4_mac;
    }

    public String getWifi4_rssi() {
        return wifi4_rssi;
    }

    public String getWifi5_name() {
        return wifi5_name;
    }

    public String getWifi5_mac() {
        return wifi5_mac;
    }

    public String getWifi5_rssi() {
        return wifi5_rssi;
    }

    public String getWifi6_name() {
        return wifi6_name;
    }

    public String getWifi6_mac() {
        return wifi6_mac;
    }

    public String getWifi6_rssi() {
        return wifi6_rssi;
    }

    public String getWifi7_name() {
        return wifi7_name;
    }

    public String getWifi7_mac() {
        return wifi7_mac;
    }

    public String getWifi7_rssi() {
        return wifi7_rssi;
    }

    public String getWifi8_name() {
        return wifi8_name;
    }

    public String getWifi8_mac() {
        return wifi8_mac;
    }

    public String getWifi8_rssi() {
        return wifi8_rssi;
    }

    public String getWifi9_name() {
        return wifi9_name;
    }

    public String getWifi9_mac() {
        return wifi9_mac;
    }

    public String getWifi9_rssi() {
        return wifi9_rssi;
    }

    public String getWifi10_name() {
        return wifi10_name;
    }

    public String getWifi10_mac() {
        return wifi10_mac;
    }

    public String getWifi10_rssi() {
        return wifi10_rssi;
    }
}
