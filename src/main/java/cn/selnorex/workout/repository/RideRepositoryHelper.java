/*
 * Holds the static steps behind ride distance and storage. getSEListFrom turns pause/resume pairs
 * into active segments in seconds, getLocationDBList fetches each segment's rows by converting its
 * bounds to milliseconds, and getDistance sums the gaps between consecutive rows.
 * getLocationModeList copies rows into LocationMode objects for polylines, deleteLocationDB clears
 * a time window, and mergePRData replaces a pause entry in the list.
 */
package cn.selnorex.workout.repository;

import cn.selnorex.commonmodel.db.LocationDB;
import cn.selnorex.commonmodel.exception.DataBaseException;
import cn.selnorex.commonmodel.model.LocationMode;
import cn.selnorex.util.calendar.CalendarUtilHelper;
import cn.selnorex.util.location.GPSUtil;
import cn.selnorex.workout.data.RidePRData;
import cn.selnorex.workout.data.RideSEData;
import cn.selnorex.workout.model.WorkoutDBStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RideRepositoryHelper {
    // 把pr组装成se的表，顺序是有顺序的
    public static List<RideSEData> getSEListFrom(long startDate, List<RidePRData> prList, long nowSecondTime) {
        // Example: start 100, pairs (160,200) and (300,350), now 400 give segments (100,160),
        // (200,300) and (350,400); a null or empty list gives just (100,400). Pairs are used in
        // list order with no sorting.
        List<RideSEData> seList = new ArrayList<>();
        if (prList != null) {
            for (RidePRData prData : prList) {
                long pause = prData.getPause();

                seList.add(new RideSEData(startDate, pause));

                startDate = prData.getResume();
            }
        }

        // The final segment is always added, open to nowSecondTime, so the result is never empty.
        seList.add(new RideSEData(startDate, nowSecondTime));

        return seList;
    }

    public static float getDistance(List<LocationDB> locationList) {
        float distance = 0;

        // Fewer than two rows give 0; three rows A, B, C give d(A,B) + d(B,C).
        if (locationList.size() >= 2) {
            LocationDB startLocationDB = locationList.get(0);

            for (int i = 1; i < locationList.size(); i++) {
                LocationDB endLocationDB = locationList.get(i);
                // 每一段累加
                distance += GPSUtil.distanceBetween(startLocationDB.getLatitude(),
                        startLocationDB.getLongitude(),
                        endLocationDB.getLatitude(),
                        endLocationDB.getLongitude());
                startLocationDB = endLocationDB;
            }
        }
        return distance;
    }

    static List<LocationMode> getLocationModeList(List<LocationDB> locationDBList) {
        List<LocationMode> list = new ArrayList<>();

        for (LocationDB locationDB : locationDBList) {
            // The fourth constructor argument is always 0, not a stored value.
            list.add(new LocationMode(locationDB.getTimeStamp(),
                    locationDB.getLatitude(),
                    locationDB.getLongitude(),
                    0,
                    locationDB.getSpeed(),
                    locationDB.getAccuracy()));
        }

        return list;
    }

    public static List<LocationDB> getLocationDBList(WorkoutDBStore workoutDBStore, RideSEData seData) throws DataBaseException {
        // Segment bounds are in seconds while the store is queried in milliseconds.
        return workoutDBStore.getLocationDB(CalendarUtilHelper.secondToMills(seData.getStart()),
                CalendarUtilHelper.secondToMills(seData.getEnd()));
    }

    public static void deleteLocationDB(WorkoutDBStore workoutDBStore, long startSecondTime, long stopSecondTime) throws DataBaseException {
        workoutDBStore.deleteLocationDB(CalendarUtilHelper.secondToMills(startSecondTime),
                CalendarUtilHelper.secondToMills(stopSecondTime));
    }

    // 合并 RidePRData
    public static void mergePRData(List<RidePRData> prDataList, long pauseTime, long resumeTime) {
        // Every entry with the same pause time is removed through the iterator, avoiding
        // ConcurrentModificationException, and the new pair is appended at the end:
        // [(160,200),(300,350)] merged with (160,220) becomes [(300,350),(160,220)].
        Iterator<RidePRData> it = prDataList.iterator();
        while (it.hasNext()) {
            RidePRData prData = it.next();
            if (prData.getPause() == pauseTime) {
                it.remove();
            }
        }

        prDataList.add(new RidePRData(pauseTime, resumeTime));
    }
}
