package com.huawei.hms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.huawei.hmf.tasks.Task;

/**
 * Stand-in for HMS location's fused client (com.huawei.hms.location, not served): HMS Core can't run
 * here, so the fixes come from the device's own LocationManager (GPS, else network). With no provider
 * enabled the tasks fail as HMS does when location is off.
 */
@SuppressLint("MissingPermission")
public class FusedLocationProviderClient {
    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private String provider() {
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(p)) return p;
        }
        return null;
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        String provider = provider();
        if (provider == null) return new Task<>(null, new IllegalStateException("location off"));
        manager.requestLocationUpdates(provider, 0, 0f, new LocationListener() {
            int left = request.numUpdates;

            @Override
            public void onLocationChanged(Location location) {
                if (--left <= 0) manager.removeUpdates(this);
                callback.onLocationResult(new LocationResult(location));
            }
        }, looper);
        return new Task<>(null, null);
    }

    public Task<Location> getLastLocation() {
        String provider = provider();
        if (provider == null) return new Task<>(null, new IllegalStateException("location off"));
        return new Task<>(manager.getLastKnownLocation(provider), null);
    }
}
