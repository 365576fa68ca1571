package com.android.cydetra.watchphone.domain.model;

/**
 * A request to hand the administrator role of a watch to another user (newUid), with the watch's
 * password.
 */
public class DoPermissionToTransferModel {

    private String userid;
    private String watchid;
    private String newUid;
    private String pwd;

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

    public String getNewUid() {
        return newUid;
    }

    public void setNewUid(String newUid) {
        this.newUid = newUid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
