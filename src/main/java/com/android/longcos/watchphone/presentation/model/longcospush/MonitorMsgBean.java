package com.android.longcos.watchphone.presentation.model.longcospush;

/**
 * A push message (mtype 3) answering a listen-in request: status 1 the watch calls the phone
 * given, 2 the watch is offline.
 */
public class MonitorMsgBean {

    private String watchId;
    private int status;
    private String phone;

    public String getWatchId() {
        return watchId;
    }

    public int getStatus() {
        return status;
    }

    public String getPhone() {
        return phone;
    }
}
