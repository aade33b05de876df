/*
 * Assembles the workout location stack from a system or a simulated location manager. One shared
 * manager, cache and repository feed two helpers: LocationManagerP03 for ride commands and
 * LocationManager42AP for one-off current-location requests. The device's location control, built
 * in initWorkoutLocationControl, routes every call except getCurrentLocation to the ride helper.
 * The same cache backs the public methods that close unfinished rides and read or save ride
 * details by start time.
 */
package cn.selnorex.workout.platform;

import cn.selnorex.architecture.model.cache.CacheResult;
import cn.selnorex.workout.WorkOutContext;
import cn.selnorex.workout.cache.WorkoutGpsCache;
import cn.selnorex.workout.data.RideDetailModel;
import cn.selnorex.workout.data.RidePolyLineMode;
import cn.selnorex.workout.location.LocationManager;
import cn.selnorex.workout.location.LocationManagerMonitor;
import cn.selnorex.workout.location.LocationManagerSystem;
import cn.selnorex.workout.model.WorkoutBluetoothDevice;
import cn.selnorex.workout.repository.RideRepository;

import java.util.List;

public class WorkoutLocationManager {
    private LocationManagerP03 mLocationManagerP03;
    /**
     * 手机获取当前位置使用的类
     */
    private LocationManager42AP mLocationManager42AP;
    private WorkoutBluetoothDevice.IRemoteWorkoutLocationControl mWorkoutLocationControlImpl;

    /**
     * 缓存地址的区域
     */
    private WorkoutGpsCache mWorkoutCache;

    /**
     * 获取系统定位内容
     */
    public static WorkoutLocationManager getSystemLocationInstance(WorkOutContext workOutContext) {
        // Real provider fixes, subject to location permissions.
        LocationManagerSystem locationManagerSystem =
                new LocationManagerSystem(workOutContext.getContext());
        return new WorkoutLocationManager(workOutContext, locationManagerSystem);
    }

    /**
     * 获取模拟定位数据
     */
    public static WorkoutLocationManager getMonitorLocationInstance(WorkOutContext workOutContext) {
        // Simulated fixes from a handler thread, needing no permissions and always reporting
        // enabled.
        LocationManagerMonitor managerMonitor = new LocationManagerMonitor(workOutContext.getContext());
        return new WorkoutLocationManager(workOutContext, managerMonitor);
    }

    private WorkoutLocationManager(WorkOutContext workOutContext, LocationManager locationManager) {
        // The control is built before the helpers; its methods read the helper fields only when
        // called, by which time both are set.
        initWorkoutLocationControl();
        //要初始化mWorkoutCache 才能用来初始化mRideRepository
        mWorkoutCache = new WorkoutGpsCache(workOutContext.getLocalStore());
        RideRepository rideRepository = new RideRepository(workOutContext, this.mWorkoutCache);
        this.mLocationManager42AP = new LocationManager42AP(locationManager, rideRepository);
        // Both helpers share one location manager and repository; P03 is built last so that its
        // high-accuracy ride config stays in force.
        this.mLocationManagerP03 = new LocationManagerP03(locationManager, this.mWorkoutCache, rideRepository);
        // Registration comes last, so the device can only reach the control after both helpers
        // exist.
        workOutContext.getBlueToothDevice().registerWorkoutLocationControl(mWorkoutLocationControlImpl);
    }

    /**
     * This constructor builds both helpers and registers nothing with a device. Its
     * control is reached through getWorkoutLocationControl.
     */
    WorkoutLocationManager(LocationManager locationManager, RideRepository rideRepository,
                           WorkoutGpsCache workoutCache) {
        mLocationManager42AP = new LocationManager42AP(locationManager, rideRepository);
        // The ride helper is built second here too, so its high-accuracy config wins on the shared
        // manager.
        mLocationManagerP03 = new LocationManagerP03(locationManager, workoutCache, rideRepository);
        initWorkoutLocationControl();
        this.mWorkoutCache = workoutCache;
    }

    WorkoutBluetoothDevice.IRemoteWorkoutLocationControl getWorkoutLocationControl() {
        return mWorkoutLocationControlImpl;
    }

