/*
 * Serializable, mutable heart-rate summary for one chart entry: max, min and average as ints, a
 * float aspect for the average, and a long timestamp. MoodChartInfo has the same shape for HRV
 * values.
 */
package cn.selnorex.iting.bean;

import java.io.Serializable;

public class HeartRateChartInfo implements Serializable {

    private int maxHr;
    private int minHr;
    private int avgHr;
    /**
     * Stored as given; nothing here derives it from avgHr.
     */
    private float avgAspect;
    private long timeStamp;

    public int getMaxHr() {
        return maxHr;
    }

    public void setMaxHr(int maxHr) {
        this.maxHr = maxHr;
    }

    public int getMinHr() {
        return minHr;
    }

    public void setMinHr(int minHr) {
        this.minHr = minHr;
    }

    public int getAvgHr() {
        return avgHr;
    }

    public void setAvgHr(int avgHr) {
        this.avgHr = avgHr;
    }

    public float getAvgAspect() {
        return avgAspect;
    }

    public void setAvgAspect(float avgAspect) {
        this.avgAspect = avgAspect;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
