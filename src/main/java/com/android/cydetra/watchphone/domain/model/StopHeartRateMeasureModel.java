package com.android.cydetra.watchphone.domain.model;

/**
 * A request to stop measuring the heart rate on a watch.
 */
public class StopHeartRateMeasureModel {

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
