/*
 * Plain latitude/longitude holder with public fields, shaped like GeoPoint but without a
 * no-argument constructor.
 */
package com.ec.geo.region;

public class Vertex {
    public double latitude;
    public double longitude;

    public Vertex(final double latitude, final double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
