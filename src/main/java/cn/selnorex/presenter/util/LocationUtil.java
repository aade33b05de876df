/*
 * Gives the distance in metres between two stored points by copying their latitude and longitude
 * into platform Location objects and calling distanceTo.
 */
package cn.selnorex.presenter.util;

import android.location.Location;

import cn.selnorex.db.mode.LocationDB;

public class LocationUtil {

    /**
     * 两点之间的距离（米）
     */
    public static float distanceBetween(LocationDB startPoint, LocationDB endPoint) {
        // The provider string is only a label and does not change the distance.
        Location plusLocation = new Location("whatever");
        plusLocation.setLatitude(startPoint.getLatitude());
        plusLocation.setLongitude(startPoint.getLongitude());

        Location lastLocation = new Location("whatever");
        lastLocation.setLatitude(endPoint.getLatitude());
        lastLocation.setLongitude(endPoint.getLongitude());

        return plusLocation.distanceTo(lastLocation);
    }

}
