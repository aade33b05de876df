/*
 * Bridges device-side ride events to the app. The constructor registers this object with
 * POther.INSTANCE as the GPS workout callback, and each callback is forwarded to an optional
 * OnRideListener. Without a listener, start, pause, resume and stop are dropped and both distance
 * queries return null.
 */
package cn.selnorex.presenter.device;

import cn.selnorex.presenter.implement.POther;
import cn.selnorex.presenter.interfaces.IRemoteDeviceWorkoutGetGPS;
import cn.selnorex.presenter.mode.RideData;

public class DeviceWatch implements IRemoteDeviceWorkoutGetGPS {
    private OnRideListener mRideListener;

    public DeviceWatch() {
        POther.INSTANCE.registerWorkoutGetGPS(this);
    }

    /**
     * Replaces any earlier listener; passing null turns forwarding off again.
     */
    public void setOnRideListener(OnRideListener mRideListener) {
        this.mRideListener = mRideListener;
    }


    /**
     * Callbacks run on whatever thread POther invokes them from; no thread switch happens here.
     */
    @Override
    public void start(long time) {
        if (null != mRideListener){
            mRideListener.onRideStart(time);
        }
    }

    @Override
    public void pause(long maxRideTime, long continueRideTime) {
        if (null != mRideListener){
            mRideListener.onRidePause(maxRideTime, continueRideTime);
        }
    }

    @Override
    public void resume(long maxRideTime, long startRideTime) {
        if (null != mRideListener){
            mRideListener.onRideResume(maxRideTime, startRideTime);
        }
    }

    @Override
    public void stop(long maxRideTime, long continueRideTime) {
        if (null != mRideListener){
            mRideListener.onRideStop(maxRideTime, continueRideTime);
        }
    }

    /**
     * Returns whatever RideData the listener computes, including null; nothing is checked or
     * cached here.
     */
    @Override
    public RideData getDistance(long currentTime, long maxRideTime, long startRideTime) {
        if (null != mRideListener){
            return mRideListener.onRequestRideDistance(currentTime, maxRideTime, startRideTime);
        }
        return null;
    }

    /**
     * The listener's second argument, declared as startTime, receives continueRideTime here.
     */
    @Override
    public RideData getPauseDistance(long maxRideTime, long continueRideTime) {
        if (null != mRideListener){
            return mRideListener.onRequestPauseRideDistance(maxRideTime, continueRideTime);
        }
        return null;
    }


    public interface  OnRideListener{
        void onRideStart(long startTime);
        void onRidePause(long maxTime,long continueTime);
        void onRideResume(long maxTime,long startTime);
        void onRideStop(long maxTime,long continueTime);
        RideData onRequestRideDistance(long currentTime,long maxTime,long startTime);
        RideData onRequestPauseRideDistance(long maxTime,long startTime);
    }
}
