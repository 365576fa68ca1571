/*
 * Stand-in for Google Play services Maps' MapView (not served here). The real view renders the map
 * with Google Play services; this one draws a plain background and hands taps and drags to its
 * GoogleMap. The hosting screen forwards its lifecycle to it as with the real view.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapView extends FrameLayout {

    private static final int BACKGROUND = 0xffe5e3df;
    private static final String STATE_CAMERA = "com.google.android.gms.maps.MapView.camera";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private GoogleMap map;
    private boolean destroyed;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(BACKGROUND);
    }

    /**
     * Makes the map, with the camera saved by onSaveInstanceState if there is one.
     */
    public void onCreate(Bundle savedInstanceState) {
        destroyed = false;
        map();
        double[] saved = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_CAMERA);
        if (saved != null && saved.length == 3) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(saved[0], saved[1]), (float) saved[2]));
        }
    }

    /**
     * Hands the map to the callback on the main thread, after the current turn.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        final GoogleMap ready = map();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    callback.onMapReady(ready);
                }
            }
        });
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (map != null) {
            map.release();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map != null) {
            CameraPosition camera = map.camera();
            outState.putDoubleArray(STATE_CAMERA,
                    new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map == null || destroyed || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        return map.onTouchEvent(event);
    }

    private GoogleMap map() {
        if (map == null) {
            map = new GoogleMap(this);
        }
        return map;
    }
}
