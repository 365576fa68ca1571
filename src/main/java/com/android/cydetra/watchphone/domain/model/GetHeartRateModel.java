/*
 * Holds the range and ids of a heart-rate query; token has a getter but no setter, so it stays
 * null on any instance filled through the setters.
 */
package com.android.cydetra.watchphone.domain.model;

/**
 * A query of a watch's heart rates between two times (seconds).
 */
public class GetHeartRateModel {

    private String userid;
    private String watchId;
    /**
     * Seconds, not milliseconds: a System.currentTimeMillis() value of 1700000000000 becomes
     * 1700000000.
     */
    private long beginTime;
    /**
     * The end of the range, in the same seconds as beginTime.
     */
    private long endTime;
    private String token;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getToken() {
        return token;
    }
}
