/*
 * Stand-in for Google Play services Maps' PolylineOptions (not served here): what a line is made
 * from.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PolylineOptions {

    final List<LatLng> points = new ArrayList<>();

    public PolylineOptions add(LatLng... points) {
        Collections.addAll(this.points, points);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    /**
     * The width in screen pixels.
     */
    public PolylineOptions width(float width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    /**
     * Whether each segment follows the shortest path on the earth instead of a straight line on
     * the map.
     */
    public PolylineOptions geodesic(boolean geodesic) {
        return this;
    }
}
