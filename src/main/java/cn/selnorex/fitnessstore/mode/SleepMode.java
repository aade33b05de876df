package cn.selnorex.fitnessstore.mode;

import java.util.List;

/**
 * One night: start and end (seconds) and its stages in time order.
 */
public class SleepMode {

    private final long startTime;
    private final long endTime;
    private final List<SleepItemMode> items;

    public SleepMode(long startTime, long endTime, List<SleepItemMode> items) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.items = items;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public List<SleepItemMode> getItems() {
        return items;
    }
}
