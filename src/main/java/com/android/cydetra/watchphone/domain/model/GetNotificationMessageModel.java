package com.android.cydetra.watchphone.domain.model;

import java.util.List;

/**
 * A page of stored notification messages to read: one login user, the given watches and message
 * types, start rows skipped and at most size rows.
 */
public class GetNotificationMessageModel {

    private String loginUserName;
    private List<String> watchIds;
    private List<Integer> typeList;
    private int start;
    private int size;

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public List<String> getWatchIds() {
        return watchIds;
    }

    public void setWatchIds(List<String> watchIds) {
        this.watchIds = watchIds;
    }

    public List<Integer> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<Integer> typeList) {
        this.typeList = typeList;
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
