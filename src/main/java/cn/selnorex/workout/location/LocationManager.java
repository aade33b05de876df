package cn.selnorex.workout.location;

import cn.selnorex.commonmodel.model.LocationMode;

/**
 * A source of phone location fixes for workouts: the platform service or the simulated one.
 */
public interface LocationManager {

    /**
     * The last fix the source knows, or null when it has none.
     */
    LocationMode getLastKnowLocation();

    /**
     * Starts delivering fixes to the callback until {@link #stop()}.
     */
    void startRequestLocation(CallBack callBack);

    void setLocationConfig(LocationConfig config);

    void stop();

    boolean isWorking();

    /**
     * Whether the source can deliver fixes with the current config.
     */
    boolean isEnable();

    interface CallBack {
        void onLocationUpdate(LocationMode locationMode);
    }
}
