package com.ec.a.format;

/**
 * Conversions between WGS-84 (what GPS and the watch report) and GCJ-02 (the offset datum that
 * maps of mainland China draw in), and great-circle distances. Coordinates go in and come out as
 * {latitude, longitude} in degrees; outside mainland China both datums are the same.
 */
public class CoordinateTransform {

    /** Semi-major axis of the Krasovsky 1940 ellipsoid that GCJ-02 is defined on. */
    private static final double KRASOVSKY_A = 6378245.0;
    /** Its first eccentricity squared. */
    private static final double KRASOVSKY_EE = 0.00669342162296594323;
    /** Mean earth radius in metres, for distances. */
    private static final double EARTH_RADIUS = 6371008.8;

    /**
     * The GCJ-02 position of a WGS-84 position.
     */
    public static double[] wgs84ToGcj02(double latitude, double longitude) {
        if (outOfChina(latitude, longitude)) {
            return new double[]{latitude, longitude};
        }
        double[] delta = delta(latitude, longitude);
        return new double[]{latitude + delta[0], longitude + delta[1]};
    }

    /**
     * The WGS-84 position of a GCJ-02 position, found by refining the inverse until it moves less
     * than about a millimetre.
     */
    public static double[] gcj02ToWgs84(double latitude, double longitude) {
        if (outOfChina(latitude, longitude)) {
            return new double[]{latitude, longitude};
        }
        double wgsLat = latitude;
        double wgsLon = longitude;
        for (int i = 0; i < 10; i++) {
            double[] gcj = wgs84ToGcj02(wgsLat, wgsLon);
            double dLat = gcj[0] - latitude;
            double dLon = gcj[1] - longitude;
            wgsLat -= dLat;
            wgsLon -= dLon;
            if (Math.abs(dLat) < 1e-9 && Math.abs(dLon) < 1e-9) {
                break;
            }
        }
        return new double[]{wgsLat, wgsLon};
    }

    /**
     * The great-circle distance in metres between two positions (haversine formula).
     */
    public static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double dPhi = phi2 - phi1;
        double dLambda = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
                + Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /**
     * Same as {@link #distanceMeters}.
     */
    public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
        return distanceMeters(lat1, lon1, lat2, lon2);
    }

    /**
     * {distance in metres, initial bearing, final bearing} of the great circle from the first
     * position to the second; bearings in degrees clockwise from north, 0 to 360.
     */
    public static double[] distanceAndBearings(double lat1, double lon1, double lat2, double lon2) {
        double distance = distanceMeters(lat1, lon1, lat2, lon2);
        double initial = bearing(lat1, lon1, lat2, lon2);
        double reverse = bearing(lat2, lon2, lat1, lon1);
        double end = (reverse + 180.0) % 360.0;
        return new double[]{distance, initial, end};
    }

    private static double bearing(double lat1, double lon1, double lat2, double lon2) {
        double phi1 = Math.toRadians(lat1);
        double phi2 = Math.toRadians(lat2);
        double dLambda = Math.toRadians(lon2 - lon1);
        double y = Math.sin(dLambda) * Math.cos(phi2);
        double x = Math.cos(phi1) * Math.sin(phi2) - Math.sin(phi1) * Math.cos(phi2) * Math.cos(dLambda);
        return (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;
    }

    private static boolean outOfChina(double latitude, double longitude) {
        return longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271;
    }

    /**
     * The GCJ-02 offset {dLat, dLon} in degrees at a WGS-84 position.
     */
    private static double[] delta(double latitude, double longitude) {
        double dLat = transformLat(longitude - 105.0, latitude - 35.0);
        double dLon = transformLon(longitude - 105.0, latitude - 35.0);
        double radLat = latitude / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - KRASOVSKY_EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((KRASOVSKY_A * (1 - KRASOVSKY_EE)) / (magic * sqrtMagic) * Math.PI);
        dLon = (dLon * 180.0) / (KRASOVSKY_A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLon};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
