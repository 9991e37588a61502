package com.tencent.map.geolocation;

/** Stand-in for the Tencent location SDK (see TencentLocationManager): how fixes are asked for. */
public final class TencentLocationRequest {
    long interval = 5000;
    boolean allowGps = true;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setAllowGPS(boolean allowGps) {
        this.allowGps = allowGps;
        return this;
    }

    public TencentLocationRequest setGpsFirst(boolean gpsFirst) {
        if (gpsFirst) allowGps = true;
        return this;
    }
}
