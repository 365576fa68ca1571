/*
 * Serializable holder for one fence: its id, name, address, center longitude and latitude, radius,
 * flag and on/off value, together with the user id, watch id, token and jpushtoken that go with
 * it. Each field has a plain getter and setter with no checks or conversions, so values come back
 * exactly as they were set.
 */
package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

public class AddSafeAreaModel implements Serializable {
    private String userid;
    private String watchId;
    /**
     * token starts as an empty string, so getToken returns "" rather than null until setToken is
     * called, while the other String fields start null.
     */
    private String token="";
    private String jpushtoken;
    private int flag;
    private int fradius;
    /**
     * The coordinates are strings, so callers must parse them before any distance math, and a
     * malformed value only fails at that point.
     */
    private String flon;
    private String flat;
    private String fname;
    /**
     * Unset int fields read as 0, so an unset fenceId, flag or onoff cannot be told apart from an
     * explicit 0.
     */
    private int fenceId;
    private String faddress;
    private int onoff;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getJpushtoken() {
        return jpushtoken;
    }

    public void setJpushtoken(String jpushtoken) {
        this.jpushtoken = jpushtoken;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getFradius() {
        return fradius;
    }

    public void setFradius(int fradius) {
        this.fradius = fradius;
    }

    public String getFlon() {
        return flon;
    }

    public void setFlon(String flon) {
        this.flon = flon;
    }

    public String getFlat() {
        return flat;
    }

    public void setFlat(String flat) {
        this.flat = flat;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public int getFenceId() {
        return fenceId;
    }

    public void setFenceId(int fenceId) {
        this.fenceId = fenceId;
    }

    public String getFaddress() {
        return faddress;
    }

    public void setFaddress(String faddress) {
        this.faddress = faddress;
    }

    public int getOnoff() {
        return onoff;
    }

    public void setOnoff(int onoff) {
        this.onoff = onoff;
    }
}
