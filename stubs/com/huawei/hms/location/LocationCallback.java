package com.huawei.hms.location;

/** Stand-in for HMS location's callback (com.huawei.hms.location, not served). */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
