/*
 * Exercise record exposed only through getters: a long end timestamp, int distance, sportTime,
 * step, type, calories and heart rate, and a time string. The class sets none of these fields, so
 * an instance made with new reads zeros and a null time.
 */
package cn.selnorex.iting.bean;

public class ExerciseInfo {

    private long endTimeStamp;
    private int distance;
    private int sportTime;
    private int step;
    private int exerciseType;
    private int calories;
    private int heartRate;
    private String time;

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public int getDistance() {
        return distance;
    }

    public int getSportTime() {
        return sportTime;
    }

    public int getStep() {
        return step;
    }

    public int getExerciseType() {
        return exerciseType;
    }

    public int getCalories() {
        return calories;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public String getTime() {
        return time;
    }
}
