/*
 * Mutable, serializable span with a start and end aspect and a type int, filled through setters
 * after the default constructor.
 */
package cn.selnorex.iting.bean;

import java.io.Serializable;

public class WeekMonthSleepInfo implements Serializable {

    /**
     * Nothing checks that startAspect is below endAspect; the pair is stored as given.
     */
    private float startAspect;
    private float endAspect;
    private int type;

    public float getStartAspect() {
        return startAspect;
    }

    public void setStartAspect(float startAspect) {
        this.startAspect = startAspect;
    }

    public float getEndAspect() {
        return endAspect;
    }

    public void setEndAspect(float endAspect) {
        this.endAspect = endAspect;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
