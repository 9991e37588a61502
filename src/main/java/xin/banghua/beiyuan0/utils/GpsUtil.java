package xin.banghua.beiyuan0.utils;

import android.content.Context;
import android.location.LocationManager;

/** Whether the device's location is on. */
public class GpsUtil {
    /** True when the GPS or the network location provider is enabled. */
    public static boolean isOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
