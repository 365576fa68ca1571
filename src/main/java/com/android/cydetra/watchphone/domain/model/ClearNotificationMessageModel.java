/*
 * Holds a delete request over stored notifications; the setters keep the given lists by reference,
 * so changing a list afterwards changes this request too.
 */
package com.android.cydetra.watchphone.domain.model;

import java.util.List;

/**
 * The stored notification messages to remove: one login user, the given watches and message
 * types.
 */
public class ClearNotificationMessageModel {

    private String loginUserName;
    /**
     * Null and an empty list stay distinct here; nothing in this class turns one into the other.
     */
    private List<String> watchIds;
    private List<Integer> typeList;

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
}
