/*
 * Stand-in for Google Play services Maps' MarkerOptions (not served here): what a marker is made
 * from.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    String title;
    boolean draggable;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    /**
     * The point of the image that sits on the position, as fractions of its width and height.
     */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    /**
     * Whether the user can move the marker by pressing on it long and dragging.
     */
    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
