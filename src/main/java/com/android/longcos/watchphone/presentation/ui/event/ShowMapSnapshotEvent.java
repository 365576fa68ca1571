/*
 * Carries a Bitmap together with the watch id it belongs to.
 */
package com.android.longcos.watchphone.presentation.ui.event;

import android.graphics.Bitmap;

/**
 * 显示地图截图Marker
 */
public class ShowMapSnapshotEvent {
    public String watchId;
    public Bitmap bitmap;
}
