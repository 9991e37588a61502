package cn.valsarex.base_library.utils;

import java.util.Locale;

public class MapDistance {
    private static final double EARTH_RADIUS_KM = 6371.0;

    /**
     * Great-circle distance between two points given in degrees, in km with two decimals, e.g.
     * "12.34"; "" when a coordinate is missing or no number.
     */
    public static String getDistance(String lat1, String lng1, String lat2, String lng2) {
        try {
            double a1 = Math.toRadians(Double.parseDouble(lat1));
            double a2 = Math.toRadians(Double.parseDouble(lat2));
            double dLat = a2 - a1;
            double dLng = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
            double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(a1) * Math.cos(a2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            return String.format(Locale.US, "%.2f", 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(h)));
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }
}
