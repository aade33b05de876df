package cn.selnorex.workout.data;

import java.io.Serializable;

/**
 * One pause of a ride: when it paused and when it resumed (seconds).
 */
public class RidePRData implements Serializable {

    private long pause;
    private long resume;

    public RidePRData(long pause, long resume) {
        this.pause = pause;
        this.resume = resume;
    }

    public long getPause() {
        return pause;
    }

    public long getResume() {
        return resume;
    }
}
