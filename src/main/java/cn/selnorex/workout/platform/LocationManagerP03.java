/*
 * Turns the device's workout commands into ride records and location tracking. Each command
 * records the ride's start stamp, refreshes the timeout watcher, and reports to RideRepository
 * with the current GPS state. It then starts or stops the shared location manager. Fixes arrive
 * through one callback that forwards them to the repository until the watcher reports a timeout,
 * at which point tracking stops. Start, resume and distance requests start the manager only when
 * it is idle.
 */
package cn.selnorex.workout.platform;

import cn.selnorex.architecture.model.cache.CacheResult;
import cn.selnorex.workout.TimeoutWatcher;
import cn.selnorex.workout.cache.WorkoutGpsCache;
import cn.selnorex.workout.data.RideInfoMode;
import cn.selnorex.workout.location.LocationConfig;
import cn.selnorex.workout.location.LocationManager;
import cn.selnorex.workout.repository.RideRepository;

/**
 * P03获取位置信息的类
 */
class LocationManagerP03 {
    private LocationManager mLocationManager;
    private WorkoutGpsCache mWorkoutGpsCache;
    private RideRepository mRideRepository;
    private LocationManager.CallBack mCallBack;
    private TimeoutWatcher mTimeoutWatcher;
    /**
     * Start stamp of the ride named by the most recent command; checkUnStoppedRide compares
     * against it.
     */
    private long mCurrentTaskStamp;

    LocationManagerP03(LocationManager locationManager, WorkoutGpsCache workoutGpsCache, RideRepository rideRepository) {
        this.mLocationManager = locationManager;
        this.mRideRepository = rideRepository;
        this.mWorkoutGpsCache = workoutGpsCache;
        // Overwrites whatever config the shared manager held, so tracking is GPS-first from here
        // on.
        this.mLocationManager.setLocationConfig(new LocationConfig.Builder()
                .setHighAccuracy(true)
                .setMinDistance(10)
                .setMinTime(5)
                .build());
        this.mTimeoutWatcher = new TimeoutWatcher();
        initCallBack();
    }

    /**
     * Leaves the manager's config unchanged and uses the given watcher, so the timeout can be
     * controlled from outside.
     */
    LocationManagerP03(LocationManager locationManager, WorkoutGpsCache workoutGpsCache
            , RideRepository rideRepository, TimeoutWatcher timeoutWatcher) {
        this.mLocationManager = locationManager;
        this.mRideRepository = rideRepository;
        this.mWorkoutGpsCache = workoutGpsCache;
        this.mTimeoutWatcher = timeoutWatcher;
        initCallBack();
    }

    LocationManager.CallBack getCallBack() {
        return mCallBack;
    }

    private boolean isGpsEnable() {
        return mLocationManager.isEnable();
    }

    private void initCallBack() {
        this.mCallBack = locationMode -> {
            // Because every command refreshes the watcher, this measures the gap since the
            // device's last command; a fix that arrives after the timeout is dropped instead of
            // stored.
            if (mTimeoutWatcher.isTimeOut()) {
                //设备长时间没有请求，停止定位
                mLocationManager.stop();
                return;
            }
            mRideRepository.onLocationModeGet(locationMode);
        };
    }

    public void setupGPSEnable() {
        mRideRepository.onWorkoutPrepare(isGpsEnable());
    }

    private void refreshLastTimeStamp() {
        mTimeoutWatcher.update(System.currentTimeMillis());
    }

    public void startRide(long startTime) {
        mCurrentTaskStamp = startTime;
        refreshLastTimeStamp();
        mRideRepository.onWorkoutStart(isGpsEnable(), startTime, true);
        if (!mLocationManager.isWorking()) {
            mLocationManager.startRequestLocation(mCallBack);
        }
    }

    public void pauseRide(long startTime, long pauseTime) {
        mCurrentTaskStamp = startTime;
        refreshLastTimeStamp();
        mRideRepository.onWorkoutPause(isGpsEnable(), startTime, pauseTime);
        mLocationManager.stop();
    }

    public void resumeRide(long startTime, long pauseTime, long resumeTime) {
        mCurrentTaskStamp = startTime;
        refreshLastTimeStamp();
        mRideRepository.onWorkoutResume(isGpsEnable(), startTime, pauseTime, resumeTime);
        if (!mLocationManager.isWorking()) {
            mLocationManager.startRequestLocation(mCallBack);
        }
    }

    public void stopRide(long startTime, long stopTime) {
        mCurrentTaskStamp = startTime;
        refreshLastTimeStamp();
        mRideRepository.onWorkoutStop(isGpsEnable(), startTime, stopTime, true);
        mLocationManager.stop();
    }

    /**
     * 设备请求距离的时候调用当前方法
     *
     * @param startTime 开始时间
     */
    public void setRideDistanceToDevice(long startTime, long sl, long el) {
        mCurrentTaskStamp = startTime;
        // Runs before the repository call. It creates a ride record with false if none exists for
        // this start stamp. A distance request after pauseRide also restarts tracking, because
        // pauseRide stopped the manager.
        checkRideDistanceState(startTime);
        refreshLastTimeStamp();
        mRideRepository.onWorkoutGetDistance(isGpsEnable(), startTime, sl, el);
    }

    /**
     * 确保锻炼信息已经创建，并且定位已经开启
     *
     * @param startTime 开始时间
     */
    private void checkRideDistanceState(long startTime) {
        try {
            CacheResult<RideInfoMode> rideInfoModes = mWorkoutGpsCache.getRideInfoMode(startTime);
            boolean hasRideInfo = rideInfoModes.hasData();
            if (!hasRideInfo) {
                mWorkoutGpsCache.createRideInfo(startTime, false);
            }
            if (!mLocationManager.isWorking()) {
                mLocationManager.startRequestLocation(mCallBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkUnStoppedRide(long startStamp, long fixedStamp) throws Exception {
        CacheResult<RideInfoMode> cacheResult = mWorkoutGpsCache.getRideInfoMode(startStamp);
        // Acts only on a stored ride that did not end normally; a missing ride or a normal stop
        // leaves everything untouched. The repository then receives false where stopRide passes
        // true.
        boolean needStop = cacheResult.hasData() && !cacheResult.getData().isNormalStop();
        if (needStop) {
            mRideRepository.onWorkoutStop(isGpsEnable(), startStamp, fixedStamp, false);
            if (mCurrentTaskStamp == startStamp) {
                //只有当前正在进行的就是这次锻炼时才停止定位，防止影响其他锻炼
                mLocationManager.stop();
            }
        }
    }
}
