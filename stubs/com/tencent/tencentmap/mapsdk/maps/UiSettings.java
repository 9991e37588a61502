package com.tencent.tencentmap.mapsdk.maps;

/** Stand-in for the Tencent map SDK (its native engine can't load here; see MapView): the map's controls. */
public class UiSettings {
    boolean myLocationButton;
    boolean scaleView;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setScaleViewEnabled(boolean enabled) {
        scaleView = enabled;
    }
}
