/*
 * Mutable latitude/longitude pair tested by BoundingBoxFilter; the no-argument constructor leaves
 * both at 0.0.
 */
package com.ec.geo.region;

public class GeoPoint {
    public double latitude;
    public double longitude;

    public GeoPoint() {
    }

    public GeoPoint(final double latitude, final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
