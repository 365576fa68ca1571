/*
 * Carries only a watch id string, null until it is assigned.
 */
package com.android.longcos.watchphone.presentation.ui.event;

/**
 * 移除地图Marker
 */
public class RemoveLocationMarkerEvent {
    public String watchId;
}
