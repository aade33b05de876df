package cn.selnorex.presenter.interfaces;

import cn.selnorex.presenter.mode.RideData;

/**
 * A ride started on the watch that uses the phone's GPS.
 */
public interface IRemoteDeviceWorkoutGetGPS {

    void start(long time);

    void pause(long maxRideTime, long continueRideTime);

    void resume(long maxRideTime, long startRideTime);

    void stop(long maxRideTime, long continueRideTime);

    RideData getDistance(long currentTime, long maxRideTime, long startRideTime);

    RideData getPauseDistance(long maxRideTime, long continueRideTime);
}
