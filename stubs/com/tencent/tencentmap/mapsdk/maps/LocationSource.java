package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;

/** Stand-in for the Tencent map SDK (its native engine can't load here; see MapView): where my location comes from. */
public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
