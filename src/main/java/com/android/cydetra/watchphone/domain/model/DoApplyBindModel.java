package com.android.cydetra.watchphone.domain.model;

/**
 * A request to the administrator of a watch to let a user bind it.
 */
public class DoApplyBindModel {

    private String userid;
    private String watchId;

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
}
