/*
 * Turns TimeUtil's week and day boundaries for a calendar into TimeStampQueryMode ranges, and
 * finds the earliest stored location point of a ride.
 */
package cn.selnorex.presenter.helper;

import cn.selnorex.db.mode.LocationDB;
import cn.selnorex.presenter.mode.RideLocationMode;
import cn.selnorex.presenter.mode.TimeStampQueryMode;
import cn.selnorex.presenter.util.TimeUtil;

import java.util.Calendar;
import java.util.List;

public class WorkoutPresenterHelper {

    public static TimeStampQueryMode getStartEndOfWeekTime(Calendar calendar) {
        long startOfWeekTime = TimeUtil.getStartOfWeekTime(calendar);
        long endOfWeekTime =  TimeUtil.getEndOfWeekTime(calendar);
        return new TimeStampQueryMode(startOfWeekTime,endOfWeekTime);
    }

    public static TimeStampQueryMode getStartEndOfDayTime(Calendar calendar) {
        // returnDayStartAndEndTime is called twice. Index 0 gives the day's start and index 1 the
        // end.
        long startOfDayTime = TimeUtil.returnDayStartAndEndTime(calendar)[0];
        long endOfDayOfTime = TimeUtil.returnDayStartAndEndTime(calendar)[1];
        return new TimeStampQueryMode(startOfDayTime,endOfDayOfTime);
    }

    /**
     * Returns the first point of the first non-empty location list, in list order. It returns null
     * when the input is null or empty, or when every location list is empty.
     */
    public static LocationDB firstLocationPoint(List<RideLocationMode> rideLocationModes) {
        if (rideLocationModes != null && rideLocationModes.size() > 0) {
            for (RideLocationMode rideLocationMode : rideLocationModes) {

                List<LocationDB> locationList = rideLocationMode.getLocationList();
                // An empty list is skipped, so a later segment can supply the point instead.
                if (locationList.size() > 0) {
                    return locationList.get(0);
                }
            }
        }
        return null;
    }

}
