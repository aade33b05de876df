package cn.selnorex.fitnessstore.filed;

/**
 * Sleep stage of one sleep record.
 */
public enum SleepState {
    AWAKE,
    DEEP,
    LIGHT
}
