package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * Query for a group's voice messages: how many unread ones to fetch from the server (num), and
 * the page (start, size) then read from the local store for the login user.
 */
public class GetUnreadAudioModel implements Serializable {
    private String userid;
    private String loginUserName;
    private String groupId;
    private int num;
    private int start;
    private int size;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
