/*
 * Carries a latitude, a longitude and the watch id they belong to.
 */
package com.android.longcos.watchphone.presentation.ui.event;

/**
 * 请求地图截图
 */
public class RequestMapSnapshotEvent {
    public double lat;
    public double lon;
    public String watchId;
}
