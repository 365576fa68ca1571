package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * The answer of /device/setCallToMonitorMode.gz. Either result carries the state as text
 * ("ready", "offline"), or retcode and retmsg do (retcode 0 with retmsg "ready": wait for the
 * watch's push).
 */
public class MonitorModeBean implements Serializable {
    private String result;
    private int retcode;
    private String retmsg;

    public String getResult() {
        return result;
    }

    public int getRetcode() {
        return retcode;
    }

    public String getRetmsg() {
        return retmsg;
    }
}
