/*
 * Carries the inputs of a version check; the caller sets each field before sending, and nothing
 * here checks or defaults them, so unset strings stay null and unset ints stay 0.
 */
package com.android.cydetra.watchphone.domain.model;

/**
 * A version check: who asks, from which phone and app version.
 */
public class CheckAppVersionModel {

    private String userid;
    /**
     * Numeric platform code; reads 0 when never set.
     */
    private int osType;
    private String brand;
    /**
     * Installed version as an integer, unlike the verStr text of the reply, so it compares
     * numerically.
     */
    private int appVerNo;
    private String token;
    private String packageName;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getOsType() {
        return osType;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getAppVerNo() {
        return appVerNo;
    }

    public void setAppVerNo(int appVerNo) {
        this.appVerNo = appVerNo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
