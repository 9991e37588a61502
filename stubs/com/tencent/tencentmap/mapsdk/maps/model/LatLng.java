package com.tencent.tencentmap.mapsdk.maps.model;

/** Stand-in for the Tencent map SDK (its native engine can't load here; see MapView): a point, in degrees. */
public class LatLng {
    public double latitude;
    public double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
