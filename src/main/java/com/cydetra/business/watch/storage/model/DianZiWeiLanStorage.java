package com.cydetra.business.watch.storage.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Row of the table "DianZiWeiLanStorage": a fence (a circle on the map) the login user set for a
 * watch, and whether entering or leaving it raises an alert.
 */
@Table(name = "DianZiWeiLanStorage")
public class DianZiWeiLanStorage {

    @Column(name = "id", isId = true)
    private long id;

    @Column(name = "loginUserName")
    private String loginUserName;

    @Column(name = "watchId")
    private String watchId;

    @Column(name = "latitude")
    private double latitude;

    @Column(name = "longitude")
    private double longitude;

    /**
     * Radius in kilometres.
     */
    @Column(name = "radius")
    private int radius;

    /**
     * Which crossing raises an alert: 1 entering, 2 leaving.
     */
    @Column(name = "notifyType")
    private int notifyType;

    @Column(name = "enable")
    private boolean enable;

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getRadius() {
        return radius;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public boolean isEnable() {
        return enable;
    }
}
