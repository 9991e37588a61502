package com.huawei.hms.location;

import android.location.Location;

/** Stand-in for HMS location's result (com.huawei.hms.location, not served): the fix delivered. */
public class LocationResult {
    private final Location location;

    public LocationResult(Location location) {
        this.location = location;
    }

    public Location getLastLocation() {
        return location;
    }
}
