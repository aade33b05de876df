package cn.selnorex.fitnessstore.mode;

/**
 * An average heart rate at a time (seconds).
 */
public class HeartRateMode {

    private final int avg;
    private final long timeStamp;

    public HeartRateMode(int avg, long timeStamp) {
        this.avg = avg;
        this.timeStamp = timeStamp;
    }

    public int getAvg() {
        return avg;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
