/*
 * Plain holder of one workout record from the watch: thirteen public, mutable fields, filled by a
 * single constructor that does no checks or conversion.
 */
package cn.selnorex.commonmodel.model;

/**
 * One workout record as the watch reports it, before it is stored.
 */
public class RealTimeSportBTModel {

    public int index;

    public long startTimeStamp;

    public int step;

    public int calories;

    public int distance;

    public int sportTime;

    public int heartRateAvg;

    public long endTimeStamp;

    public int type;

    public float pace;

    public float speedShift;

    public int oneLapTimes;

    public int staticCalorie;

    /**
     * The arguments are positional and many of them are ints, so swapping two still compiles. Keep
     * every call site in exactly this order.
     */
    public RealTimeSportBTModel(int index, long startTimeStamp, int step, int calories, int distance, int sportTime, int heartRateAvg,
                                long endTimeStamp, int type, float pace, float speedShift, int oneLapTimes, int staticCalorie) {
        this.index = index;
        this.startTimeStamp = startTimeStamp;
        this.step = step;
        this.calories = calories;
        this.distance = distance;
        this.sportTime = sportTime;
        this.heartRateAvg = heartRateAvg;
        this.endTimeStamp = endTimeStamp;
        this.type = type;
        this.pace = pace;
        this.speedShift = speedShift;
        this.oneLapTimes = oneLapTimes;
        this.staticCalorie = staticCalorie;
    }
}
