/*
 * Serializable holder of a fence query for one watch.
 */
package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * Query for the safe areas (fences) of one watch.
 */
public class GetSafeAreaModel implements Serializable {
    private String userid;
    /**
     * The one watch whose fences are asked for.
     */
    private String watchId;
    /**
     * Starts as an empty string rather than null, so getToken returns null only after
     * setToken(null).
     */
    private String token = "";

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
}
