/*
 * Serializable step summary for one watch, holding today's total, the seconds since the last pull,
 * and a list of per-day StepsBean entries.
 */
package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;
import java.util.List;

public class CalcWalkCountBean implements Serializable {
    private int walkNum;//今日步数
    private int synTime;//上次同步到服务器时间的间隔，单位秒，表示上一次到终端拉取的时间间隔
    private String watchId;//手表Id
    /**
     * steps is null until set and is stored by reference, and walkNum is kept separately rather
     * than summed from this list.
     */
    private List<StepsBean> steps;//日期步数数组

    public int getWalkNum() {
        return walkNum;
    }

    public void setWalkNum(int walkNum) {
        this.walkNum = walkNum;
    }

    public int getSynTime() {
        return synTime;
    }

    public void setSynTime(int synTime) {
        this.synTime = synTime;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public List<StepsBean> getSteps() {
        return steps;
    }

    public void setSteps(List<StepsBean> steps) {
        this.steps = steps;
    }
}
