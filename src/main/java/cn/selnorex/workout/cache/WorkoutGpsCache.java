/*
 * Keeps per-ride records in an account-scoped local store, keyed by the ride's start time. A ride
 * record is created first; pause, resume, stop and PR updates then each read it, change it and
 * save it back. Ride track data is saved and read separately under the same start-time key.
 */
package cn.selnorex.workout.cache;

import cn.selnorex.architecture.model.ILocalStore;
import cn.selnorex.architecture.model.cache.CacheInfo;
import cn.selnorex.architecture.model.cache.CacheResult;
import cn.selnorex.workout.data.RideDetailModel;
import cn.selnorex.workout.data.RideInfoMode;
import cn.selnorex.workout.data.RidePRData;
import cn.selnorex.workout.data.RidePolyLineMode;
import cn.selnorex.workout.repository.RideRepositoryHelper;

import java.util.List;

public class WorkoutGpsCache {

    private ILocalStore mLocalStore;

    public WorkoutGpsCache(ILocalStore localStore) {
        mLocalStore = localStore;
    }

    public void createRideInfo(long oldStartTime, boolean isNormalStop) throws Exception {
        RideInfoMode rideInfoMode = new RideInfoMode();
        rideInfoMode.setStartTime(oldStartTime);
        // The isNormalStop argument is what gets stored here, through setNormalStart.
        rideInfoMode.setNormalStart(isNormalStop);
        saveRideInfoMode(rideInfoMode);
    }

    public CacheResult<RideInfoMode> getRideInfoMode(long time) throws Exception {
        // The empty braces make an anonymous subclass, so the RideInfoMode type argument stays in
        // its generic signature at runtime.
        return mLocalStore.getAccountCacheData(new CacheInfo<RideInfoMode>(time) {
        });
    }

    private void saveRideInfoMode(RideInfoMode rideInfoMode) throws Exception {
        CacheInfo<RideInfoMode> cacheInfo = new CacheInfo<RideInfoMode>(rideInfoMode.getStartTime()) {
        };
        mLocalStore.saveAccountCacheData(cacheInfo, rideInfoMode);
    }

    public void pauseRide(long rideStartTime, long stamp) throws Exception {
        // Requires a record saved earlier under rideStartTime, for example by createRideInfo with
        // the same time; each call appends one stamp, so duplicates are kept.
        RideInfoMode rideInfoMode = getRideInfoMode(rideStartTime).getData();
        rideInfoMode.getPauseStampList().add(stamp);
        saveRideInfoMode(rideInfoMode);
    }

    public void resumeRide(long rideStartTime, long stamp) throws Exception {
        RideInfoMode rideInfoMode = getRideInfoMode(rideStartTime).getData();
        rideInfoMode.getResumeStampList().add(stamp);
        saveRideInfoMode(rideInfoMode);
    }

    public void stopRide(long createRideTime, long stopStamp, boolean isNormalStop, int distance) throws Exception {
        // Overwrites any earlier distance, stop time and stop flag with the values given.
        RideInfoMode rideInfoMode = getRideInfoMode(createRideTime).getData();
        rideInfoMode.setDistance(distance);
        rideInfoMode.setStopTime(stopStamp);
        rideInfoMode.setNormalStop(isNormalStop);
        saveRideInfoMode(rideInfoMode);
    }

    public void saveRideDetailInfo(long rideStartTime, List<RidePolyLineMode> mapPolyLineData) throws Exception {
        CacheInfo<RideDetailModel> cacheInfo = new CacheInfo<RideDetailModel>(rideStartTime) {
        };
        // The list is wrapped in a new RideDetailModel and saved under this start time.
        mLocalStore.saveAccountCacheData(cacheInfo, new RideDetailModel(mapPolyLineData));
    }

    public void saveRideDetailModel(long rideStartTime, RideDetailModel rideDetailModel) throws Exception {
        CacheInfo<RideDetailModel> cacheInfo = new CacheInfo<RideDetailModel>(rideStartTime) {
        };
        mLocalStore.saveAccountCacheData(cacheInfo, rideDetailModel);
    }

    public CacheResult<RideDetailModel> getRideDetailInfo(long rideStartTime) throws Exception {
        CacheInfo<RideDetailModel> cacheInfo = new CacheInfo<RideDetailModel>(rideStartTime) {};
        return mLocalStore.getAccountCacheData(cacheInfo);
    }

    /**
     * 更新PR数据，
     *
     * @param startTime     骑行开始时间
     * @param rangeDataItem pr 数据区间开始时间
     * @param finishStamp   pr 数据区间结束时间
     */
    public void updatePRData(long startTime, long rangeDataItem, long finishStamp) throws Exception {
        RideInfoMode rideInfoMode = getRideInfoMode(startTime).getData();
        // The stored list is handed to mergePRData and the whole record is then saved, so changes
        // made to that list in place are what get persisted.
        List<RidePRData> saveList = rideInfoMode.getRangeDataList();
        RideRepositoryHelper.mergePRData(saveList, rangeDataItem, finishStamp);
        saveRideInfoMode(rideInfoMode);
    }

    public List<RidePRData> getRidePRData(long startTime) throws Exception {
        RideInfoMode rideInfoMode = getRideInfoMode(startTime).getData();
        // Returns the record's own list object, not a copy made here.
        return rideInfoMode.getRangeDataList();
    }

}
