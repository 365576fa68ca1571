package com.cydetra.business.watch.storage.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Row of the table "NotifyMsgStorage": one alert about a watch (message, call, low battery, fence),
 * kept per login user.
 */
@Table(name = "NotifyMsgStorage")
public class NotifyMsgStorage {

    @Column(name = "id", isId = true)
    private long id;

    @Column(name = "loginUserName")
    private String loginUserName;

    @Column(name = "watchId")
    private String watchId;

    @Column(name = "msg")
    private String msg;

    /**
     * When it happened, as "yyyy-MM-dd HH:mm:ss".
     */
    @Column(name = "time")
    private String time;

    /**
     * Kind of alert, 0 to 9 (5 entered a fence, 6 left it).
     */
    @Column(name = "type")
    private int type;

    @Column(name = "phone")
    private String phone;

    @Column(name = "readFlag")
    private boolean readFlag;

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReadFlag(boolean readFlag) {
        this.readFlag = readFlag;
    }
}
