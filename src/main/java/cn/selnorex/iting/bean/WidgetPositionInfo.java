/*
 * Immutable, serializable placement of one widget: a background drawable id plus centre and size
 * floats, all fixed at construction.
 */
package cn.selnorex.iting.bean;

import java.io.Serializable;

/**
 * 表盘组件的位置：背景与相对表盘宽度的中心坐标、大小
 */
public class WidgetPositionInfo implements Serializable {

    /**
     * A fixed value keeps serialized copies readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private int bgDrawable;
    /**
     * A fraction of the face width, so an x of 0.5 on a 400-px-wide face puts the centre at 200
     * px.
     */
    private float x;
    private float y;
    private float size;

    public WidgetPositionInfo(int bgDrawable, float x, float y, float size) {
        this.bgDrawable = bgDrawable;
        this.x = x;
        this.y = y;
        this.size = size;
    }

    public int getBgDrawable() {
        return bgDrawable;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getSize() {
        return size;
    }
}
