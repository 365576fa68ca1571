package com.android.longcos.watchphone.presentation.model;

import com.cydetra.business.common.model.WatchsStorage;

/**
 * A row of the watch list: the watch, and whether it is the current watch (type 0) or another (type
 * 1).
 */
public class WatchsStorageModel {

    private WatchsStorage watchsStorage;
    private int watchType;

    public WatchsStorage getWatchsStorage() {
        return watchsStorage;
    }

    public void setWatchsStorage(WatchsStorage watchsStorage) {
        this.watchsStorage = watchsStorage;
    }

    public int getWatchType() {
        return watchType;
    }

    public void setWatchType(int watchType) {
        this.watchType = watchType;
    }
}
