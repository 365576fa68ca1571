package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * The server's answer to a device-info query of a watch: what the watch reports of itself, under
 * the names of the watch list (battery, online 1 or 0, SIM number, model).
 */
public class DeviceInfoBean implements Serializable {

    private String electricity;
    private int online;
    private String phoneIMS;
    private String projectCate;

    public String getElectricity() {
        return electricity;
    }

    public int getOnline() {
        return online;
    }

    public String getPhoneIMS() {
        return phoneIMS;
    }

    public String getProjectCate() {
        return projectCate;
    }
}
