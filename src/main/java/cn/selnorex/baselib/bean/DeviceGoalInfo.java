package cn.selnorex.baselib.bean;

/**
 * Daily goals, saved as JSON under DEVICE_GOALS. The activity screen divides by each goal, so
 * every default is above 0 and inside the goal wheel's range: steps, active minutes, distance in
 * the user's unit, kilocalories and hours of sleep.
 */
public class DeviceGoalInfo {
    private int step = 10000;
    private int activeTime = 30;
    private int distance = 5;
    private int calorie = 400;
    private int sleep = 8;

    public int getStep() {
        return step;
    }

    public int getActiveTime() {
        return activeTime;
    }

    public int getDistance() {
        return distance;
    }

    public int getCalorie() {
        return calorie;
    }

    public int getSleep() {
        return sleep;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setActiveTime(int activeTime) {
        this.activeTime = activeTime;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public void setSleep(int sleep) {
        this.sleep = sleep;
    }
}
