package com.android.cydetra.watchphone.domain.model;

/**
 * A request to start measuring the heart rate on a watch.
 */
public class StartHeartRateMeasureModel {

    private String userid;
    private String watchId;
    private String token;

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
}
