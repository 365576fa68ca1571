/*
 * Builds one walking route on the map: a single polyline of the start point, every step's points
 * in order, and the end point, drawn in a fixed colour at a width of 6 dp. Markers follow at the
 * start and end, and at each step's first point if node icons are visible. All of it goes through
 * RouteOverlay's add methods, so removeFromMap clears it.
 */
package com.cydetra.amapmodule.overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a walking route found by the route search: one line from the start through every step
 * to the end, a green start and a red end marker, and optional markers at the steps.
 */
public class WalkRouteOverlay extends RouteOverlay {

    /**
     * The line colour is fixed; unlike the driving overlay, it has no subclass hook.
     */
    private static final int WALK_COLOR = 0xFF6DB74D;

    private final WalkPath walkPath;
    private final LatLonPoint startPoint;
    private final LatLonPoint endPoint;

    public WalkRouteOverlay(Context context, AMap aMap, WalkPath walkPath,
                            LatLonPoint startPoint, LatLonPoint endPoint) {
        super(aMap);
        this.walkPath = walkPath;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        // Replaces the base's default with 6 dp in pixels; e.g. density 2 gives 12. The context is
        // used only for this.
        lineWidth = 6 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Each call adds another copy of the route, all tracked for removeFromMap.
     */
    public void addToMap() {
        List<LatLng> points = new ArrayList<>();
        if (startPoint != null) {
            points.add(toLatLng(startPoint));
        }
        // With no path or no steps, the line runs straight from start to end.
        List<WalkStep> steps = walkPath == null ? null : walkPath.getSteps();
        if (steps != null) {
            for (WalkStep step : steps) {
                List<LatLng> stepPoints = toLatLngs(step.getPolyline());
                // Node markers are created only if node icons are visible at this moment; turning
                // them on later adds none.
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
        // The line is drawn before the markers.
        addPolyline(new PolylineOptions().width(lineWidth).color(WALK_COLOR).addAll(points));
        if (startPoint != null) {
            addMarker(toLatLng(startPoint), BitmapDescriptorFactory.defaultMarker(
                    BitmapDescriptorFactory.HUE_GREEN), null, null);
        }
        if (endPoint != null) {
            addMarker(toLatLng(endPoint), BitmapDescriptorFactory.defaultMarker(
                    BitmapDescriptorFactory.HUE_RED), null, null);
        }
    }
}
