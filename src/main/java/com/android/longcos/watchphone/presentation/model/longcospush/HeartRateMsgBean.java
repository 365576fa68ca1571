package com.android.longcos.watchphone.presentation.model.longcospush;

import java.util.List;

/**
 * A push message (mtype 502) from a heart-rate measurement: flag 1 carries readings in data, flag
 * 0 ends the measurement.
 */
public class HeartRateMsgBean {

    private int flag;
    private List<DataBean> data;

    public int getFlag() {
        return flag;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One reading: beats per minute and when it was taken.
     */
    public static class DataBean {

        private int heartRate;
        private long calcTime;

        public int getHeartRate() {
            return heartRate;
        }

        public long getCalcTime() {
            return calcTime;
        }
    }
}
