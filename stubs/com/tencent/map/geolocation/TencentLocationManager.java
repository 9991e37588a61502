package com.tencent.map.geolocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Tencent location SDK's manager, in place of the served one (the rest of the SDK, 7.2.8, is served):
 * the served manager runs a location engine it loads at run time (a dex component and the native libtencentloc),
 * which can't load on the JVM, so it gave no fix and its removeUpdates threw. Here the fixes come from the device's
 * own LocationManager (GPS, else network), as the HMS location stand-in's do, and the place names from the device's
 * Geocoder. Only the members the app calls.
 */
@SuppressLint("MissingPermission")
public final class TencentLocationManager {
    private static TencentLocationManager instance;
    private final Context context;
    private final LocationManager manager;
    private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) instance = new TencentLocationManager(app);
        return instance;
    }

    /** The device's fixes, every request interval, on the looper; 0, or 1 when the device has no location provider on. */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        return request(request, listener, looper, false);
    }

    /** The device's next fix, once. */
    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        return request(request, listener, looper, true);
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener l = listeners.remove(listener);
        if (l != null) manager.removeUpdates(l);
    }

    private int request(TencentLocationRequest request, TencentLocationListener listener, Looper looper, boolean once) {
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) return 1;
        removeUpdates(listener);
        LocationListener l = location -> {
            if (once) removeUpdates(listener);
            listener.onLocationChanged(new Fix(location, place(location)), TencentLocation.ERROR_OK, "OK");
        };
        listeners.put(listener, l);
        manager.requestLocationUpdates(provider, once ? 0 : request.getInterval(), 0f, l, looper);
        return 0;
    }

    private Address place(Location location) {
        try {
            List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (IOException e) {
            return null;
        }
    }

    /** A device fix as the SDK's location; the names are the geocoder's (null when it answers none). */
    private static final class Fix implements TencentLocation {
        private final Location l;
        private final Address a;

        Fix(Location l, Address a) {
            this.l = l;
            this.a = a;
        }

        public String getProvider() { return l.getProvider(); }
        public double getLatitude() { return l.getLatitude(); }
        public double getLongitude() { return l.getLongitude(); }
        public double getAltitude() { return l.getAltitude(); }
        public float getAccuracy() { return l.getAccuracy(); }
        public String getName() { return a == null ? null : a.getFeatureName(); }
        public String getAddress() { return a == null ? null : a.getAddressLine(0); }
        public String getNation() { return a == null ? null : a.getCountryName(); }
        public String getProvince() { return a == null ? null : a.getAdminArea(); }
        public String getCity() { return a == null ? null : a.getLocality(); }
        public String getDistrict() { return a == null ? null : a.getSubLocality(); }
        public String getTown() { return null; }
        public String getVillage() { return null; }
        public String getStreet() { return a == null ? null : a.getThoroughfare(); }
        public String getStreetNo() { return a == null ? null : a.getSubThoroughfare(); }
        public Integer getAreaStat() { return null; }
        public List<TencentPoi> getPoiList() { return Collections.emptyList(); }
        public float getBearing() { return l.getBearing(); }
        public float getSpeed() { return l.getSpeed(); }
        public long getTime() { return l.getTime(); }
        public long getElapsedRealtime() { return l.getElapsedRealtimeNanos() / 1_000_000; }
        public int getGPSRssi() { return 0; }
        public String getIndoorBuildingId() { return null; }
        public String getIndoorBuildingFloor() { return null; }
        public int getIndoorLocationType() { return 0; }
        public double getDirection() { return l.getBearing(); }
        public String getCityCode() { return null; }
        public String getCityPhoneCode() { return null; }
        public int getCoordinateType() { return 0; }
        public int isMockGps() { return l.isMock() ? 1 : 0; }
        public Bundle getExtra() { return l.getExtras() == null ? new Bundle() : l.getExtras(); }
    }
}
