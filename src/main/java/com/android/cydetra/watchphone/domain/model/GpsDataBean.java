/*
 * Mirrors a position report in its received form: every value but calcTime stays text, and
 * GpsDataShowModel is the parsed counterpart with ints and doubles. Turning text into numbers is
 * left to whoever builds that counterpart, which has to cope with null or non-numeric strings.
 * Setters exist for every field, so an instance can also be filled by hand.
 */
package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * One position report of a watch as /device/getGpsData.gz answers it (numbers as text, time in epoch seconds).
 */
public class GpsDataBean implements Serializable {
    /**
     * Battery level as text; the show model holds it as an int.
     */
    private String electricity;
    private String rs;
    /**
     * Kept as text here and as an int in GpsDataShowModel, like mnc, lac and cellID.
     */
    private String mcc;
    private String mnc;
    private String lac;
    private String cellID;
    /**
     * Text here; in the show model it becomes an int where 1 is a satellite fix.
     */
    private String gpsQuality;
    /**
     * The only number here: epoch seconds, so multiply by 1000 for java.util.Date, e.g. 1700000000
     * becomes 1700000000000 ms.
     */
    private long calcTime;
    /**
     * Longitude and latitude are text here and doubles in the show model.
     */
    private String longitude;
    private String latitude;
    private String addr;
    /**
     * Text here but an int in the show model, so a fractional value cannot be kept there as is.
     */
    private String altitude;
    private String directionOffSet;
    private String directionSpeed;

    public String getElectricity() {
        return electricity;
    }

    public void setElectricity(String electricity) {
        this.electricity = electricity;
    }

    public String getRs() {
        return rs;
    }

    public void setRs(String rs) {
        this.rs = rs;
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

    public long getCalcTime() {
        return calcTime;
    }

    public void setCalcTime(long calcTime) {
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
}
