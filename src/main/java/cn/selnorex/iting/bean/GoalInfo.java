/*
 * Immutable description of one goal. It holds display ints for icon, title and unit, a type code,
 * the current target, and min, max and step bounds. The constructor stores every value as given,
 * with no range check between target, min, max and step.
 */
package cn.selnorex.iting.bean;

public class GoalInfo {

    private int icon;
    private int title;
    private int type;
    private int target;
    private int unit;
    private int min;
    private int max;
    private int step;

    public GoalInfo(int icon, int title, int type, int target, int unit, int min, int max, int step) {
        this.icon = icon;
        this.title = title;
        this.type = type;
        this.target = target;
        this.unit = unit;
        this.min = min;
        this.max = max;
        this.step = step;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getTarget() {
        return target;
    }

    public int getUnit() {
        return unit;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getStep() {
        return step;
    }
}
