/*
 * Mutable, serializable ring segment made of a sleep type and two float angles, built with the
 * default constructor and then filled through setters.
 */
package cn.selnorex.iting.bean;

import java.io.Serializable;

/**
 * 睡眠圆环上的一段：类型、起始角度与跨越角度
 */
public class SleepChartInfo implements Serializable {

    private int sleepType;
    private float startAngle;
    /**
     * The span is measured from startAngle, so a segment starting at 90 with a span of 45 ends at
     * 135.
     */
    private float spaceAngle;

    public int getSleepType() {
        return sleepType;
    }

    public void setSleepType(int sleepType) {
        this.sleepType = sleepType;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public float getSpaceAngle() {
        return spaceAngle;
    }

    public void setSpaceAngle(float spaceAngle) {
        this.spaceAngle = spaceAngle;
    }
}
