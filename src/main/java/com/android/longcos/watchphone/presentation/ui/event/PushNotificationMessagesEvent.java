/*
 * Carries a list of NotificationMessageStorage given to the constructor; the public field holds
 * that list itself, not a copy.
 */
package com.android.longcos.watchphone.presentation.ui.event;

import com.cydetra.business.watch.storage.model.NotificationMessageStorage;

import java.util.List;

public class PushNotificationMessagesEvent {

    public List<NotificationMessageStorage> storageList;

    public PushNotificationMessagesEvent(List<NotificationMessageStorage> storageList) {
        this.storageList = storageList;
    }
}
