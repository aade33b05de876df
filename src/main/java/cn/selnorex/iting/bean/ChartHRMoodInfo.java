/*
 * Serializable summary of a chart series' extremes: minimum and maximum values with an index and
 * an aspect for each, plus a second, independent min/max pair with its own aspects. Every field is
 * plain mutable state with nothing derived inside the class.
 */
package cn.selnorex.iting.bean;

import java.io.Serializable;

public class ChartHRMoodInfo implements Serializable {

    /**
     * All fields default to 0, so an index that was never set reads as slot 0.
     */
    private int minValue;
    private int maxValue;
    private int minIndex;
    private int maxIndex;
    /**
     * Aspects are floats beside the int values, the same pairing ChartHRMoodPointInfo uses for a
     * single point.
     */
    private float minAspect;
    private float maxAspect;
    /**
     * The second pair is stored independently; nothing here ties it to, or orders it against, the
     * first.
     */
    private int secondMinValue;
    private int secondMaxValue;
    private float secondMinAspect;
    private float secondMaxAspect;

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int getMinIndex() {
        return minIndex;
    }

    public void setMinIndex(int minIndex) {
        this.minIndex = minIndex;
    }

    public int getMaxIndex() {
        return maxIndex;
    }

    public void setMaxIndex(int maxIndex) {
        this.maxIndex = maxIndex;
    }

    public void setMinAspect(float minAspect) {
        this.minAspect = minAspect;
    }

    public void setMaxAspect(float maxAspect) {
        this.maxAspect = maxAspect;
    }

    public int getSecondMinValue() {
        return secondMinValue;
    }

    public void setSecondMinValue(int secondMinValue) {
        this.secondMinValue = secondMinValue;
    }

    public int getSecondMaxValue() {
        return secondMaxValue;
    }

    public void setSecondMaxValue(int secondMaxValue) {
        this.secondMaxValue = secondMaxValue;
    }

    public float getSecondMinAspect() {
        return secondMinAspect;
    }

    public void setSecondMinAspect(float secondMinAspect) {
        this.secondMinAspect = secondMinAspect;
    }

    public float getSecondMaxAspect() {
        return secondMaxAspect;
    }

    public void setSecondMaxAspect(float secondMaxAspect) {
        this.secondMaxAspect = secondMaxAspect;
    }
}
