/*
 * Holds the paging query for a watch's heart-rate details; every numeric field reads 0 until set.
 */
package com.android.cydetra.watchphone.domain.model;

/**
 * A page of a watch's heart-rate details after a time: num records from start.
 */
public class GetHeartRateDetailModel {

    private String userid;
    private String watchId;
    /**
     * Lower bound of the records asked for, 0 when never set.
     */
    private long upDatetime;
    /**
     * Offset and count work together: start 20 with num 10 covers the 21st to 30th record after
     * upDatetime.
     */
    private int start;
    private int num;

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

    public long getUpDatetime() {
        return upDatetime;
    }

    public void setUpDatetime(long upDatetime) {
        this.upDatetime = upDatetime;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
