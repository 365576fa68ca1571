package com.android.cydetra.watchphone.domain.model;

/**
 * One unread alert as /user/unreadmsg.gz lists it: the watch, the text, when it happened
 * ("yyyy-MM-dd HH:mm:ss"), its kind (0 to 9, see NotifyMsgHelper) and a phone number.
 */
public class NotifyMsgBean {

    private String watchId;
    private String msg;
    private String time;
    private int type;
    private String phone;

    public String getWatchId() {
        return watchId;
    }

    public String getMsg() {
        return msg;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getPhone() {
        return phone;
    }
}
