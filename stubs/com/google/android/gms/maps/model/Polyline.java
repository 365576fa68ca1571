/*
 * Stand-in for Google Play services Maps' Polyline (not served here): a line through points,
 * held but not drawn by the stand-in map.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polyline {

    private final Collection<Polyline> owner;
    private List<LatLng> points;

    /**
     * @param owner the map's polylines, which remove() leaves
     */
    public Polyline(PolylineOptions options, Collection<Polyline> owner) {
        this.owner = owner;
        points = new ArrayList<>(options.points);
    }

    /**
     * A copy of the points; change the line with setPoints.
     */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public void remove() {
        owner.remove(this);
    }
}
