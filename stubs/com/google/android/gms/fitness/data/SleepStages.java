package com.google.android.gms.fitness.data;

/**
 * Stands in for the Google Fit client (com.google.android.gms:play-services-fitness, not served): the sleep stage values of a
 * sleep segment.
 */
public final class SleepStages {

    public static final int AWAKE = 1;
    public static final int SLEEP_LIGHT = 4;
    public static final int SLEEP_DEEP = 5;

    private SleepStages() {
    }
}
