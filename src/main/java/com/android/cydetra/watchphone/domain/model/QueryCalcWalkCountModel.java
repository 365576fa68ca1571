/*
 * Holds a step-count range query; its field is userId with a capital I, unlike userid in several
 * sibling models, so mappers that go by field name see different keys.
 */
package com.android.cydetra.watchphone.domain.model;

/**
 * A query of a watch's step counts between two times (seconds).
 */
public class QueryCalcWalkCountModel {

    private String userId;
    private String watchId;
    /**
     * Seconds, so a whole day spans endTime - startTime = 86400.
     */
    private long startTime;
    private long endTime;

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

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
