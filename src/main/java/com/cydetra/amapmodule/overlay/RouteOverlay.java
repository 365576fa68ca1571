/*
 * Holds the map objects of one route so subclasses can add markers and lines through it and
 * removeFromMap can take them all off at once. Every marker goes into markers; node markers also
 * go into nodeMarkers so their visibility can be switched later. It also converts search points
 * into map points.
 */
package com.cydetra.amapmodule.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The markers and lines one route puts on the map, so they can be removed together.
 */
abstract class RouteOverlay {

    protected final AMap aMap;
    /**
     * The default line width; subclasses read it when they build their line, and WalkRouteOverlay
     * replaces it.
     */
    protected float lineWidth = 18f;
    /**
     * Read by subclasses while adding, so it also decides whether node markers are created at all.
     */
    private boolean nodeIconVisible = true;
    private final List<Marker> markers = new ArrayList<>();
    /**
     * This holds only the step markers, a subset of markers.
     */
    private final List<Marker> nodeMarkers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    RouteOverlay(AMap aMap) {
        this.aMap = aMap;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /** Shows or hides the markers at the start of each step of the route. */
    public void setNodeIconVisibility(boolean visible) {
        // Changes markers already on the map as well as those added later.
        nodeIconVisible = visible;
        for (Marker marker : nodeMarkers) {
            marker.setVisible(visible);
        }
    }

    public void removeFromMap() {
        // Node markers are also in markers, so this loop removes them too; nodeMarkers only needs
        // clearing.
        for (Marker marker : markers) {
            marker.remove();
        }
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        markers.clear();
        nodeMarkers.clear();
        polylines.clear();
    }

    protected boolean isNodeIconVisible() {
        return nodeIconVisible;
    }

    /**
     * The 0.5, 0.5 anchor centres the icon on the position. A null marker from the map is returned
     * but not tracked.
     */
    protected Marker addMarker(LatLng position, BitmapDescriptor icon, String title, String snippet) {
        Marker marker = aMap.addMarker(new MarkerOptions().position(position).icon(icon)
                .title(title).snippet(snippet).anchor(0.5f, 0.5f));
        if (marker != null) {
            markers.add(marker);
        }
        return marker;
    }

    /**
     * Going through addMarker puts the marker in both lists.
     */
    protected void addNodeMarker(LatLng position, BitmapDescriptor icon, String title, String snippet) {
        Marker marker = addMarker(position, icon, title, snippet);
        if (marker != null) {
            nodeMarkers.add(marker);
        }
    }

    protected void addPolyline(PolylineOptions options) {
        Polyline polyline = aMap.addPolyline(options);
        if (polyline != null) {
            polylines.add(polyline);
        }
    }

    /**
     * The point must not be null.
     */
    protected static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    /**
     * A null list gives an empty list, so a step without points adds nothing.
     */
    protected static List<LatLng> toLatLngs(List<LatLonPoint> points) {
        List<LatLng> list = new ArrayList<>();
        if (points != null) {
            for (LatLonPoint point : points) {
                list.add(toLatLng(point));
            }
        }
        return list;
    }
}
