/*
 * Typed copy of a position report for a map: numeric text from GpsDataBean appears here as ints
 * and doubles, while addr and the two direction fields stay strings. All other fields are
 * primitives, so an instance with unset fields reads 0 or 0.0 rather than null, and missing values
 * cannot be told apart from real zeros. Serializable, so a whole position can be stored or handed
 * on as one object.
 */
package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * A watch position ready for a map: parsed numbers, time in epoch seconds, gpsQuality 1 for a satellite fix.
 */
public class GpsDataShowModel implements Serializable {
    /**
     * Battery level; 0 both for an empty battery and for a value never set.
     */
    private int electricity;
    private int rs;
    private int mcc;
    private int mnc;
    private int lac;
    private int cellID;
    /**
     * Test for 1 to pick satellite fixes; any other value, including the default 0, is not one.
     */
    private int gpsQuality;
    private long calcTime;
    /**
     * Both coordinates start at 0.0, and 0.0/0.0 is a real point on the map, so the default cannot
     * be told from a fix there.
     */
    private double longitude;
    private double latitude;
    private String addr;
    /**
     * Whole units only, as an int holds no fraction.
     */
    private int altitude;
    private String directionOffSet;
    private String directionSpeed;

    public int getElectricity() {
        return electricity;
    }

    public void setElectricity(int electricity) {
        this.electricity = electricity;
    }

    public int getRs() {
        return rs;
    }

    public void setRs(int rs) {
        this.rs = rs;
    }

    public int getMcc() {
        return mcc;
    }

    public void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public int getMnc() {
        return mnc;
    }

    public void setMnc(int mnc) {
        this.mnc = mnc;
    }

    public int getLac() {
        return lac;
    }

    public void setLac(int lac) {
        this.lac = lac;
    }

    public int getCellID() {
        return cellID;
    }

    public void setCellID(int cellID) {
        this.cellID = cellID;
    }

    public int getGpsQuality() {
        return gpsQuality;
    }

    public void setGpsQuality(int gpsQuality) {
        this.gpsQuality = gpsQuality;
    }

    public long getCalcTime() {
        return calcTime;
    }

    public void setCalcTime(long calcTime) {
        this.calcTime = calcTime;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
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
}
