/*
 * Wraps a list of WifiHotSpotModel behind a getter and a setter. getList returns the stored list
 * itself, so any change made through it is seen by anyone else reading the event.
 */
package com.android.longcos.watchphone.presentation.ui.event;

import com.android.cydetra.watchphone.domain.model.WifiHotSpotModel;

import java.util.List;

/**
 * WaitToWifiHotSpotEvent
 */
public class WaitToWifiHotSpotEvent {

    private List<WifiHotSpotModel> list;

    public WaitToWifiHotSpotEvent(List<WifiHotSpotModel> list) {
        this.list = list;
    }



    public List<WifiHotSpotModel> getList() {
        return list;
    }

    public void setList(List<WifiHotSpotModel> list) {
        this.list = list;
    }
}
