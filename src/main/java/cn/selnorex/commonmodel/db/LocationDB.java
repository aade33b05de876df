package cn.selnorex.commonmodel.db;

/**
 * Stored GPS point of a workout, as the workout module reads it: time in milliseconds, speed in
 * metres per second, accuracy in metres.
 */
public interface LocationDB {

    long getTimeStamp();

    double getLatitude();

    double getLongitude();

    float getSpeed();

    float getAccuracy();
}
