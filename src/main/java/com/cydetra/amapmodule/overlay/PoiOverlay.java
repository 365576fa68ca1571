/*
 * Puts one marker on the map for each point of interest that has a location and tracks the added
 * markers so removeFromMap can take them all off. Each marker is titled with the item's title and
 * snippet and carries the item itself. Subclasses choose the icon and clickability by the item's
 * list index.
 */
package com.cydetra.amapmodule.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One marker per point of interest, titled with its name and address. Subclasses pick each
 * marker's icon and whether it can be clicked.
 */
public abstract class PoiOverlay {

    private final AMap aMap;
    private final List<PoiItem> poiItems;
    private final List<Marker> markers = new ArrayList<>();

    public PoiOverlay(AMap aMap, List<PoiItem> poiItems) {
        this.aMap = aMap;
        // A null list becomes empty, so addToMap then adds nothing.
        this.poiItems = poiItems == null ? new ArrayList<PoiItem>() : poiItems;
    }

    protected abstract BitmapDescriptor getBitmapDescriptor(int index);

    protected abstract boolean isMarkerClickable(int index);

    protected PoiItem getPoiItem(int index) {
        return poiItems.get(index);
    }

    public void addToMap() {
        // i is the item's position in the list, and the subclass hooks get it even when earlier
        // items were skipped.
        for (int i = 0; i < poiItems.size(); i++) {
            PoiItem item = poiItems.get(i);
            LatLonPoint point = item.getLatLonPoint();
            // Items without a location get no marker.
            if (point == null) {
                continue;
            }
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(point.getLatitude(), point.getLongitude()))
                    .title(item.getTitle())
                    .snippet(item.getSnippet())
                    .icon(getBitmapDescriptor(i)));
            if (marker != null) {
                // Attaching the item lets a marker click handler get the PoiItem back from the
                // marker.
                marker.setObject(item);
                marker.setClickable(isMarkerClickable(i));
                markers.add(marker);
            }
        }
    }

    /**
     * Takes off only the markers this overlay added; clearing the list lets addToMap be called
     * again afresh.
     */
    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }
}
