/*
 * Builds one driving route on the map from a route-search path: a single polyline of the start
 * point, every step's points in order, and the end point, then end markers and optional
 * through-point markers. Every marker and line goes through RouteOverlay's add methods, so
 * removeFromMap clears them all. Subclasses supply both end icons and the default line colour, and
 * setPolylineOptions can replace the line's look. The setters take effect only on the next
 * addToMap.
 */
package com.cydetra.amapmodule.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a driving route found by the route search: one line from the start through every step
 * to the end, a marker at each end, and optional markers at the steps and the through points.
 * Subclasses give the end icons and the line colour.
 */
public abstract class DrivingRouteOverlay extends RouteOverlay {

    private final DrivePath drivePath;
    private final LatLonPoint startPoint;
    private final LatLonPoint endPoint;
    private final List<LatLonPoint> throughPoints;
    /**
     * Read only in addToMap, so unlike setNodeIconVisibility this shows or hides nothing already
     * drawn.
     */
    private boolean throughPointIconVisible = true;
    /**
     * Used only when no PolylineOptions are given.
     */
    private boolean useTexture;
    private PolylineOptions polylineOptions;

    public DrivingRouteOverlay(AMap aMap, DrivePath drivePath, LatLonPoint startPoint,
                               LatLonPoint endPoint, List<LatLonPoint> throughPoints) {
        super(aMap);
        this.drivePath = drivePath;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.throughPoints = throughPoints;
    }

    public abstract BitmapDescriptor getStartIcon();

    public abstract BitmapDescriptor getEndIcon();

    public abstract int getRouteColor();

    public void setThroughPointIconVisibility(boolean visible) {
        this.throughPointIconVisible = visible;
    }

    public void setUseTexture(boolean useTexture) {
        this.useTexture = useTexture;
    }

    /** The line's look (width, colour, texture); its points are ignored. */
    public void setPolylineOptions(PolylineOptions options) {
        this.polylineOptions = options;
    }

    /**
     * Each call adds a new copy of the route; earlier copies stay until removeFromMap.
     */
    public void addToMap() {
        List<LatLng> points = new ArrayList<>();
        if (startPoint != null) {
            points.add(toLatLng(startPoint));
        }
        // With no path or no steps, the line runs straight from start to end.
        List<DriveStep> steps = drivePath == null ? null : drivePath.getSteps();
        if (steps != null) {
            for (DriveStep step : steps) {
                List<LatLng> stepPoints = toLatLngs(step.getPolyline());
                // A node marker goes at the first point of each non-empty step, titled with the
                // road and carrying the instruction as its snippet; it is created only if node
                // icons are visible now.
                if (isNodeIconVisible() && !stepPoints.isEmpty()) {
                    addNodeMarker(stepPoints.get(0), BitmapDescriptorFactory.defaultMarker(
                            BitmapDescriptorFactory.HUE_AZURE), step.getRoad(), step.getInstruction());
                }
                points.addAll(stepPoints);
            }
        }
        if (endPoint != null) {
            points.add(toLatLng(endPoint));
        }
        // The line is added before the markers, before the end points are marked.
        addPolyline(lineOptions().addAll(points));

        if (startPoint != null) {
            addMarker(toLatLng(startPoint), getStartIcon(), null, null);
        }
        if (endPoint != null) {
            addMarker(toLatLng(endPoint), getEndIcon(), null, null);
        }
        // Through points go into no line; each one gets only a marker.
        if (throughPointIconVisible && throughPoints != null) {
            for (LatLonPoint point : throughPoints) {
                addMarker(toLatLng(point), BitmapDescriptorFactory.defaultMarker(
                        BitmapDescriptorFactory.HUE_ORANGE), null, null);
            }
        }
    }

    /**
     * Without given options, the line takes lineWidth, the subclass colour and the texture flag.
     */
    private PolylineOptions lineOptions() {
        if (polylineOptions == null) {
            return new PolylineOptions().width(lineWidth).color(getRouteColor()).setUseTexture(useTexture);
        }
        // Only the look is copied into fresh options, so any points in the given options never
        // reach the map, and lineWidth and useTexture are ignored.
        return new PolylineOptions()
                .width(polylineOptions.getWidth())
                .color(polylineOptions.getColor())
                .setCustomTexture(polylineOptions.getCustomTexture())
                .setUseTexture(polylineOptions.isUseTexture())
                .zIndex(polylineOptions.getZIndex());
    }
}
