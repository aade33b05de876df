package cn.selnorex.bluetooth.mode;

/**
 * One workout record as the watch reports it.
 */
public class RealTimeSportBT {

    public int index;

    /**
     * Seconds since 1970.
     */
    public long startTimeStamp;

    public int step;

    public int calories;

    public int distance;

    /**
     * Seconds.
     */
    public int sportTime;

    public int heartRateAvg;

    public long endTimeStamp;

    public int type;

    public float pace;

    public float speedShift;

    public int oneLapTimes;

    public int staticCalorie;
}
