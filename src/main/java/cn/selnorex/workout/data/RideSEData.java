package cn.selnorex.workout.data;

import java.io.Serializable;

/**
 * One active segment of a ride: its start and end (seconds).
 */
public class RideSEData implements Serializable {

    private long start;
    private long end;

    public RideSEData(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
