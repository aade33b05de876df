/*
 * Serializable holder for one workout's data: identity, name, start and end times, type, step
 * count, note, measures such as distance, pace and calories kept as strings, flags for no
 * distance, device origin and GPS, plus an optional ride track and exercise list. It has only
 * plain getters and setters with no checks.
 */
package cn.selnorex.workout.data;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding
 * or removing fields makes older serialized copies fail to load.
 */
public class WorkoutDetailModel implements Serializable {

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    private long id;

    private String name;

    private String distance;

    private String duration;

    private String pace;

    private String heartRate;

    private String calories;

    private String speed;
    /**
     * For serialization to succeed, the RideDetailModel and the exercise list with its elements
     * must also be serializable when set.
     */
    private RideDetailModel rideDetailModel;

    /**
     * Start and end are plain longs with no order check between them.
     */
    private long endTime;
    private long startTime;

    /**
     * Stored and returned by reference; the setter makes no copy, so later changes to the caller's
     * list show here.
     */
    private List<WorkoutExerciseModel> exerciseModelList;


    private String note;

    private int type;

    private int step;

    private boolean isNoDistance;

    /**
     * Backs isFromDevice and setIsFromDevice; no other accessor reads it.
     */
    private boolean isInput;

    public void setStep(int step) {
        this.step = step;
    }

    public int getStep() {
        return step;
    }

    public void setIsFromDevice(boolean isInput) {
        this.isInput = isInput;
    }

    public boolean isFromDevice() {
        return isInput;
    }

    /**
     * Reads the flag declared further down; it is false until set.
     */
    public boolean isHasGpsData() {
        return hasGpsData;
    }

    public void setHasGpsData(boolean hasGpsData) {
        this.hasGpsData = hasGpsData;
    }

    /**
     * 是否有GPS位置数据
     */
    private boolean hasGpsData;


    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }


    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getDistance() {
        return distance;
    }

    public String getDuration() {
        return duration;
    }

    public String getPace() {
        return pace;
    }

    public String getHeartRate() {
        return heartRate;
    }

    public String getCalories() {
        return calories;
    }

    public String getSpeed() {
        return speed;
    }

    public RideDetailModel getRideDetailModel() {
        return rideDetailModel;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setPace(String pace) {
        this.pace = pace;
    }

    public void setHeartRate(String heartRate) {
        this.heartRate = heartRate;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public boolean isNoDistance() {
        return isNoDistance;
    }

    public void setNoDistance(boolean noDistance) {
        isNoDistance = noDistance;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setExerciseModelList(List<WorkoutExerciseModel> exerciseModelList) {
        this.exerciseModelList = exerciseModelList;
    }

    public List<WorkoutExerciseModel> getExerciseModelList() {
        return exerciseModelList;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setRideDetailModel(RideDetailModel rideDetailModel) {
        this.rideDetailModel = rideDetailModel;
    }
}
