package com.google.android.gms.fitness.data;

/**
 * Stands in for the Google Fit client (com.google.android.gms:play-services-fitness, not served): one value of a data point.
 */
public final class Field {

    public static final Field FIELD_STEPS = new Field("steps");
    public static final Field FIELD_DISTANCE = new Field("distance");
    public static final Field FIELD_CALORIES = new Field("calories");
    public static final Field FIELD_DURATION = new Field("duration");
    public static final Field FIELD_BPM = new Field("bpm");
    public static final Field FIELD_SLEEP_SEGMENT_TYPE = new Field("sleep_segment_type");

    private final String name;

    private Field(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