    /**
     * 初始化运动中的指令
     * <p>
     * 匹配的指令含义包括:
     * <ul>
     * <li>prepare 准备运动, 这里将返回GPS开关的状态</li>
     * <li>start 开始运动</li>
     * <li>pause 运动暂停</li>
     * <li>resume 从暂停中恢复运动</li>
     * <li>stop 停止运动</li>
     * <li>distance 请求当前设备上距离</li>
     * <li>location 请求当前位置</li>
     * </ul>
     */
    private void initWorkoutLocationControl() {
        // Each method passes straight through; the helpers keep all state.
        mWorkoutLocationControlImpl = new WorkoutBluetoothDevice.IRemoteWorkoutLocationControl() {

            /**
             * 准备运动, 返回GPS开关的状态
             */
            @Override
            public void prepare() {
                // Reports the GPS state the manager currently sees through the repository; no
                // tracking starts here.
                mLocationManagerP03.setupGPSEnable();
            }

            @Override
            public void start(long startStamp) {
                mLocationManagerP03.startRide(startStamp);

            }

            @Override
            public void pause(long start, long pauseTime) {
                mLocationManagerP03.pauseRide(start, pauseTime);
            }

            @Override
            public void resume(long start, long pause, long resume) {
                mLocationManagerP03.resumeRide(start, pause, resume);
            }

            @Override
            public void stop(long start, long stop) {
                mLocationManagerP03.stopRide(start, stop);
            }

            @Override
            public void getDistance(long startStamp, long sl, long el) {
                mLocationManagerP03.setRideDistanceToDevice(startStamp, sl, el);
            }

            @Override
            public void getCurrentLocation() {
                // The shared manager carries the ride helper's high-accuracy config at this point.
                // If a ride keeps it working, both shown implementations ignore this start and
                // keep the ride callback. An idle manager delivers a fix, and the helper stops the
                // manager after the first one.
                mLocationManager42AP.sendCurrentLocationToDevice();
            }
        };
    }

    /**
     * 当前上一次的锻炼没有被结束的时候，使用方法生成固定数据的场景
     * <p>
     * 这里是处理程序非正常退出导致的数据未及时保存的方案.
     *
     * @param startTime 锻炼的开始时间
     * @param endTime   固定锻炼的结束时间
     */
    public void checkUnStoppedRide(long startTime, long endTime) throws Exception {
        // endTime becomes the stop time passed to the repository, and only when the cached ride
        // for startTime did not end normally.
        mLocationManagerP03.checkUnStoppedRide(startTime, endTime);
    }

    /**
     * @param startTime 开始时间
     * @return true表示有点信息，false表示无有效点信息
     */
    public boolean hasPolylineData(long startTime) throws Exception {
        // Returns true only if some polyline holds at least two points. Lines with one point and a
        // null list give false; a single line of two points gives true.
        CacheResult<RideDetailModel> result = mWorkoutCache.getRideDetailInfo(startTime);
        if (result.hasData()) {
            List<RidePolyLineMode> polyLineMode = result.getData().getLines();
            if (polyLineMode != null && polyLineMode.size() > 0) {
                for (RidePolyLineMode ridePolyLineMode : polyLineMode) {
                    if (ridePolyLineMode.getLocationList() != null && ridePolyLineMode.getLocationList().size() > 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 外部包存锻炼对象信息的方法
     *
     * @param startTime          开始时间戳
     * @param ridePolyLineModels 点信息
     */
    public void saveRideInfo(long startTime, List<RidePolyLineMode> ridePolyLineModels) throws Exception {
        // Writes under startTime, the same key getRideDetailMode and hasPolylineData read.
        mWorkoutCache.saveRideDetailInfo(startTime, ridePolyLineModels);
    }


    /**
     * 外部包存锻炼对象信息的方法
     *
     * @param startTime    开始时间戳
     * @param rideDetailMode 点信息
     */
    public void saveRideInfo(long startTime, RideDetailModel rideDetailMode ) throws Exception {
        // Stores a whole detail model rather than just its lines, under the same start-time key.
        mWorkoutCache.saveRideDetailModel(startTime, rideDetailMode);
    }

    /**
     * 获取锻炼的详细信息
     *
     * @param startTime 锻炼的开始时间
     */
    public CacheResult<RideDetailModel> getRideDetailMode(long startTime) throws Exception {
        // An absent ride shows up as a result whose hasData is false, which hasPolylineData relies
        // on.
        return mWorkoutCache.getRideDetailInfo(startTime);
    }
}
