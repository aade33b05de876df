package cn.selnorex.workout.model;

import cn.selnorex.architecture.model.IBluetoothStore;
import cn.selnorex.commonmodel.exception.PresenterException;
import cn.selnorex.commonmodel.model.RealTimeSportBTModel;

import java.util.List;

public interface WorkoutBluetoothStore extends IBluetoothStore {
    Object sendWorkoutGPSStatus(boolean enable) throws PresenterException;

    /**
     * Time, position, altitude and accuracy are passed as long values, so callers must convert fixes
     * before sending.
     */
    Object sendWorkoutGPSLocation(long second, long longitude, long latitude, long altitude, long accuracy);

    /**
     * Unlike the location send, this call declares PresenterException.
     */
    Object sendWorkoutGPSDistance(boolean hasGPS, int distance, int speed,
                                  boolean isRunning, boolean isPaused,boolean isStable , boolean isLow) throws PresenterException;

    List<RealTimeSportBTModel> getRealTimeSportBTList(int day) throws PresenterException;
}
