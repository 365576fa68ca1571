/*
 * Carries the list of ChatMessageStorage given to the constructor, stored as that same list.
 */
package com.android.longcos.watchphone.presentation.ui.event;

import com.cydetra.business.watch.storage.model.ChatMessageStorage;

import java.util.List;

public class PushChatMessagesEvent {

    public List<ChatMessageStorage> list;

    public PushChatMessagesEvent(List<ChatMessageStorage> list) {
        this.list = list;
    }
}
