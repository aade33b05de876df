package cn.selnorex.fitnessstore.mode;

import cn.selnorex.fitnessstore.filed.SleepState;

/**
 * A sleep stage starting at a time (seconds); it lasts until the next item or the end of the
 * night.
 */
public class SleepItemMode {

    private final SleepState state;
    private final long timeStamp;

    public SleepItemMode(SleepState state, long timeStamp) {
        this.state = state;
        this.timeStamp = timeStamp;
    }

    public SleepState getState() {
        return state;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
