package com.cydetra.amapmodule.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

/**
 * The line of one corrected track as the trace service sends it back, segment by segment,
 * with the state of that request. The distance and waiting time it reports at the end are not
 * shown, so they are not kept.
 */
public class TraceOverlay {

    private static final int TRACE_STATUS_FAILURE = 3;
    private static final int TRACE_COLOR = 0xFF3A8EEB;
    private static final float TRACE_WIDTH = 18f;

    private final AMap aMap;
    private Polyline polyline;
    /** 0 not started, 1 correcting, 2 finished, 3 failed. */
    private int traceStatus;

    public TraceOverlay(AMap aMap) {
        this.aMap = aMap;
    }

    /** A failed request takes its partly corrected line off the map. */
    public void setTraceStatus(int traceStatus) {
        this.traceStatus = traceStatus;
        if (traceStatus == TRACE_STATUS_FAILURE && polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    /** Adds the corrected points of one more segment to the end of the line. */
    public void setTracePoints(List<LatLng> points) {
        if (points == null || points.isEmpty() || traceStatus == TRACE_STATUS_FAILURE) {
            return;
        }
        if (polyline == null) {
            polyline = aMap.addPolyline(new PolylineOptions().width(TRACE_WIDTH).color(TRACE_COLOR).addAll(points));
        } else {
            List<LatLng> all = polyline.getPoints();
            all.addAll(points);
            polyline.setPoints(all);
        }
    }

    /** Metres of the corrected track. */
    public void setDistance(int distance) {
    }

    /** Seconds spent standing still along the track. */
    public void setWaitTime(int waitTime) {
    }
}
