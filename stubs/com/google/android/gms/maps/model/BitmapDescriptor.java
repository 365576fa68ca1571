/*
 * Stand-in for Google Play services Maps' BitmapDescriptor (not served here): the image of a
 * marker. The stand-in map draws no markers, so nothing of it is kept.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
