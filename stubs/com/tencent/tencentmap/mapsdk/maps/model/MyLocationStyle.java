package com.tencent.tencentmap.mapsdk.maps.model;

/** Stand-in for the Tencent map SDK (its native engine can't load here; see MapView): how my location is shown. */
public class MyLocationStyle {
    int type;

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }
}
