/*
 * Serializable pair of a day's date value and its step count.
 */
package com.android.cydetra.watchphone.domain.model;

import java.io.Serializable;

public class StepsBean implements Serializable {
    /**
     * This is a long because a 13-digit value is larger than int's maximum of 2147483647.
     */
    private long stepsDate;//日期制单 13位
    private int stepsCount;//步数

    public long getStepsDate() {
        return stepsDate;
    }

    public void setStepsDate(long stepsDate) {
        this.stepsDate = stepsDate;
    }

    public int getStepsCount() {
        return stepsCount;
    }

    public void setStepsCount(int stepsCount) {
        this.stepsCount = stepsCount;
    }
}
