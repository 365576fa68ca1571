package com.android.longcos.watchphone.presentation.model;

import java.io.Serializable;

/**
 * Which family chat to open: the chat group of a watch. Passed to the chat screens as an
 * intent extra or fragment argument.
 */
public class GotoChatMessagesModel implements Serializable {
    private long groupId;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
