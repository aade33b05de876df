/*
 * Declares the database operations for stored location fixes and real-time sport records. Location
 * rows are added one fix at a time and read or deleted by a start and end time. Sport rows are
 * added as a list and read by day strings, hour bounds or a single time stamp.
 */
package cn.selnorex.workout.model;

import cn.selnorex.architecture.model.IDBStore;
import cn.selnorex.commonmodel.db.LocationDB;
import cn.selnorex.commonmodel.db.RealTimeSportDB;
import cn.selnorex.commonmodel.exception.DataBaseException;
import cn.selnorex.commonmodel.model.LocationMode;
import cn.selnorex.commonmodel.model.RealTimeSportDBModel;

import java.util.List;

public interface WorkoutDBStore extends IDBStore {

    void addLocationDB(LocationMode locationInfoLog) throws DataBaseException;

    List<LocationDB> getLocationDB(long startTime , long endTime) throws DataBaseException;

    LocationDB getLastLocationDB() throws DataBaseException;

    void deleteLocationDB(long startTime , long endTime) throws DataBaseException;

    void addRealTimeSportList(List<RealTimeSportDBModel> realTimeSportDBModelList) throws DataBaseException;

    /**
     * Unlike the other queries, this one declares no DataBaseException.
     */
    List<RealTimeSportDB> getNoUploadRealTimeSportList(String startTime, String endTime);

    List<RealTimeSportDB> getRealTimeSportDBList(String startDay, String currentDay, long realTimeSportOpenTimeHour, long realTimeSportCloseTimeHour) throws DataBaseException;

    RealTimeSportDB getRealTimeSport(long timeStamp)throws DataBaseException;
}
