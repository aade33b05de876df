/*
 * Turns ride lifecycle events and incoming GPS fixes into Bluetooth messages and database work,
 * wrapping each step in an RxJava Observable handed to the inherited subscribe. Ride state lives
 * in mWorkoutCache, keyed by the start time in seconds, and location rows live in the context's
 * database store. Distance is recomputed on each call: getDistance splits the ride into segments
 * between start, each pause/resume pair and an end time, then sums the path length of the stored
 * rows in each segment. onLocationModeGet fills those rows and getSpeed reads back the newest one,
 * while a stop also saves the segments as polylines and deletes the ride's rows.
 */
package cn.selnorex.workout.repository;

import cn.selnorex.architecture.repository.BaseRepository;
import cn.selnorex.commonmodel.db.LocationDB;
import cn.selnorex.commonmodel.exception.DataBaseException;
import cn.selnorex.commonmodel.model.LocationMode;
import cn.selnorex.util.calendar.CalendarUtilHelper;
import cn.selnorex.util.location.GPSUtil;
import cn.selnorex.workout.WorkOutContext;
import cn.selnorex.workout.cache.WorkoutGpsCache;
import cn.selnorex.workout.data.RidePRData;
import cn.selnorex.workout.data.RidePolyLineMode;
import cn.selnorex.workout.data.RideSEData;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class RideRepository extends BaseRepository {

    private WorkoutGpsCache mWorkoutCache;

    public RideRepository(WorkOutContext presenterContext, WorkoutGpsCache workoutCache) {
        super(presenterContext);
        mWorkoutCache = workoutCache;
    }

    @Override
    public WorkOutContext getPresenterContext() {
        return (WorkOutContext) super.getPresenterContext();
    }

    public void onWorkoutPrepare(final boolean isGPSEnable) {
        // The value returned by sendWorkoutGPSStatus becomes the emitted item, and RxJava 2
        // rejects a null result from map.
        subscribe(Observable.just(isGPSEnable)
                .map(isEnable -> getPresenterContext().getBlueToothStore().sendWorkoutGPSStatus(isEnable)), null);
    }

    public void onWorkoutStart(final boolean isGPSEnable, final long startSecondTime, final boolean isNoDeviceAs) {
        // The emitted Object only triggers the work; the start message goes out just for a ride
        // flagged isNoDeviceAs, with zero distance and speed.
        subscribe(Observable.just(new Object())
                .map(o -> {
                    mWorkoutCache.createRideInfo(startSecondTime, isNoDeviceAs);
                    if (isNoDeviceAs) {
                        // 发送开始数据
                        getPresenterContext().getBlueToothStore().sendWorkoutGPSDistance(isGPSEnable, 0, 0, true, false, false, false);
                    }
                    return o;
                }), null);
    }


    public void onWorkoutPause(final boolean isGPSEnable, final long startSecondTime, final long pauseSecondTime) {
        subscribe(Observable.just(startSecondTime)
                .map(id -> {
                    // pauseRide runs before getRidePRData so the distance below sees the cache as
                    // pauseRide left it, measured up to pauseSecondTime.
                    mWorkoutCache.pauseRide(startSecondTime, pauseSecondTime);
                    // 更新并且获得距离信息
                    int distance = getDistance(id, mWorkoutCache.getRidePRData(id), pauseSecondTime);
                    int speed = getSpeed();
                    // The four trailing flags run true,false,false,false at start,
                    // true,true,false,false here, true,true,true,false on resume and all true on a
                    // saved stop.
                    getPresenterContext().getBlueToothStore().sendWorkoutGPSDistance(isGPSEnable, distance, speed, true, true, false, false);
                    return id;
                })
                , null);
    }

    public void onWorkoutResume(final boolean isGPSEnable, final long startSecondTime, final long resumeSecondTime, final long mIntervalTime) {
        subscribe(Observable.just(startSecondTime)
                .map(startTime -> {
                    mWorkoutCache.resumeRide(startSecondTime, resumeSecondTime);
                    // 更新并且获得距离信息
                    int distance = getDistance(startTime, mWorkoutCache.getRidePRData(startTime), resumeSecondTime);
                    int speed = getSpeed();
                    getPresenterContext().getBlueToothStore().sendWorkoutGPSDistance(isGPSEnable, distance, speed, true, true, true, false);
                    return startTime;
                })
                , null);
    }


    public void onWorkoutStop(final boolean isGPSEnable, final long startSecondTime, final long stopSecondTime, final boolean isSaved) {
        subscribe(Observable.just(startSecondTime)
                .map(startTime -> {
                    // Distance is computed before stopRide so it can be passed in; stopRide runs
                    // whether or not the ride is saved.
                    int distance = getDistance(startTime, mWorkoutCache.getRidePRData(startTime), stopSecondTime);

                    int speed = getSpeed();

                    // An unsaved stop sends no final message.
                    if (isSaved) {
                        getPresenterContext().getBlueToothStore().sendWorkoutGPSDistance(isGPSEnable, distance, speed, true, true, true, true);
                    }

                    mWorkoutCache.stopRide(startSecondTime, stopSecondTime, isSaved, distance);
                    List<RidePolyLineMode> polyLineModeList = new ArrayList<>();
                    // 把每一块数据从数据库里读出来
                    List<RideSEData> seList = RideRepositoryHelper.getSEListFrom(startSecondTime, mWorkoutCache.getRidePRData(startSecondTime), stopSecondTime);

                    // Each segment's rows are read again here, after stopRide, so the polylines
                    // follow the pause/resume data as stopRide left it; the deletion after this
                    // loop has to stay after it, since the loop reads those rows.
                    for (RideSEData seData : seList) {

                        RidePolyLineMode ridePolyLineMode = new RidePolyLineMode();

                        // 到每一块里面去读取位置信息并且计算距离
                        List<LocationDB> locationDBList = RideRepositoryHelper.getLocationDBList(getPresenterContext().getDataBaseStore(), seData);
                        // 设置 location 和 distance
                        ridePolyLineMode.setLocationList(RideRepositoryHelper.getLocationModeList(locationDBList));
                        // The per-segment distance is the raw float path length, not truncated
                        // like the total sent over Bluetooth.
                        ridePolyLineMode.setDistance(RideRepositoryHelper.getDistance(locationDBList));
                        ridePolyLineMode.setSeData(seData);
                        polyLineModeList.add(ridePolyLineMode);
                    }

                    // 保存一些跟踪的轨迹信息
                    mWorkoutCache.saveRideDetailInfo(startSecondTime, polyLineModeList);
                    // 最后清空本次保存的数据
                    RideRepositoryHelper.deleteLocationDB(getPresenterContext().getDataBaseStore(), startSecondTime, stopSecondTime);

                    // A fresh Object is returned because map may not emit null.
                    return new Object();
                })
                , null);
    }

    public void onWorkoutGetDistance(boolean isGPSEnable, final long startSecondTime, final long pauseSecondTime, final long resumeSecondTime) {
        subscribe(Observable.just(startSecondTime)
                .map(startTime -> {
                    // Zero means no pause or resume; the cache is updated only when both are set,
                    // while the flags sent below test each one separately.
                    if (pauseSecondTime != 0 && resumeSecondTime != 0) {
                        mWorkoutCache.updatePRData(startTime, pauseSecondTime, resumeSecondTime);
                    }

                    // Distance runs to the current wall-clock time in seconds, the same unit as
                    // the stored start, pause and resume times.
                    long nowTime = CalendarUtilHelper.millsToSecond(System.currentTimeMillis());

                    // 计算到当前时间为止的距离
                    int distance = getDistance(startTime, mWorkoutCache.getRidePRData(startTime), nowTime);

                    int speed = getSpeed();
                    getPresenterContext().getBlueToothStore().sendWorkoutGPSDistance(isGPSEnable, distance, speed, true, pauseSecondTime != 0, resumeSecondTime != 0, false);
                    return startSecondTime;
                }), null);
    }

    public Disposable onLocationModeGet(LocationMode locationMode) {
        Observable<Object> objectObservable = Observable
                .just(locationMode)
                .map(new Function<LocationMode, Object>() {
                    @Override
                    public Object apply(LocationMode locationMode) throws Exception {
                        // Example: a fix 50 distance units from the previous row, with timestamps
                        // 10,000 ms apart, gets speed 50 / (10000 / 1000) = 5.0 per second. The
                        // estimate is made before addLocationDB, so the last row is still the
                        // previous fix. With no previous row or a zero time gap, speed stays 0.
                        if (locationMode.getSpeed() == 0) {
                            // 速度为0时用与上一个点的距离和时间差估算速度
                            LocationDB lastLocationDB = getPresenterContext().getDataBaseStore().getLastLocationDB();
                            if (lastLocationDB != null) {
                                float distance = GPSUtil.distanceBetween(locationMode.getLatitude(),
                                        locationMode.getLongitude(),
                                        lastLocationDB.getLatitude(),
                                        lastLocationDB.getLongitude());
                                float time = locationMode.getTimeStamp() - lastLocationDB.getTimeStamp();

                                if (time != 0) {
                                    locationMode.setSpeed(distance / (time/1000));
                                }

                            }
                        }
                        getPresenterContext().getDataBaseStore().addLocationDB(locationMode);
                        return new Object();
                    }
                });

        return subscribe(objectObservable, null);
    }


    private int getSpeed() throws DataBaseException {
        // 从数据库中读取最后一个的 速度并且返回
        LocationDB lastLocationDB = getPresenterContext().getDataBaseStore().getLastLocationDB();
        // The stored speed is scaled by 3.6 and truncated: 5.0 gives 18 and 4.99 gives 17; with no
        // rows the result is 0.
        return lastLocationDB == null ? 0 : (int) (lastLocationDB.getSpeed() * 3.6f);
    }

    /**
     * A null prList yields one segment from startTime to nowTimeStamp; rows are fetched only per
     * segment, so those between a pause and its resume are not counted.
     */
    private int getDistance(long startTime, List<RidePRData> prList, long nowTimeStamp) throws DataBaseException {
        //起点，终点
        List<RideSEData> seList = RideRepositoryHelper.getSEListFrom(
                startTime,
                prList,
                nowTimeStamp);

        float distance = 0;

        for (RideSEData seData : seList) {
            List<LocationDB> locationDBList = RideRepositoryHelper.getLocationDBList(
                    getPresenterContext().getDataBaseStore(),
                    seData);
            distance = distance + RideRepositoryHelper.getDistance(locationDBList);
        }
        // The cast truncates toward zero, so 1234.9 becomes 1234.
        return (int) distance;
    }

    public Disposable onCurrentLocationGet(LocationMode locationMode) {
        return subscribe(Observable.just(locationMode)
                .map(locationMode1 -> {
                    // The fix timestamp is in milliseconds and is sent in seconds.
                    long tempSecond = CalendarUtilHelper.millsToSecond(locationMode1.getTimeStamp());
                    // Coordinates become scaled integers: a longitude of 31.25 becomes 312500000,
                    // with any digits past the seventh decimal dropped by the cast.
                    long longitude = (long) (locationMode1.getLongitude() * 1E07);
                    long latitude = (long) (locationMode1.getLatitude() * 1E07);
                    // The multiply applies before the cast, so an accuracy of 3.7 gives 370, not
                    // 300. The altitude below is handled the same way.
                    long accuracy = (long) (locationMode1.getAccuracy() * 100L);
                    long altitude = (long) (locationMode1.getAltitude() * 100L);

                    // Altitude precedes accuracy in this call, the reverse of the variable order
                    // above.
                    getPresenterContext().getBlueToothStore().sendWorkoutGPSLocation(tempSecond, longitude, latitude, altitude, accuracy);
                    return locationMode1;
                })
                , null);
    }
}
