/*
 * One ring's radius, stroke width, color, angle, and shadow and fill flags, exposed only through
 * getters. No setter or constructor is declared, so an instance made with new reads zeros and
 * false.
 */
package cn.selnorex.iting.bean;

public class CircleElement {

    private int radius;
    private int width;
    private int color;
    private float angle;
    private boolean shadow;
    private boolean fill;

    public int getRadius() {
        return radius;
    }

    public int getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public float getAngle() {
        return angle;
    }
     
    public boolean hasShadow() {
        return shadow;
    }
    
    public boolean isFill() {
        return fill;
    }
}
