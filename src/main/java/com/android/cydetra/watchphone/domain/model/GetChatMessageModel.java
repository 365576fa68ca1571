/*
 * Paging holder for a chat group's stored messages; both paging ints read 0 until set.
 */
package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * Query for one page of a chat group's stored messages of the login user.
 */
public class GetChatMessageModel implements Serializable {
    private String loginUserName;
    /**
     * A long, so an id taken from a string-typed model must be parsed first; 0 until set.
     */
    private long groupId;
    /**
     * start counts rows, not pages: the third page of size 20 starts at 40.
     */
    private int start;
    private int size;

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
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
