package com.android.cydetra.watchphone.domain.model;

/**
 * A request for the users bound to a watch.
 */
public class GetBindUserListModel {

    private String userid;
    private String watchid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getWatchid() {
        return watchid;
    }

    public void setWatchid(String watchid) {
        this.watchid = watchid;
    }
}
