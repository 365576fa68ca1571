/*
 * Wraps one MonitorMsgBean, which the constructor sets and which getBean and setBean can then read
 * or replace.
 */
package com.android.longcos.watchphone.presentation.ui.event;

import com.android.longcos.watchphone.presentation.model.longcospush.MonitorMsgBean;

public class WaitToMonitorEvent {

    private MonitorMsgBean bean;

    public WaitToMonitorEvent(MonitorMsgBean bean) {
        this.bean = bean;
    }

    public MonitorMsgBean getBean() {
        return bean;
    }

    public void setBean(MonitorMsgBean bean) {
        this.bean = bean;
    }
}
