/*
 * Stand-in for Google Play services Maps' Marker (not served here): a point on the map with a
 * title and an info window. The stand-in map draws no markers; it keeps them and hit-tests taps.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    /**
     * The map that holds the marker.
     */
    public interface Owner {
        void onRemove(Marker marker);

        void onShowInfoWindow(Marker marker);

        void onHideInfoWindow(Marker marker);
    }

    private final String id;
    private final MarkerOptions options;
    private final Owner owner;
    private LatLng position;
    private String title;
    private boolean infoWindowShown;

    public Marker(String id, MarkerOptions options, Owner owner) {
        this.id = id;
        this.options = options;
        this.owner = owner;
        position = options.position;
        title = options.title;
    }

    /**
     * Unique on its map, e.g. "m0".
     */
    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The stand-in map draws no markers. */
    public void setIcon(BitmapDescriptor icon) {
    }

    public boolean isDraggable() {
        return options.draggable;
    }

    public void remove() {
        owner.onRemove(this);
    }

    /**
     * Opens this marker's info window; the map closes any other one.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
        owner.onShowInfoWindow(this);
    }

    public void hideInfoWindow() {
        if (infoWindowShown) {
            infoWindowShown = false;
            owner.onHideInfoWindow(this);
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
