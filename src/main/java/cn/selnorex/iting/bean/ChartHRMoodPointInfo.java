/*
 * Mutable value class for one chart point whose equals and hashCode both use value and aspect, so
 * equal points hash alike.
 */
package cn.selnorex.iting.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * 心率/HRV 曲线上的一个点：数值与纵向比例
 */
public class ChartHRMoodPointInfo implements Serializable {

    private int value;
    private float aspect;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public float getAspect() {
        return aspect;
    }

    public void setAspect(float aspect) {
        this.aspect = aspect;
    }

    /**
     * Changing a point after it has been put into a HashSet or used as a HashMap key changes its
     * hash, and the collection will no longer find it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChartHRMoodPointInfo)) return false;
        ChartHRMoodPointInfo other = (ChartHRMoodPointInfo) o;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which matches
        // the boxed Float that Objects.hash hashes.
        return value == other.value && Float.compare(aspect, other.aspect) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, aspect);
    }
}
