/*
 * Serializable holder for fetching a single voice message; groupId and msgId are text here, while
 * GetChatMessageModel keeps its group id as a long, so moving an id between them needs formatting
 * or parsing.
 */
package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * Query for one voice message of a group, by its message id, for the login user.
 */
public class GetAudioDetailModel implements Serializable {
    private String userid;
    /**
     * Kept beside userid; nothing here keeps the two consistent.
     */
    private String loginUserName;
    private String groupId;
    private String msgId;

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

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
