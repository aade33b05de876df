package cn.selnorex.commonmodel.model;

import java.io.Serializable;

/**
 * One location fix of a ride. The timestamp is in milliseconds, the speed in metres per second and
 * the accuracy in metres. It is kept in the ride cache, so it is Serializable.
 */
public class LocationMode implements Serializable {
    private static final long serialVersionUID = 1L;

    private long timeStamp;
    private double latitude;
    private double longitude;
    private double altitude;
    private float speed;
    private float accuracy;

    public LocationMode(long timeStamp, double latitude, double longitude, double altitude, float speed, float accuracy) {
        this.timeStamp = timeStamp;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.speed = speed;
        this.accuracy = accuracy;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getSpeed() {
        return speed;
    }

    /**
     * A fix without speed gets one estimated from the previous point.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getAccuracy() {
        return accuracy;
    }
}
