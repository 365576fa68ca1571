/*
 * One holder serves three ways of asking for positions, chosen by which fields are set: a date
 * range, the newest only, or a page; all fields but the ids are primitives, so unset ones read
 * false or 0.
 */
package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

/**
 * Query for a watch's positions: by date between beginTime and endTime (epoch seconds), btop 1 for the latest only, start/num for paging.
 */
public class QueryGpsDataModel implements Serializable {
    private String userId;
    private String watchId;
    private boolean bydate;
    /**
     * Epoch seconds: one hour back from 1700003600 is 1700000000.
     */
    private long beginTime;
    private long endTime;
    /**
     * An int, not a boolean like bydate, so the latest-only form needs exactly 1.
     */
    private int btop;
    /**
     * start 0 with num 50 asks for the first 50 positions, start 50 for the next 50.
     */
    private int start;
    private int num;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public boolean isBydate() {
        return bydate;
    }

    public void setBydate(boolean bydate) {
        this.bydate = bydate;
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

    public int getBtop() {
        return btop;
    }

    public void setBtop(int btop) {
        this.btop = btop;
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
