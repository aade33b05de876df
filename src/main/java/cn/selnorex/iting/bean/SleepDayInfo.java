/*
 * Mutable, serializable sleep summary for one day: a long start timestamp, two long totals
 * (sumSleepTime and sumRealSleepTime) and a float sleepAspect, each set separately through setters
 * after the default constructor.
 */
package cn.selnorex.iting.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing members makes earlier serialized copies unreadable.
 */
public class SleepDayInfo implements Serializable {

    private long startTimeStamp;
    private long sumSleepTime;
    private long sumRealSleepTime;
    private float sleepAspect;

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public long getSumSleepTime() {
        return sumSleepTime;
    }

    public void setSumSleepTime(long sumSleepTime) {
        this.sumSleepTime = sumSleepTime;
    }

    public long getSumRealSleepTime() {
        return sumRealSleepTime;
    }

    public void setSumRealSleepTime(long sumRealSleepTime) {
        this.sumRealSleepTime = sumRealSleepTime;
    }

    public float getSleepAspect() {
        return sleepAspect;
    }

    public void setSleepAspect(float sleepAspect) {
        this.sleepAspect = sleepAspect;
    }
}
