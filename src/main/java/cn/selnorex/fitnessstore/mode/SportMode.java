/*
 * Immutable record of one activity sample from the watch: distance, steps, sport time, calories
 * and a time stamp in seconds. All five values are set once in the constructor and only read
 * through getters; FitnessStore turns each record into four one-minute data points.
 */
package cn.selnorex.fitnessstore.mode;

/**
 * Activity totals of one record (time stamp in seconds).
 */
public class SportMode {

    private final int distance;
    private final int step;
    private final int sportTime;
    private final int calories;
    private final long timeStamp;

    public SportMode(int distance, int step, int sportTime, int calories, long timeStamp) {
        this.distance = distance;
        this.step = step;
        this.sportTime = sportTime;
        this.calories = calories;
        this.timeStamp = timeStamp;
    }

    public int getDistance() {
        return distance;
    }

    public int getStep() {
        return step;
    }

    public int getSportTime() {
        return sportTime;
    }

    public int getCalories() {
        return calories;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
