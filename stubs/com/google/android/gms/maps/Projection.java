/*
 * Stand-in for Google Play services Maps' Projection (not served here): converts between points
 * on the earth and pixels of the map view, in the Web Mercator projection the map uses, for the
 * camera and view size of the moment it was taken.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private static final double MAX_SIN = 0.9999;

    private final double worldSize;
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    /**
     * @param target  the point at the centre of the view
     * @param zoom    the zoom level
     * @param density pixels per dp
     */
    Projection(LatLng target, float zoom, float density, int width, int height) {
        worldSize = 256.0 * density * Math.pow(2.0, zoom);
        centerX = worldX(target);
        centerY = worldY(target);
        this.width = width;
        this.height = height;
    }

    /**
     * The pixel of the map view (from its top left corner) where the point is.
     */
    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location) - centerX;
        // the shorter way round the world
        if (dx > worldSize / 2) {
            dx -= worldSize;
        } else if (dx < -worldSize / 2) {
            dx += worldSize;
        }
        double dy = worldY(location) - centerY;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    /**
     * The point on the earth under the pixel of the map view.
     */
    public LatLng fromScreenLocation(Point point) {
        double x = centerX + point.x - width / 2.0;
        double y = Math.max(0, Math.min(worldSize, centerY + point.y - height / 2.0));
        double longitude = x / worldSize * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * y / worldSize))));
        return new LatLng(latitude, longitude);
    }

    private double worldX(LatLng latLng) {
        return (latLng.longitude + 180.0) / 360.0 * worldSize;
    }

    private double worldY(LatLng latLng) {
        double sin = Math.max(-MAX_SIN, Math.min(MAX_SIN, Math.sin(Math.toRadians(latLng.latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }
}
