package com.android.longcos.watchphone.presentation.model;

import com.cydetra.business.watch.storage.model.HeartRateStorage;

/**
 * One row of a heart-rate list: type 0 is the header (chart, no record), type 1 a reading.
 */
public class HeartRateViewModel {

    public static final int TYPE_HEADER = 0;

    private final HeartRateStorage heartRate;
    private final int type;

    public HeartRateViewModel(HeartRateStorage heartRate, int type) {
        this.heartRate = heartRate;
        this.type = type;
    }

    public HeartRateStorage getHeartRate() {
        return heartRate;
    }

    public int getType() {
        return type;
    }
}
