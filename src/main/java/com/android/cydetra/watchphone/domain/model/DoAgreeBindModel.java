/*
 * Two user ids travel together: bindUserid is the user who asked to bind, so it must not be
 * swapped with userid.
 */
package com.android.cydetra.watchphone.domain.model;

/**
 * The administrator's answer to a bind request: status 0 agrees; bindUserid is the user who asked.
 */
public class DoAgreeBindModel {

    private String userid;
    private String watchId;
    /**
     * Defaults to 0, the agreeing value, so a request built without setStatus agrees; a refusal
     * needs an explicit non-zero status.
     */
    private int status;
    private String bindUserid;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getBindUserid() {
        return bindUserid;
    }

    public void setBindUserid(String bindUserid) {
        this.bindUserid = bindUserid;
    }
}
