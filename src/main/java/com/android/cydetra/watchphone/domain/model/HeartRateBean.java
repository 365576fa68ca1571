package com.android.cydetra.watchphone.domain.model;

/**
 * One heart-rate record as the server answers it: the measuring time (seconds), the rate and
 * the lowest and highest rate of the period.
 */
public class HeartRateBean {

    private long calcTime;
    private int heartRate;
    private int max;
    private int min;

    public long getCalcTime() {
        return calcTime;
    }

    public void setCalcTime(long calcTime) {
        this.calcTime = calcTime;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }
}
