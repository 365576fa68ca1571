/*
 * Stand-in for Google Play services Maps' Circle (not served here): a circle on the map, held but
 * not drawn by the stand-in map.
 */
package com.google.android.gms.maps.model;

public final class Circle {

    private LatLng center;
    private double radius;
    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
        center = options.center;
        radius = options.radius;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    /**
     * The radius in metres.
     */
    public void setRadius(double radius) {
        this.radius = radius;
    }
}
