/*
 * Holds one sport session summary for an account and device as a LitePal row. It also implements
 * the shared RealTimeSportDB interface from commonmodel, so other modules can read it without
 * using this table class. Most fields are public and also have interface getters and setters, so
 * direct field access and the accessors work on the same state. The full constructor sets
 * everything except id and the GPS flag, and it sets isUpdateIng to -1. Two int flags are read
 * back as booleans by isFromDevice and isHasGps.
 */
package cn.selnorex.db.mode;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class RealTimeSportDB extends LitePalSupport implements Serializable, cn.selnorex.commonmodel.db.RealTimeSportDB {
    /**
     * This starts at 0 on new objects, and neither constructor assigns it.
     */
    public int id = 0;

    /**
     * Account number
     */
    private String accountId;

    private String deviceId;
    /**
     * Start time timestamp
     */
    public long startTimeStamp;

    /**
     * The steps
     */
    public int step;


    /**
     * kcal
     */
    public int calories;

    /**
     * m
     */
    public int distance;

    /**
     * Sports time(Second)
     */
    public int sportTime;

    /**
     * Heart rate (average)
     */
    public int heartRateAvg;

    /**
     * End time timestamp
     */
    public long endTimeStamp;

    /**
     * The full constructor sets this to -1, while the no-argument constructor leaves it at 0, so
     * rows built the two ways start with different values. Here, only that constructor and
     * setIsUpdateIng change it.
     */
    public int isUpdateIng;

    public int type;

    public float pace;

    public float speedShift;

    /**
     * The number of laps
     */
    public int oneLapTimes;

    public int isInput; // 0 from  Bluetooth devices 1 Manual input

    public int isHasGps;//0 without GPS data 1 has gps data
    public RealTimeSportDB() {
    }

    /**
     * The arguments come in a different order from the fields: startTimeStamp comes before
     * accountId and deviceId. There is no parameter for isHasGps, so it stays 0 until setHasGps or
     * setIsHasGps is called.
     */
    public RealTimeSportDB(long startTimeStamp, String accountId, String deviceId, int step, int calories
            , int distance, int sportTime, int heartRateAvg, long endTimeStamp
            , int type, float pace, float speedShift, int oneLapTimes, int isInput) {
        this.accountId = accountId;
        this.deviceId = deviceId;
        this.startTimeStamp = startTimeStamp;
        this.step = step;
        this.calories = calories;
        this.distance = distance;
        this.sportTime = sportTime;
        this.heartRateAvg = heartRateAvg;
        this.endTimeStamp = endTimeStamp;
        isUpdateIng = -1;
        this.type = type;
        this.pace = pace;
        this.speedShift = speedShift;
        this.oneLapTimes = oneLapTimes;
        this.isInput = isInput;
    }

    @Override
    public String toString() {
        // Prints id, account, start and end times, step, calories, distance, sport time, average
        // heart rate and type. Device, pace, speed shift, laps and the flag fields are not
        // printed.
        return "RealTimeSportDB{" +
                "id=" + id +
                ", accountId=" + accountId +
                ", startTimeStamp=" + startTimeStamp +
                ", step=" + step +
                ", calories=" + calories +
                ", distance=" + distance +
                ", sportTime=" + sportTime +
                ", heartRateAvg=" + heartRateAvg +
                ", endTimeStamp=" + endTimeStamp +
                ", type=" + type +
                '}';
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    @Override
    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    @Override
    public int getStep() {
        return step;
    }

    @Override
    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public int getCalories() {
        return calories;
    }

    @Override
    public void setCalories(int calories) {
        this.calories = calories;
    }

    @Override
    public int getDistance() {
        return distance;
    }

    @Override
    public void setDistance(int distance) {
        this.distance = distance;
    }

    @Override
    public int getSportTime() {
        return sportTime;
    }

    @Override
    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    @Override
    public int getHeartRateAvg() {
        return heartRateAvg;
    }

    @Override
    public void setHeartRateAvg(int heartRateAvg) {
        this.heartRateAvg = heartRateAvg;
    }

    @Override
    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    @Override
    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void setIsUpdateIng(int isUpdateIng) {
        this.isUpdateIng = isUpdateIng;
    }

    @Override
    public int getIsUpdateIng() {
        return isUpdateIng;
    }

    @Override
    public float getPace() {
        return pace;
    }

    @Override
    public void setPace(float pace) {
        this.pace = pace;
    }

    @Override
    public float getSpeedShift() {
        return speedShift;
    }

    @Override
    public void setSpeedShift(float speedShift) {
        this.speedShift = speedShift;
    }

    @Override
    public int getOneLapTimes() {
        return oneLapTimes;
    }

    @Override
    public void setOneLapTimes(int oneLapTimes) {
        this.oneLapTimes = oneLapTimes;
    }

    @Override
    public int getIsInput() {
        return isInput;
    }

    @Override
    public void setIsInput(int isInput) {
        this.isInput = isInput;
    }

    @Override
    public int getIsHasGps() {
        return isHasGps;
    }

    @Override
    public void setIsHasGps(int isHasGps) {
        this.isHasGps = isHasGps;
    }

    /**
     * Maps true to 1 and false to 0, which are the two values the field comment defines.
     */
    @Override
    public void setHasGps(boolean isHasGps) {
        this.isHasGps = (isHasGps ? 1 : 0);
    }

    @Override
    public boolean isFromDevice() {
        // Only 0 counts as a device record. Both 1 (manual input) and any other value return
        // false.
        return isInput == 0;
    }

    @Override
    public boolean isHasGps() {
        // Any positive value counts as having GPS data, so 1 returns true, while 0 or a negative
        // value returns false.
        return getIsHasGps() > 0;
    }

}
