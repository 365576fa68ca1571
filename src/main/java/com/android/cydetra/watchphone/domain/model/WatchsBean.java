/*
 * Mutable Serializable holder for one bound watch as the server reports it: its id and owner,
 * names and picture, state values, the mobile cell fields and the last position with address,
 * altitude and direction. Each field has a plain getter and setter with no checks. Nearly every
 * value is a string, numeric ones included, so callers must parse them and handle null or text
 * that is not a number. Only online and groupId are numbers, and they read 0 when never set.
 */
package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * A watch bound to the user, as the server describes it.
 */
public class WatchsBean implements Serializable {

    private String watchId;
    private String owner;
    private String devname;
    private String devdistance;
    private String electricity;
    private String headImage;
    /**
     * An int status; an absent value also turns into 0, so a missing field cannot be told apart
     * from a reported 0.
     */
    private int online;
    private String phoneIMS;
    private String devsex;
    private String rss;
    /**
     * mcc, mnc, lac and cellID together name the mobile cell the watch reported, and all four are
     * kept as received text.
     */
    private String mcc;
    private String mnc;
    private String lac;
    private String cellID;
    private String gpsQuality;
    private String calcTime;
    /**
     * Both coordinates are strings; a usable position needs both of them parsed, and either may be
     * null or unparsable.
     */
    private String longitude;
    private String latitude;
    private String addr;
    private String altitude;
    private String directionOffSet;
    private String directionSpeed;
    /**
     * The group id is a long, the same type as the group id in SendAudioModel.
     */
    private long groupId;
    private String projectCate;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getDevname() {
        return devname;
    }

    public void setDevname(String devname) {
        this.devname = devname;
    }

    public String getDevdistance() {
        return devdistance;
    }

    public void setDevdistance(String devdistance) {
        this.devdistance = devdistance;
    }

    public String getElectricity() {
        return electricity;
    }

    public void setElectricity(String electricity) {
        this.electricity = electricity;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getPhoneIMS() {
        return phoneIMS;
    }

    public void setPhoneIMS(String phoneIMS) {
        this.phoneIMS = phoneIMS;
    }

    public String getDevsex() {
        return devsex;
    }

    public void setDevsex(String devsex) {
        this.devsex = devsex;
    }

    public String getRss() {
        return rss;
    }

    public void setRss(String rss) {
        this.rss = rss;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    public String getLac() {
        return lac;
    }

    public void setLac(String lac) {
        this.lac = lac;
    }

    public String getCellID() {
        return cellID;
    }

    public void setCellID(String cellID) {
        this.cellID = cellID;
    }

    public String getGpsQuality() {
        return gpsQuality;
    }

    public void setGpsQuality(String gpsQuality) {
        this.gpsQuality = gpsQuality;
    }

    public String getCalcTime() {
        return calcTime;
    }

    public void setCalcTime(String calcTime) {
        this.calcTime = calcTime;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getDirectionOffSet() {
        return directionOffSet;
    }

    public void setDirectionOffSet(String directionOffSet) {
        this.directionOffSet = directionOffSet;
    }

    public String getDirectionSpeed() {
        return directionSpeed;
    }

    public void setDirectionSpeed(String directionSpeed) {
        this.directionSpeed = directionSpeed;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getProjectCate() {
        return projectCate;
    }

    public void setProjectCate(String projectCate) {
        this.projectCate = projectCate;
    }
}
