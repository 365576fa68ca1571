package com.android.cydetra.watchphone.domain.model;

/**
 * A request by the administrator to remove another user (deluid) from a watch.
 */
public class DoUnbindWatchModel {

    private String userid;
    private String deluid;
    private String watchId;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getDeluid() {
        return deluid;
    }

    public void setDeluid(String deluid) {
        this.deluid = deluid;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }
}
