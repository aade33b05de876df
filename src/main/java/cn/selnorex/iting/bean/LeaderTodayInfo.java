/*
 * Immutable row for a today summary: icon, title and unit ints, the value held as a ready String,
 * a progress drawable, and an int progress amount. Because the value is stored as text, any
 * formatting happens before construction.
 */
package cn.selnorex.iting.bean;

public class LeaderTodayInfo {

    private int icon;
    private int title;
    private String value;
    private int unit;
    private int progressDrawable;
    private int progress;

    public LeaderTodayInfo(int icon, int title, String value, int unit, int progressDrawable, int progress) {
        this.icon = icon;
        this.title = title;
        this.value = value;
        this.unit = unit;
        this.progressDrawable = progressDrawable;
        this.progress = progress;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public int getUnit() {
        return unit;
    }

    public int getProgressDrawable() {
        return progressDrawable;
    }

    public int getProgress() {
        return progress;
    }
}
