/*
 * Serializable fence payload that ties a fence's name, center, radius, id, address, flag and
 * on/off value to a watch and a phone number, plus a device type, jpushtoken and push language. It
 * holds the same fence fields as AddSafeAreaModel but has no user id or token, and it adds
 * phoneNumber, devtype and lan. Every accessor is a plain get or set with no checks.
 */
package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

public class SafeAreaNetBean implements Serializable{
    private String watchId;
    private String fname; /*:'家'*/

    /**
     * Longitude and latitude stay strings, so they must be parsed before any arithmetic, and a
     * malformed value only fails at that point.
     */
    private String flon; /*:"132.222",  // 垂直中心线*/
    private String flat; /*:"99.888",  // 水平中心线*/

    private String phoneNumber;
    /**
     * The int fields default to 0, so an unset radius, fence id, device type, language, flag or
     * on/off value cannot be told apart from an explicit 0.
     */
    private int fradius;/*: 20,*/
    private int fenceId;/*: 4,*/
    private int devtype;/*: 1，//设备类型*/
    /**
     * The token is kept as whatever string is set, with no format or null check.
     */
    private String jpushtoken;/*: "jpush_token"，//极光term*/
    private int lan;/*: 1,             // 推送语言*/

    private int flag;
    private String faddress;
    private int onoff;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getLan() {
        return lan;
    }

    public void setLan(int lan) {
        this.lan = lan;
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

    public int getDevtype() {
        return devtype;
    }

    public void setDevtype(int devtype) {
        this.devtype = devtype;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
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
