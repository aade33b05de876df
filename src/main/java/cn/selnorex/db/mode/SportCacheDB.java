package cn.selnorex.db.mode;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * Activity recorded by the watch for the period starting at timeStamp, in seconds: steps,
 * calories (1/1000 kcal, staticCalorie the resting part of them), distance in metres and active
 * time. uploadFlag -1 marks a row not yet uploaded. SportCacheDBService also returns sums in this
 * form, one per hour or day.
 */
public class SportCacheDB extends LitePalSupport implements Serializable {

    private int id;

    private long timeStamp;

    private int step;

    private int calories;

    private int distance;

    private int sportTime;

    private int staticCalorie;

    private String accountId;

    private String deviceId;

    private int uploadFlag;

    /**
     * The database rejects a second row with the same account, device and time.
     */
    @Column(unique = true)
    private String uniqueValue;

    public SportCacheDB() {
    }

    public SportCacheDB(long timeStamp, int step, int calories, int distance, int sportTime, int staticCalorie,
                        String accountId, String deviceId, int uploadFlag) {
        this.timeStamp = timeStamp;
        this.step = step;
        this.calories = calories;
        this.distance = distance;
        this.sportTime = sportTime;
        this.staticCalorie = staticCalorie;
        this.accountId = accountId;
        this.deviceId = deviceId;
        this.uploadFlag = uploadFlag;
        this.uniqueValue = accountId + "_" + deviceId + "_" + timeStamp;
    }

    public int getId() {
        return id;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getStep() {
        return step;
    }

    public int getCalories() {
        return calories;
    }

    public int getDistance() {
        return distance;
    }

    public int getSportTime() {
        return sportTime;
    }

    public int getStaticCalorie() {
        return staticCalorie;
    }
}
