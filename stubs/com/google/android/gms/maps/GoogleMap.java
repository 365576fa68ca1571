/*
 * Stand-in for Google Play services Maps' GoogleMap (not served here). The real map is a renderer
 * that needs Google Play services; this one draws nothing (its MapView shows a plain background),
 * but it holds the markers and polylines it is given, moves its camera, and calls its
 * listeners as the real map does: on taps and drags on the view, when the camera has moved, when
 * an info window opens, and once it has loaded.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface InfoWindowAdapter {
        /**
         * The whole window for the marker, or null for the default frame around getInfoContents.
         */
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        /**
         * @return true when the click is handled; false lets the map open the marker's info window
         * and centre on it
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    /**
     * How far from a marker's position a tap still hits it.
     */
    private static final float TOUCH_RADIUS_DP = 24f;

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private int nextMarkerId;

    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private CameraPosition reportedCamera = camera;
    private boolean cameraReportPending;
    private Marker infoWindowMarker;

    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnCameraChangeListener cameraChangeListener;

    // the gesture in progress
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private Marker pressedMarker;
    private Marker draggedMarker;
    private boolean panning;

    private final Marker.Owner markerOwner = new Marker.Owner() {
        @Override
        public void onRemove(Marker marker) {
            if (infoWindowMarker == marker) {
                infoWindowMarker = null;
            }
            markers.remove(marker);
        }

        @Override
        public void onShowInfoWindow(Marker marker) {
            if (infoWindowMarker != null && infoWindowMarker != marker) {
                infoWindowMarker.hideInfoWindow();
            }
            infoWindowMarker = marker;
            // The adapter's views are asked for but never shown, and with no adapter no window is
            // built at all, unlike the real map, which draws the returned window or contents above
            // the marker.
            if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null) {
                infoWindowAdapter.getInfoContents(marker);
            }
        }

        @Override
        public void onHideInfoWindow(Marker marker) {
            if (infoWindowMarker == marker) {
                infoWindowMarker = null;
            }
        }
    };

    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            if (pressedMarker != null && !panning) {
                draggedMarker = pressedMarker;
                if (markerDragListener != null) {
                    markerDragListener.onMarkerDragStart(draggedMarker);
                }
            }
        }
    };

    private final Runnable reportCamera = new Runnable() {
        @Override
        public void run() {
            cameraReportPending = false;
            if (camera.target.equals(reportedCamera.target) && camera.zoom == reportedCamera.zoom) {
                return;
            }
            reportedCamera = camera;
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(camera);
            }
        }
    };

    GoogleMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, markerOwner);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        // The options are ignored and the circle is neither kept nor drawn, unlike the real map,
        // which draws it and removes it on clear().
        return new Circle();
    }

    public Polyline addPolyline(PolylineOptions options) {
        // The polyline is held but not drawn, unlike on the real map; Polyline.remove() takes it
        // out of this same list, and clear() empties it.
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    /**
     * Removes every marker and polyline.
     */
    public void clear() {
        infoWindowMarker = null;
        markers.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = Float.isNaN(update.zoom) ? camera.zoom
                : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.zoom));
        camera = new CameraPosition(target, zoom);
        if (!cameraReportPending) {
            cameraReportPending = true;
            handler.post(reportCamera);
        }
    }

    /**
     * The same as moveCamera: with nothing drawn there is nothing to animate.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    CameraPosition camera() {
        return camera;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(camera.target, camera.zoom, density(), view.getWidth(), view.getHeight());
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /**
     * The callback runs once, after the map has been drawn (here: on the main thread's next turn).
     */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    /**
     * A tap hits the marker nearest to it (within reach) or else the map; a long press on a
     * draggable marker drags it; any other drag pans the map.
     */
    boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Only the first pointer is followed: other pointers' actions fall to the default case, so
        // there is no pinch zoom and a double tap is two taps, unlike the real map, whose zoom
        // gestures are on by default.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                panning = false;
                draggedMarker = null;
                pressedMarker = markerAt(x, y);
                if (pressedMarker != null && pressedMarker.isDraggable()) {
                    handler.postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedMarker != null) {
                    draggedMarker.setPosition(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
                    if (markerDragListener != null) {
                        markerDragListener.onMarkerDrag(draggedMarker);
                    }
                } else {
                    int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    if (!panning && Math.hypot(x - downX, y - downY) > slop) {
                        panning = true;
                        handler.removeCallbacks(startDrag);
                    }
                    if (panning) {
                        Point center = new Point((int) (view.getWidth() / 2f - (x - lastX)),
                                (int) (view.getHeight() / 2f - (y - lastY)));
                        moveCamera(CameraUpdateFactory.newLatLng(getProjection().fromScreenLocation(center)));
                    }
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(startDrag);
                if (draggedMarker != null) {
                    endDrag();
                } else if (!panning) {
                    tap(x, y);
                }
                pressedMarker = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(startDrag);
                if (draggedMarker != null) {
                    endDrag();
                }
                pressedMarker = null;
                return true;
            default:
                return true;
        }
    }

    private void endDrag() {
        Marker marker = draggedMarker;
        draggedMarker = null;
        if (markerDragListener != null) {
            markerDragListener.onMarkerDragEnd(marker);
        }
    }

    private void tap(float x, float y) {
        Marker marker = markerAt(x, y);
        if (marker != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                marker.showInfoWindow();
                animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            }
            return;
        }
        if (infoWindowMarker != null) {
            infoWindowMarker.hideInfoWindow();
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    /**
     * The nearest marker within reach of the pixel; of equally near ones the last added, which is
     * drawn on top.
     */
    private Marker markerAt(float x, float y) {
        Projection projection = getProjection();
        // A marker is hit within a fixed radius of its position, whatever its icon, unlike the
        // real map, which tests the tap against the marker's drawn image.
        double reach = TOUCH_RADIUS_DP * density();
        Marker hit = null;
        double best = reach;
        for (Marker marker : markers) {
            if (marker.getPosition() == null) {
                continue;
            }
            Point p = projection.toScreenLocation(marker.getPosition());
            double distance = Math.hypot(p.x - x, p.y - y);
            if (distance <= best) {
                best = distance;
                hit = marker;
            }
        }
        return hit;
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    /**
     * Drops callbacks still waiting, when the view is destroyed.
     */
    void release() {
        handler.removeCallbacksAndMessages(null);
    }
}
