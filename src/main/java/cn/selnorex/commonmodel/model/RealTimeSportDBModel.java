/*
 * Holds one sport session record as mutable fields. A record is filled either field by field
 * through the no-arg constructor and setters, or all at once through the full constructor. The
 * fields are public and also reachable through getters and setters, and both paths read and write
 * the same storage. Two int flags back boolean views: isInput drives isFromDevice and isHasGps
 * drives isHasGps, with setHasGps writing the flag as 1 or 0.
 */
package cn.selnorex.commonmodel.model;

public class RealTimeSportDBModel {

    /**
     * Neither constructor sets this, so it stays 0 until setId or a direct field write changes it.
     */
    public int id = 0;

    private String accountId;

    private String deviceId;

    public long startTimeStamp;

    public int step;

    public int calories;

    public int distance;

    public int sportTime;

    public int heartRateAvg;

    public long endTimeStamp;

    /**
     * The full constructor sets this to -1, while the no-arg constructor leaves it at 0, so the
     * two creation paths start with different values.
     */
    public int isUpdateIng;  //是否更新中

    public int type;  //运动类型

    public float pace;  //配速

    public float speedShift;  //加速度变化

    public int oneLapTimes;  //每圈的时间

    /**
     * isFromDevice is true only for exactly 0, so any other value, including the 1 for imported
     * data, reads as not from the device.
     */
    public int isInput;    //0 来自手表的记录 1：导入的资料

    /**
     * Neither constructor sets this, so a new record reports no GPS until setIsHasGps or setHasGps
     * is called.
     */
    public int isHasGps;  //是否有GPS


    public RealTimeSportDBModel(){}

    /**
     * Copies each argument into its field, with spTiem going to sportTime; id and isHasGps keep
     * their default of 0, and isUpdateIng becomes -1.
     */
    public RealTimeSportDBModel(long startTimeStamp, String accountId,String deviceId, int step, int calories, int distance, int spTiem, int heartRateAvg, long endTimeStamp, int type,float pace, float speedShift,int oneLapTimes,int isInput) {
        this.accountId = accountId;
        this.deviceId = deviceId;
        this.startTimeStamp = startTimeStamp;
        this.step = step;
        this.calories = calories;
        this.distance = distance;
        this.sportTime = spTiem;
        this.heartRateAvg = heartRateAvg;
        this.endTimeStamp = endTimeStamp;
        this.isUpdateIng = -1;
        this.type = type;
        this.pace = pace;
        this.speedShift = speedShift;
        this.oneLapTimes = oneLapTimes;
        this.isInput = isInput;
    }

    @Override
    public String toString() {
        // Lists only id, account, timestamps, totals and type; deviceId, pace, speedShift, lap
        // time and the flags are left out of the text.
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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getSportTime() {
        return sportTime;
    }

    public void setSportTime(int sportTime) {
        this.sportTime = sportTime;
    }

    public int getHeartRateAvg() {
        return heartRateAvg;
    }

    public void setHeartRateAvg(int heartRateAvg) {
        this.heartRateAvg = heartRateAvg;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIsUpdateIng(int isUpdateIng) {
        this.isUpdateIng = isUpdateIng;
    }

    public int getIsUpdateIng() {
        return isUpdateIng;
    }

    public float getPace() {
        return pace;
    }

    public void setPace(float pace) {
        this.pace = pace;
    }

    public float getSpeedShift() {
        return speedShift;
    }

    public void setSpeedShift(float speedShift) {
        this.speedShift = speedShift;
    }

    public int getOneLapTimes() {
        return oneLapTimes;
    }

    public void setOneLapTimes(int oneLapTimes) {
        this.oneLapTimes = oneLapTimes;
    }

    public int getIsInput() {
        return isInput;
    }

    public void setIsInput(int isInput) {
        this.isInput = isInput;
    }

    public int getIsHasGps() {
        return isHasGps;
    }

    public void setIsHasGps(int isHasGps) {
        this.isHasGps = isHasGps;
    }

    public void setHasGps(boolean isHasGps) {
        // Stores true as 1 and false as 0, so a later isHasGps call returns the same boolean.
        this.isHasGps = isHasGps ? 1 : 0;
    }

   public boolean isFromDevice() {
        return isInput == 0;
    }

   public boolean isHasGps() {
        // Any positive value counts as having GPS, while 0 and negative values read as false; for
        // example, a stored 2 gives true.
        return getIsHasGps() > 0;
    }


}
