package com.android.longcos.watchphone.presentation.model;

/**
 * One day's sleep: its midnight (seconds) and the minutes of deep and light sleep.
 */
public class SleepTimeModel {

    private long calcTime;
    private int deepSleepTime;
    private int lowSleepTime;

    public long getCalcTime() {
        return calcTime;
    }

    public void setCalcTime(long calcTime) {
        this.calcTime = calcTime;
    }

    public int getDeepSleepTime() {
        return deepSleepTime;
    }

    public void setDeepSleepTime(int deepSleepTime) {
        this.deepSleepTime = deepSleepTime;
    }

    public int getLowSleepTime() {
        return lowSleepTime;
    }

    public void setLowSleepTime(int lowSleepTime) {
        this.lowSleepTime = lowSleepTime;
    }
}
