/*
 * Declares the read and write accessors for one stored sport session record. It covers
 * identifiers, start and end timestamps, step, calorie, distance, duration and heart-rate totals,
 * plus pace and GPS details. GPS presence is exposed both as an int flag and as a boolean view, so
 * an implementation must keep the two consistent.
 */
package cn.selnorex.commonmodel.db;

public interface RealTimeSportDB {

    String getDeviceId();

    int getId();

    long getStartTimeStamp();

    int getStep();

    int getCalories();

    int getDistance();

    int getSportTime();

    int getHeartRateAvg();

    long getEndTimeStamp();

    String getAccountId();

    int getType();

    float getPace();

    float getSpeedShift();

    int getOneLapTimes();

    int getIsInput();

    int getIsHasGps();

    boolean isFromDevice();

    boolean isHasGps();

    int getIsUpdateIng();

    void setDeviceId(String deviceId);

    void setId(int id);

    void setAccountId(String accountId);

    void setStartTimeStamp(long startTimeStamp);

    void setStep(int step);

    void setCalories(int calories);

    void setDistance(int distance);

    void setSportTime(int sportTime);

    void setHeartRateAvg(int heartRateAvg);

    void setEndTimeStamp(long endTimeStamp);

    void setType(int type);

    void setIsUpdateIng(int isUpdateIng);

    void setPace(float pace);

    void setSpeedShift(float speedShift);

    void setOneLapTimes(int oneLapTimes);

    void setIsInput(int isInput);

    void setIsHasGps(int isHasGps);

    /**
     * Boolean counterpart of setIsHasGps for the same GPS state.
     */
    void setHasGps(boolean isHasGps);

}
