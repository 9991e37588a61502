package com.tencent.tencentmap.mapsdk.maps.model;

/** Stand-in for the Tencent map SDK (its native engine can't load here; see MapView): where the camera looks. */
public final class CameraPosition {
    public LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
