/*
 * Declares a Bluetooth device that accepts a workout location control; the device side drives a
 * ride through prepare, start, pause, resume, stop, distance and current-location calls, keyed by
 * the ride's start stamp where one is given.
 */
package cn.selnorex.workout.model;

import cn.selnorex.architecture.model.IBluetoothDevice;

public interface WorkoutBluetoothDevice extends IBluetoothDevice {
    void registerWorkoutLocationControl(IRemoteWorkoutLocationControl iRemoteWorkoutLocationControl);

    interface IRemoteWorkoutLocationControl {
        void prepare();

        void start(long startStamp);

        void pause(long startStamp, long pauseStamp);

        void resume(long startStamp, long pauseStamp, long resumeStamp);

        void stop(long startStamp, long stopStamp);

        void getDistance(long startStamp, long sl, long el);

        void getCurrentLocation();
    }

}
