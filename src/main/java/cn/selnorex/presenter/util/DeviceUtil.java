/*
 * Static checks that ask ContextCompat whether runtime permissions are granted and ask
 * LocationManager whether the GPS provider is on. Each returns a plain boolean and requests
 * nothing from the user.
 */
package cn.selnorex.presenter.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * Permission and location-service checks of the phone.
 */
public class DeviceUtil {

    /**
     * Private so that the class is used only through its static methods.
     */
    private DeviceUtil() {
    }

    public static boolean checkLocationPermission(Context context) {
        // Either fine or coarse location is enough here, unlike checkGPSPermission, which needs
        // fine.
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Precise location, which workout GPS needs.
     */
    public static boolean checkGPSPermission(Context context) {
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Whether the phone's GPS provider is switched on.
     */
    public static boolean checkGPSStatus(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // When there is no location service, the result is false rather than a failure.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean checkSMSPermission(Context context) {
        return isGranted(context, Manifest.permission.SEND_SMS);
    }

    /**
     * Answering and ending calls.
     */
    public static boolean checkPhonePermission(Context context) {
        // Both permissions are required; if either is missing, the result is false.
        return isGranted(context, Manifest.permission.CALL_PHONE)
                && isGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean checkContactsPermission(Context context) {
        return isGranted(context, Manifest.permission.READ_CONTACTS);
    }

    private static boolean isGranted(Context context, String permission) {
        // Only PERMISSION_GRANTED counts; any other result is treated as not granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
