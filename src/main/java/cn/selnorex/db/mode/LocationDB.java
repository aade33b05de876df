/*
 * LitePal-stored GPS point that also serves as the workout module's LocationDB view through its
 * five overriding getters. Altitude, valid, status and uploadFlag are stored but are not exposed
 * through that view.
 */
package cn.selnorex.db.mode;

import org.litepal.crud.LitePalSupport;

/**
 * One GPS point of a workout; timeStamp in milliseconds. Points taken by the phone come through the
 * seven-argument constructor, points downloaded from the server through the nine-argument one.
 */
public class LocationDB extends LitePalSupport implements cn.selnorex.commonmodel.db.LocationDB {

    private int id;

    private long timeStamp;

    private double latitude;

    private double longitude;

    private float speed;

    private int valid;

    private float accuracy;

    private double altitude;

    private int status;

    private int uploadFlag;

    /**
     * LitePal needs this constructor to build the rows it reads back from the database.
     */
    public LocationDB() {
    }

    public LocationDB(long timeStamp, double latitude, double longitude, float speed, int valid,
                      float accuracy, double altitude) {
        this.timeStamp = timeStamp;
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.valid = valid;
        this.accuracy = accuracy;
        this.altitude = altitude;
    }

    /**
     * Narrows speed and accuracy from double to float before delegating, so any precision beyond
     * float is lost. Points made through the seven-argument constructor keep status and uploadFlag
     * at 0.
     */
    public LocationDB(long timeStamp, double latitude, double longitude, double speed, int valid,
                      double accuracy, double altitude, int status, int uploadFlag) {
        this(timeStamp, latitude, longitude, (float) speed, valid, (float) accuracy, altitude);
        this.status = status;
        this.uploadFlag = uploadFlag;
    }

    @Override
    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public float getAccuracy() {
        return accuracy;
    }
}
