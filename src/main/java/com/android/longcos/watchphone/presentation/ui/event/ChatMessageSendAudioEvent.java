/*
 * Carries a ChatMessageStorage with a send flag; the constructor takes both, and both stay
 * publicly writable afterwards.
 */
package com.android.longcos.watchphone.presentation.ui.event;

import com.cydetra.business.watch.storage.model.ChatMessageStorage;

public class ChatMessageSendAudioEvent {

    public boolean isSend = true;

    public ChatMessageStorage storage;

    public ChatMessageSendAudioEvent(boolean isSend, ChatMessageStorage storage) {
        this.isSend = isSend;
        this.storage = storage;
    }
}
