/*
 * Carries a list of HeartRateMsgBean given to the constructor; the public field holds that list
 * itself.
 */
package com.android.longcos.watchphone.presentation.ui.event;

import com.android.longcos.watchphone.presentation.model.longcospush.HeartRateMsgBean;

import java.util.List;

/**
 * PushHeartRateMessagesEvent
 */
public class PushHeartRateMessagesEvent {

    public List<HeartRateMsgBean> list;

    public PushHeartRateMessagesEvent(List<HeartRateMsgBean> list) {
        this.list = list;
    }

}
