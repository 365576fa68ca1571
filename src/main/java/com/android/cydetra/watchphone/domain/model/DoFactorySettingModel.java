package com.android.cydetra.watchphone.domain.model;

/**
 * A request by the administrator to unbind a watch and reset it to its factory settings.
 */
public class DoFactorySettingModel {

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
