package com.tencent.tencentmap.mapsdk.maps.model;

/** Stand-in for the Tencent map SDK (its native engine can't load here; see MapView): a marker to add. */
public class MarkerOptions {
    final LatLng position;

    public MarkerOptions(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
