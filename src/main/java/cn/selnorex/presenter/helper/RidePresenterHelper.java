/*
 * Static helpers for ride records with no shared state. They turn pause/resume pairs into active
 * segments, and they validate and merge those pairs. They also check a thirty-minute report
 * timeout and pass records of selected types to the workout location manager. The last group
 * computes a ride's bounding box, its first and last points and the distance of each line.
 */
package cn.selnorex.presenter.helper;

import cn.selnorex.commonmodel.model.LocationMode;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.commonmodel.exception.PresenterException;
import cn.selnorex.workout.data.RidePRData;
import cn.selnorex.workout.data.RideSEData;
import cn.selnorex.util.location.GPSUtil;
import cn.selnorex.workout.data.RideDetailModel;
import cn.selnorex.workout.data.RidePolyLineMode;
import cn.selnorex.workout.platform.WorkoutLocationManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RidePresenterHelper {

    /**
     * Thirty minutes in milliseconds, which is 1,800,000.
     */
    public static final int TIMEOUT_DURATION = 1000 * 60 * 30;

    /**
     * Splits start..end into active segments that end at each pause, assuming prList is in time
     * order. For example, start 0, pairs (10,15) and (30,40), and end 50 give (0,10), (15,30) and
     * (40,50). An empty prList gives one segment, start..end.
     */
    public static List<RideSEData> getSEListFrom(long start, List<RidePRData> prList, long end) {
        List<RideSEData> m = new ArrayList<>();

        for (RidePRData pr : prList) {
            long pause = pr.getPause();

            RideSEData rideSEData = new RideSEData(start, pause);
            m.add(rideSEData);

            // The next segment begins where the ride resumed.
            start = pr.getResume();
        }

        RideSEData rideSEData = new RideSEData(start, end);
        m.add(rideSEData);

        return m;
    }

    /**
     * Each incoming range replaces any existing entry with the same pause time. The ranges are
     * then appended at the end, so dataList is not re-sorted, and duplicates inside ranges itself
     * are all kept.
     */
    public static void mergeRangeData(List<RidePRData> dataList, List<RidePRData> ranges) {
        for (RidePRData range : ranges) {
            removeConflictRangeData(dataList, range);
        }
        dataList.addAll(ranges);
    }

    /**
     * period 有效性校验规则
     * 1. start < end
     * 2. start != 0
     * 3. end != 0
     */
    public static List<RidePRData> checkPRData(List<RidePRData> ranges) {
        List<RidePRData> validateRanges = new ArrayList<>();
        for (RidePRData range : ranges) {
            long start = range.getPause();
            long end = range.getResume();
            // A pair with pause 0 is dropped even if resume is later, and so is a pair with equal
            // pause and resume.
            if (start < end && start != 0 && end != 0) {
                validateRanges.add(range);
            }
        }
        return validateRanges;
    }

    /**
     * 删除与给定数据 pause 时间相同的数据
     */
    private static void removeConflictRangeData(List<RidePRData> drs, RidePRData range) {
        long pause = range.getPause();
        Iterator<RidePRData> iterator = drs.iterator();
        while (iterator.hasNext()) {
            RidePRData dr = iterator.next();
            // Only the pause time is compared; resume values are ignored.
            if (dr.getPause() == pause) {
                iterator.remove();
            }
        }
    }

    public static boolean checkTimeout(long reportStamp) {
        long now = System.currentTimeMillis();
        // A report exactly thirty minutes old already counts as timed out.
        return now - reportStamp >= TIMEOUT_DURATION;
    }

    public static void saveRideRealTimeSport(List<RealTimeSportDB> realTimeSportDBList) {
        try {
            WorkoutLocationManager locationManager = PresenterAppContext.INSTANCE.getPowerContext().getWorkoutLocationManager();
            for (RealTimeSportDB db : realTimeSportDBList) {
                // Only records of type 5, 1 or 2 are passed on; all other types are skipped.
                if (db.getType() == 5 || db.getType() == 1 ||
                        db.getType() == 2) {
                    locationManager.checkUnStoppedRide(db.getStartTimeStamp(), db.getEndTimeStamp());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void calculateRideDetailBound(RideDetailModel rdm) throws PresenterException {
        // The values are boxed so that null means no point has been seen yet.
        Double max_lat = null, min_lat = null, max_lon = null, min_lon = null;
        for (RidePolyLineMode line : rdm.getLines()) {
            for (LocationMode lm : line.getLocationList()) {
                double lat = lm.getLatitude();
                double lon = lm.getLongitude();

                if (min_lat == null) {
                    min_lat = lat;
                    min_lon = lon;
                    max_lat = lat;
                    max_lon = lon;
                    // This is the first point across all lines. Every later point overwrites the
                    // last location, so a ride with a single point never gets a last location set.
                    rdm.setFirstLocationMode(lm);
                } else {
                    min_lat = Math.min(min_lat, lat);
                    min_lon = Math.min(min_lon, lon);
                    max_lat = Math.max(max_lat, lat);
                    max_lon = Math.max(max_lon, lon);
                    rdm.setLastLocationMode(lm);
                }
            }
            // Distance is summed only within this line, so the gaps between lines are not counted.
            float distance = getDistanceByLocationMode(line.getLocationList());
            line.setDistance(distance);
        }
        // With no points the bounds are left unchanged, although each line's distance was still
        // set to 0.
        if (min_lat == null) return;
        rdm.setMaxLatitude(max_lat);
        rdm.setMinLatitude(min_lat);
        rdm.setMaxLongitude(max_lon);
        rdm.setMinLongitude(min_lon);
    }

    public static float getDistanceByLocationMode(List<LocationMode> locationModeList) {
        // An empty or single-point list has no legs, so the distance is 0.
        if (locationModeList.size() < 2) return 0;
        float distance = 0f;
        LocationMode lastLoc = locationModeList.get(0);
        for (int i = 1; i < locationModeList.size(); i++) {
            LocationMode lm = locationModeList.get(i);
            // Adds consecutive legs, so points A, B and C give d(A,B) + d(B,C).
            distance += GPSUtil.distanceBetween(lastLoc.getLatitude(), lastLoc.getLongitude(),
                    lm.getLatitude(), lm.getLongitude());
            lastLoc = lm;
        }
        return distance;
    }
}
