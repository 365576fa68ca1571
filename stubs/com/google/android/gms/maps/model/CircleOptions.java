/*
 * Stand-in for Google Play services Maps' CircleOptions (not served here): what a circle is made
 * from. The stand-in map draws no circles, so nothing of it is kept.
 */
package com.google.android.gms.maps.model;

public final class CircleOptions {

    public CircleOptions center(LatLng center) {
        return this;
    }

    /**
     * The radius in metres.
     */
    public CircleOptions radius(double radius) {
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    /**
     * The stroke width in screen pixels.
     */
    public CircleOptions strokeWidth(float width) {
        return this;
    }

    public CircleOptions zIndex(float zIndex) {
        return this;
    }
}
