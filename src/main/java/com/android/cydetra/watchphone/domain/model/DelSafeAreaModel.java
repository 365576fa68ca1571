package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * Deletes safe areas of a watch; id is the JSON array text of the fence ids, e.g. "[3,7]".
 */
public class DelSafeAreaModel implements Serializable {
    private String userid;
    private String watchId;
    private String token = "";
    private String id;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
