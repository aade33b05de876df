package cn.selnorex.baselib.bean;

/**
 * A medal earned on the activity screen, saved as JSON under MEDAL_INFO (per user). Built by
 * MedalHelper: the level (0 bronze, 1 silver, 2 gold, 3 diamond), the day it was earned
 * ("yyyy-MM-dd") and that day's steps.
 */
public class MedalInfo {

    private int type;
    private String date;
    private int steps;

    public MedalInfo(int type, String date, int steps) {
        this.type = type;
        this.date = date;
        this.steps = steps;
    }

    public int getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public int getSteps() {
        return steps;
    }
}
