/*
 * Serializable holder of five daily int figures; the five-argument constructor sets them and there
 * are no setters, so they can only be read back.
 */
package cn.selnorex.iting.bean;

import java.io.Serializable;

/**
 * 分享页展示的当天数据（距离为米，卡路里为千分之一千卡）
 */
public class ShareInfo implements Serializable {

    /**
     * A fixed value keeps earlier serialized copies readable after changes that leave the fields
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private int distance;
    private int sportTime;
    private int steps;
    private int calorie;
    private int heartRate;

    public ShareInfo(int distance, int sportTime, int steps, int calorie, int heartRate) {
        this.distance = distance;
        this.sportTime = sportTime;
        this.steps = steps;
        this.calorie = calorie;
        this.heartRate = heartRate;
    }

    public int getDistance() {
        return distance;
    }

    public int getSportTime() {
        return sportTime;
    }

    public int getSteps() {
        return steps;
    }

    public int getCalorie() {
        return calorie;
    }

    public int getHeartRate() {
        return heartRate;
    }

    /**
     * The no-argument form leaves every figure at 0.
     */
    public ShareInfo() {
    }
}
