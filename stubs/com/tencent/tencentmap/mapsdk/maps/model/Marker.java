package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

/** Stand-in for the Tencent map SDK (its native engine can't load here; see MapView): a marker on the map. */
public class Marker {
    private final List<Marker> on;
    final LatLng position;

    public Marker(List<Marker> on, LatLng position) {
        this.on = on;
        this.position = position;
        on.add(this);
    }

    public void remove() {
        on.remove(this);
    }
}
