/*
 * Carries the ArrayList of HeartRateStorage handed to the constructor; the public field holds that
 * same list, not a copy.
 */
package com.android.longcos.watchphone.presentation.ui.event;

import com.cydetra.business.watch.storage.model.HeartRateStorage;

import java.util.ArrayList;

public class MeasureHeartRateOKEvent {

    public ArrayList<HeartRateStorage> heartRateStorageList;

    public MeasureHeartRateOKEvent(ArrayList<HeartRateStorage> heartRateStorageList) {
        this.heartRateStorageList = heartRateStorageList;
    }
}
