/*
 * Holds a latitude/longitude rectangle whose four public bounds are always sorted into minimum and
 * maximum per axis at construction.
 */
package com.ec.geo.region;

public class BoundingBox {

    public double minLongitude;
    public double maxLatitude;
    public double maxLongitude;
    public double minLatitude;

    /**
     * The corners can be given in any order: (49.2, 79.4, 42.9, 96.3) yields latitudes 42.9 to
     * 49.2.
     */
    public BoundingBox(final double lat1, final double lon1, final double lat2, final double lon2) {
        this.minLongitude = Math.min(lon1, lon2);
        this.maxLatitude = Math.max(lat1, lat2);
        this.maxLongitude = Math.max(lon1, lon2);
        this.minLatitude = Math.min(lat1, lat2);
    }
}
