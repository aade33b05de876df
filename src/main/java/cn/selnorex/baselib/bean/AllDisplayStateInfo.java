/*
 * Holds which metric screens are enabled, with one boolean flag per metric, plus an optional list
 * of integer display types. SharedPreferenceService saves it as Gson JSON under
 * ALL_DISPLAY_STATE_INFO, scoped to the current user and bound device, and reads it back the same
 * way.
 */
package cn.selnorex.baselib.bean;

import java.util.List;

public class AllDisplayStateInfo {
    /**
     * Every flag starts true. Gson builds this class through its implicit no-arg constructor, so a
     * flag missing from stored JSON also reads as true.
     */
    private boolean isShowStep = true;
    private boolean isShowActiveTime = true;
    private boolean isShowDistance = true;
    private boolean isShowCalorie = true;
    private boolean isShowSleep = true;
    private boolean isShowHeartRate = true;
    private boolean isShowExercise = true;
    /**
     * Null until setDisplayTypes is called or stored JSON carries the field, so callers must
     * handle null; the integer codes are not interpreted anywhere in this class.
     */
    private List<Integer> displayTypes;

    public boolean isShowStep() {
        return isShowStep;
    }

    public void setShowStep(boolean showStep) {
        isShowStep = showStep;
    }

    public boolean isShowActiveTime() {
        return isShowActiveTime;
    }

    public void setShowActiveTime(boolean showActiveTime) {
        isShowActiveTime = showActiveTime;
    }

    public boolean isShowDistance() {
        return isShowDistance;
    }

    public void setShowDistance(boolean showDistance) {
        isShowDistance = showDistance;
    }

    public boolean isShowCalorie() {
        return isShowCalorie;
    }

    public void setShowCalorie(boolean showCalorie) {
        isShowCalorie = showCalorie;
    }

    public boolean isShowSleep() {
        return isShowSleep;
    }

    public void setShowSleep(boolean showSleep) {
        isShowSleep = showSleep;
    }

    public boolean isShowHeartRate() {
        return isShowHeartRate;
    }

    public void setShowHeartRate(boolean showHeartRate) {
        isShowHeartRate = showHeartRate;
    }

    public boolean isShowExercise() {
        return isShowExercise;
    }

    public void setShowExercise(boolean showExercise) {
        isShowExercise = showExercise;
    }

    public List<Integer> getDisplayTypes() {
        return displayTypes;
    }

    public void setDisplayTypes(List<Integer> displayTypes) {
        this.displayTypes = displayTypes;
    }
}
