/*
 * Every operation forwards to the single PVDBCall given to the constructor. This class keeps no
 * cache or other state of its own. DataBaseException from the delegate reaches the caller
 * unchanged. List reads hand back a fresh ArrayList rather than the delegate's own list. Writes
 * first build the storage entities in memory and only then make one delegate call.
 */
package cn.selnorex.presenter.store.db;

import cn.selnorex.commonmodel.db.LocationDB;
import cn.selnorex.commonmodel.db.RealTimeSportDB;
import cn.selnorex.commonmodel.exception.DataBaseException;
import cn.selnorex.commonmodel.model.LocationMode;
import cn.selnorex.commonmodel.model.RealTimeSportDBModel;
import cn.selnorex.presenter.interfaces.PVDBCall;
import cn.selnorex.workout.model.WorkoutDBStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts PVDBCall to WorkoutDBStore. Reads pass through, and writes convert commonmodel types into
 * cn.selnorex.db.mode entities before they are stored.
 */
public class BluetoothDeviceDBStore implements WorkoutDBStore {
    /**
     * Set once by the constructor and used by every method, so it must not be null before the
     * first call.
     */
    private PVDBCall mDBCall;

    public BluetoothDeviceDBStore(PVDBCall mDBCall) {
        this.mDBCall = mDBCall;
    }

    @Override
    public LocationDB getLastLocationDB() throws DataBaseException {
        return mDBCall.getLastLocationDB();
    }

    @Override
    public List<LocationDB> getLocationDB(long startTime, long endTime) throws DataBaseException {
        // The raw List lets the delegate's result be copied into a List<LocationDB> whatever
        // element type it declares; the copy is unchecked. Callers that change the returned
        // ArrayList do not change the delegate's list.
        List dbList = mDBCall.getLocationDB(startTime, endTime);
        return new ArrayList<>(dbList);
    }

    @Override
    public void addLocationDB(LocationMode locationMode) throws DataBaseException {
        // Arguments are positional, so their order must match the entity constructor. The fifth
        // argument is always the literal 1 and is not taken from locationMode.
        mDBCall.addLocationDB(new cn.selnorex.db.mode.LocationDB(locationMode.getTimeStamp(),
                locationMode.getLatitude(), locationMode.getLongitude(), locationMode.getSpeed(), 1,
                locationMode.getAccuracy(), locationMode.getAltitude()));
    }

    @Override
    public void deleteLocationDB(long startTime, long endTime) throws DataBaseException {
        mDBCall.deleteLocationDB(startTime, endTime);
    }

    @Override
    public List<RealTimeSportDB> getRealTimeSportDBList(String accountId, String deviceId, long startTime, long endTime) throws DataBaseException {
        List dbList = mDBCall.getRealTimeSportDBList(accountId, deviceId, startTime, endTime);
        return new ArrayList<>(dbList);
    }

    @Override
    public void addRealTimeSportList(List<RealTimeSportDBModel> list) throws DataBaseException {
        // All entities are built before anything is written, so an exception while converting,
        // such as a null element, stores nothing. An empty input still calls the delegate with an
        // empty list.
        List<cn.selnorex.db.mode.RealTimeSportDB> dbList = new ArrayList<>();
        for (RealTimeSportDBModel model : list) {
            dbList.add(new cn.selnorex.db.mode.RealTimeSportDB(model.getStartTimeStamp(),
                    model.getAccountId(), model.getDeviceId(),
                    model.getStep(), model.getCalories(), model.getDistance(), model.getSportTime(),
                    model.getHeartRateAvg(), model.getEndTimeStamp(), model.getType(), model.getPace(),
                    model.getSpeedShift(), model.getOneLapTimes(), model.getIsInput()));
        }
        // The whole converted batch goes to the delegate in one call, in the same order as the
        // input list.
        mDBCall.addRealTimeSportList(dbList);
    }

    @Override
    public RealTimeSportDB getRealTimeSport(long startTimeStamp) throws DataBaseException {
        return mDBCall.getRealTimeSport(startTimeStamp);
    }

    @Override
    public List<RealTimeSportDB> getNoUploadRealTimeSportList(String userId, String deviceId) {
        // Unlike the other reads, this method declares no DataBaseException, so the delegate call
        // must not throw that checked exception here.
        List dbList = mDBCall.getNoUploadRealTimeSportList(userId, deviceId);
        return new ArrayList<>(dbList);
    }
}
