/*
 * Stand-in for Google Play services Maps' CameraPosition (not served here): where the map's camera
 * points and how far it is zoomed in.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {

    /**
     * The point at the centre of the map view.
     */
    public final LatLng target;
    /**
     * The zoom level; at level z the whole world is 256 * 2^z dp wide.
     */
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
