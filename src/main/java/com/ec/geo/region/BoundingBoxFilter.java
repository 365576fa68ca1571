/*
 * Decides whether a GeoPoint lies in a fixed region made of rectangles: the union of the included
 * boxes minus every excluded box. isInRegion scans included boxes and, at the first one containing
 * the point, tests all excluded boxes; withinBox does the per-box test. No method here changes
 * either array.
 */
package com.ec.geo.region;

public class BoundingBoxFilter {
    private BoundingBox[] includedBoxes = new BoundingBox[]{
            new BoundingBox(49.2204, 79.4462, 42.8899, 96.33),
            new BoundingBox(54.1415, 109.6872, 39.3742, 135.0002),
            new BoundingBox(42.8899, 73.1246, 29.5297, 124.143255),
            new BoundingBox(29.5297, 82.9684, 26.7186, 97.0352),
            new BoundingBox(29.5297, 97.0253, 20.414096, 124.367395),
            new BoundingBox(20.414096, 107.975793, 17.871542, 111.744104)
    };

    private BoundingBox[] excludedBoxes = new BoundingBox[]{
            new BoundingBox(25.398623, 119.921265, 21.785006, 122.497559),
            new BoundingBox(22.284, 101.8652, 20.0988, 106.665),
            new BoundingBox(21.5422, 106.4525, 20.4878, 108.051),
            new BoundingBox(55.8175, 109.0323, 50.3257, 119.127),
            new BoundingBox(55.8175, 127.4568, 49.5574, 137.0227),
            new BoundingBox(44.8922, 131.2662, 42.5692, 137.0227),
            new BoundingBox(21.932728, 106.316506, 20.851502, 106.891422),
            new BoundingBox(21.567483, 106.49588, 20.625554, 107.872659),
            new BoundingBox(23.760792, 97.107438, 19.247001, 98.662009),
            new BoundingBox(27.483659, 82.978314, 23.544703, 93.2808),
            new BoundingBox(35.662155, 69.364314, 20.664791, 76.576054),
            new BoundingBox(30.268594, 77.459125, 24.961611, 80.108335)
    };

    // A point is in the region when it lies in an included box and in none of the excluded boxes.
    public boolean isInRegion(GeoPoint point) {
        boolean ret = false;
        for (BoundingBox box : includedBoxes) {
            if (withinBox(box, point)) {
                for (BoundingBox excluded : excludedBoxes) {
                    if (withinBox(excluded, point)) {
                        // One excluded hit settles the answer even if another included box also
                        // contains the point, so returning at once is correct; ret is still false
                        // here.
                        return ret;
                    }
                }
                // Only the first containing included box is needed, since the exclusion check does
                // not depend on which box matched.
                return true;
            }
        }
        return ret;
    }

    private boolean withinBox(final BoundingBox box, final GeoPoint point) {
        // Edges count as inside, so a border point shared by both kinds of box is rejected. For
        // example, (25.0, 121.0) falls in the fifth included box but also in the first excluded
        // box, giving false.
        return box.minLongitude <= point.longitude && box.maxLongitude >= point.longitude
                && box.maxLatitude >= point.latitude && box.minLatitude <= point.latitude;
    }
}
