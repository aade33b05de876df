package cn.selnorex.bluetooth.mode;

/**
 * One GPS point of a workout recorded by the watch.
 */
public class GPSBT {

    /**
     * Seconds since 1970.
     */
    public long timeStamp;

    public double latitude;

    public double longitude;

    public double altitude;

    /**
     * km/h
     */
    public float speed;

    /**
     * Horizontal accuracy in metres.
     */
    public float accuracy;

    /**
     * 0 while moving, 1 for the point where the workout was paused.
     */
    public int status;
}
