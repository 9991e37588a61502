package com.tencent.map.geolocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation: served, but its classes fail the
 * JVM's bytecode verifier, and its native part libtencentloc can't load here). Fixes come from the
 * device's LocationManager (GPS when allowed and on, else network) and the place names from its
 * Geocoder. With no provider on, a single request answers ERROR_UNKNOWN and requestLocationUpdates
 * returns 1 (the device lacks what location needs), as the SDK does. Only the members the app calls.
 */
@SuppressLint("MissingPermission")
public class TencentLocationManager {
    private final Context context;
    private final LocationManager manager;
    private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** A manager over that context's LocationManager (the SDK's one instance per process isn't needed here). */
    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context);
    }

    private String provider(TencentLocationRequest request) {
        if (request.allowGps && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) return LocationManager.GPS_PROVIDER;
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) return LocationManager.NETWORK_PROVIDER;
        return null;
    }

    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        Handler handler = new Handler(looper);
        String provider = provider(request);
        if (provider == null) {
            handler.post(() -> listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "定位服务未开启"));
            return 0;
        }
        Location last = manager.getLastKnownLocation(provider);
        if (last != null) {
            handler.post(() -> listener.onLocationChanged(fix(last), TencentLocation.ERROR_OK, "OK"));
            return 0;
        }
        manager.requestLocationUpdates(provider, 0, 0f, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                manager.removeUpdates(this);
                listener.onLocationChanged(fix(location), TencentLocation.ERROR_OK, "OK");
            }
        }, looper);
        return 0;
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        String provider = provider(request);
        if (provider == null) return 1;
        LocationListener forward = location -> listener.onLocationChanged(fix(location), TencentLocation.ERROR_OK, "OK");
        listeners.put(listener, forward);
        manager.requestLocationUpdates(provider, request.interval, 0f, forward, looper);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener forward = listeners.remove(listener);
        if (forward != null) manager.removeUpdates(forward);
    }

    private TencentLocation fix(Location location) {
        Address address = null;
        try {
            List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) address = found.get(0);
        } catch (Exception ignored) {
        }
        Address a = address;
        return new TencentLocation() {
            public double getLatitude() { return location.getLatitude(); }
            public double getLongitude() { return location.getLongitude(); }
            public String getProvince() { return a == null ? "" : a.getAdminArea(); }
            public String getCity() { return a == null ? "" : a.getLocality(); }
            public String getCityCode() { return a == null ? "" : a.getPostalCode(); }
            public String getCityPhoneCode() { return ""; }
            public String getName() { return a == null ? "" : a.getFeatureName(); }
        };
    }
}
