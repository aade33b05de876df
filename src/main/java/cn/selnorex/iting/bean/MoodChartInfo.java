/*
 * Serializable, mutable HRV summary for one chart entry: max, min and average, a float aspect for
 * the average, and a long timestamp. The fields mirror HeartRateChartInfo, with Hrv in place of
 * Hr.
 */
package cn.selnorex.iting.bean;

import java.io.Serializable;

public class MoodChartInfo implements Serializable {

    private int maxHrv;
    private int minHrv;
    private int avgHrv;
    /**
     * Stored as given; nothing here derives it from avgHrv.
     */
    private float avgAspect;
    private long timeStamp;

    public int getMaxHrv() {
        return maxHrv;
    }

    public void setMaxHrv(int maxHrv) {
        this.maxHrv = maxHrv;
    }

    public int getMinHrv() {
        return minHrv;
    }

    public void setMinHrv(int minHrv) {
        this.minHrv = minHrv;
    }

    public int getAvgHrv() {
        return avgHrv;
    }

    public void setAvgHrv(int avgHrv) {
        this.avgHrv = avgHrv;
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
