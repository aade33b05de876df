/*
 * Reports whether system location is on: true when either the GPS or the network provider is
 * enabled.
 */
package cn.selnorex.iting.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位服务状态
 */
public class LocationUtils {

    /**
     * 系统定位（GPS 或网络定位）是否打开
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service is treated as location being off.
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
