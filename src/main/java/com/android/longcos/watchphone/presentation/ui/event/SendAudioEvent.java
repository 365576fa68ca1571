/*
 * Carries an AudioMsgStorage and a send flag that starts as true.
 */
package com.android.longcos.watchphone.presentation.ui.event;

import com.cydetra.business.watch.storage.model.AudioMsgStorage;

public class SendAudioEvent {

    public boolean isSend = true;

    public AudioMsgStorage audioMsgStorage;
}
