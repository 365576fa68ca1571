package com.android.longcos.watchphone.presentation.model;

import java.io.Serializable;

/**
 * The watch whose notification messages a screen opens on, passed as the intent extra
 * "NotificationMessagesEntity".
 */
public class GotoNotificationMessagesModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String watchId;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }
}
