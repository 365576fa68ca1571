package com.android.cydetra.watchphone.domain.model;

/**
 * The server's answer to a heart-rate measuring request: the time it was sent to the watch.
 */
public class StartHeartRateMeasureBean {

    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
