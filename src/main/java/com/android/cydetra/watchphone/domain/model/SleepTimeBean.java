/*
 * Serializable pair of a measurement time and a sleep duration in minutes, both 0 until set; an
 * int of minutes easily covers a full day of 1440.
 */
package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

public class SleepTimeBean implements Serializable {

    private long calcTime = 0;//unix 时间戳
    private int sleepTime = 0;//睡眠时间 单位分钟

    public long getCalcTime() {
        return calcTime;
    }

    public void setCalcTime(long calcTime) {
        this.calcTime = calcTime;
    }

    public int getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(int sleepTime) {
        this.sleepTime = sleepTime;
    }
}
