package cn.selnorex.util.location;

import android.location.Location;

public class GPSUtil {

    private GPSUtil() {
    }

    /**
     * Distance in metres between two points given in degrees, along the WGS84 ellipsoid.
     */
    public static float distanceBetween(double startLatitude, double startLongitude,
                                        double endLatitude, double endLongitude) {
        float[] results = new float[1];
        Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results);
        return results[0];
    }
}
