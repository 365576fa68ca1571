/*
 * Stand-in for Google Play services Maps' BitmapDescriptor (not served here): the image of a
 * marker, as a resource id or a bitmap. The stand-in map draws no markers, so it is only held.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
