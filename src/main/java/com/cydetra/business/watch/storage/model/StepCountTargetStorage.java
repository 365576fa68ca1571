/*
 * Maps a step goal to a row of an xUtils table: id is the table's key, and each other field is a
 * column under the name in its annotation, reached through plain getters and setters.
 */
package com.cydetra.business.watch.storage.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Row of the table "StepCountTargetStorage": the daily step goal the login user set for a watch.
 */
@Table(name = "StepCountTargetStorage")
public class StepCountTargetStorage {

    @Column(name = "id", isId = true)
    private long id;

    @Column(name = "loginUserName")
    private String loginUserName;

    @Column(name = "watchId")
    private String watchId;

    /**
     * A long column; a row whose goal was never set reads 0.
     */
    @Column(name = "targetStep")
    private long targetStep;

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public long getTargetStep() {
        return targetStep;
    }

    public void setTargetStep(long targetStep) {
        this.targetStep = targetStep;
    }
}
