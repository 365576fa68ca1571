/*
 * Stand-in for Google Play services Maps' Circle (not served here): a circle on the map. The
 * stand-in map draws no circles, so nothing of it is kept.
 */
package com.google.android.gms.maps.model;

public final class Circle {

    public void setCenter(LatLng center) {
    }

    /**
     * The radius in metres.
     */
    public void setRadius(double radius) {
    }
}
