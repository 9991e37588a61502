package com.huawei.hms.location;

import android.app.Activity;

/** Stand-in for HMS location's entry point (com.huawei.hms.location, not served). */
public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
