/*
 * Serializable pair of a measurement time and a blood-oxygen reading; both start at 0, so a bean
 * that was never set reads as time 0 and value 0.
 */
package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

public class BloodOxygenBean implements Serializable {

    private long calcTime = 0;//unix 时间戳
    private int bloodOxygen = 0;//血氧

    public long getCalcTime() {
        return calcTime;
    }

    public void setCalcTime(long calcTime) {
        this.calcTime = calcTime;
    }

    public int getBloodOxygen() {
        return bloodOxygen;
    }

    public void setBloodOxygen(int bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }
}
