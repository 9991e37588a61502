package com.tencent.map.geolocation;

/**
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation: served, but its classes fail the
 * JVM's bytecode verifier, and its native part libtencentloc can't load here): one fix.
 */
public interface TencentLocation {
    int ERROR_OK = 0;
    int ERROR_UNKNOWN = 404;

    double getLatitude();

    double getLongitude();

    String getProvince();

    String getCity();

    String getCityCode();

    String getCityPhoneCode();

    String getName();
}
