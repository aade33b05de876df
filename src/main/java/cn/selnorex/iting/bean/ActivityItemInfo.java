/*
 * Mutable holder for the home cards' data: a producer fills it through the setters and the cards
 * read it back. No field is derived from another inside the class, so progress values are not
 * recomputed when counts or goals change.
 */
package cn.selnorex.iting.bean;

import cn.selnorex.db.mode.RealTimeSportDB;
import java.util.List;

/**
 * 首页各数据卡片的当天数据与目标
 */
public class ActivityItemInfo {

    /**
     * The progress doubles are stored apart from the matching counts and goals; the producer must
     * set both sides.
     */
    private double stepProgress;
    private double distanceProgress;
    private double activeTimeProgress;
    private double calorieProgress;
    /**
     * Counts and goals read 0 until set; a caller computing count / goal has to handle a zero goal
     * itself.
     */
    private int stepCount;
    private int stepGoal;
    private int distance;
    private int distanceGoal;
    private int activeTime;
    private int activeTimeGoal;
    /**
     * Kept apart from calorie; the class never adds the two.
     */
    private int staticCalorie;
    private int calorie;
    private int calorieGoal;
    private int sleepGoal;
    /**
     * An unset heart field also reads 0, so this class cannot tell "no data" from a zero reading.
     */
    private int avgHeart;
    private int maxHeart;
    private int minHeart;
    /**
     * Sleep values are longs, unlike the int counts above; totalSleep is stored as given, not
     * summed from lightSleep and deepSleep.
     */
    private long lightSleep;
    private long deepSleep;
    private long totalSleep;
    /**
     * Null until set; the setter stores the caller's list reference and the getter returns that
     * same reference.
     */
    private List<RealTimeSportDB> realTimeSportDBs;

    public double getStepProgress() {
        return stepProgress;
    }

    public void setStepProgress(double stepProgress) {
        this.stepProgress = stepProgress;
    }

    public double getDistanceProgress() {
        return distanceProgress;
    }

    public void setDistanceProgress(double distanceProgress) {
        this.distanceProgress = distanceProgress;
    }

    public double getActiveTimeProgress() {
        return activeTimeProgress;
    }

    public void setActiveTimeProgress(double activeTimeProgress) {
        this.activeTimeProgress = activeTimeProgress;
    }

    public double getCalorieProgress() {
        return calorieProgress;
    }

    public void setCalorieProgress(double calorieProgress) {
        this.calorieProgress = calorieProgress;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getStepGoal() {
        return stepGoal;
    }

    public void setStepGoal(int stepGoal) {
        this.stepGoal = stepGoal;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDistanceGoal() {
        return distanceGoal;
    }

    public void setDistanceGoal(int distanceGoal) {
        this.distanceGoal = distanceGoal;
    }

    public int getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(int activeTime) {
        this.activeTime = activeTime;
    }

    public int getActiveTimeGoal() {
        return activeTimeGoal;
    }

    public void setActiveTimeGoal(int activeTimeGoal) {
        this.activeTimeGoal = activeTimeGoal;
    }

    public int getStaticCalorie() {
        return staticCalorie;
    }

    public void setStaticCalorie(int staticCalorie) {
        this.staticCalorie = staticCalorie;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getCalorieGoal() {
        return calorieGoal;
    }

    public void setCalorieGoal(int calorieGoal) {
        this.calorieGoal = calorieGoal;
    }

    public int getSleepGoal() {
        return sleepGoal;
    }

    public void setSleepGoal(int sleepGoal) {
        this.sleepGoal = sleepGoal;
    }

    public int getAvgHeart() {
        return avgHeart;
    }

    public void setAvgHeart(int avgHeart) {
        this.avgHeart = avgHeart;
    }

    public int getMaxHeart() {
        return maxHeart;
    }

    public void setMaxHeart(int maxHeart) {
        this.maxHeart = maxHeart;
    }

    public int getMinHeart() {
        return minHeart;
    }

    public void setMinHeart(int minHeart) {
        this.minHeart = minHeart;
    }

    public long getLightSleep() {
        return lightSleep;
    }

    public void setLightSleep(long lightSleep) {
        this.lightSleep = lightSleep;
    }

    public long getDeepSleep() {
        return deepSleep;
    }

    public void setDeepSleep(long deepSleep) {
        this.deepSleep = deepSleep;
    }

    public long getTotalSleep() {
        return totalSleep;
    }

    public void setTotalSleep(long totalSleep) {
        this.totalSleep = totalSleep;
    }

    public List<RealTimeSportDB> getRealTimeSportDBs() {
        return realTimeSportDBs;
    }

    /**
     * The list is not copied, so later changes the caller makes to it show through here.
     */
    public void setRealTimeSportDBs(List<RealTimeSportDB> realTimeSportDBs) {
        this.realTimeSportDBs = realTimeSportDBs;
    }
}
