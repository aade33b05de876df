package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the Google Fit client (com.google.android.gms:play-services-fitness, not served): a kind of data, its fields,
 * and the OAuth scope that guards writing it.
 */
public final class DataType {

    public static final DataType TYPE_STEP_COUNT_DELTA =
            new DataType("com.google.step_count.delta", "activity", Field.FIELD_STEPS);
    public static final DataType TYPE_DISTANCE_DELTA =
            new DataType("com.google.distance.delta", "location", Field.FIELD_DISTANCE);
    public static final DataType TYPE_CALORIES_EXPENDED =
            new DataType("com.google.calories.expended", "activity", Field.FIELD_CALORIES);
    public static final DataType TYPE_MOVE_MINUTES =
            new DataType("com.google.active_minutes", "activity", Field.FIELD_DURATION);
    public static final DataType TYPE_HEART_RATE_BPM =
            new DataType("com.google.heart_rate.bpm", "heart_rate", Field.FIELD_BPM);
    public static final DataType TYPE_SLEEP_SEGMENT =
            new DataType("com.google.sleep.segment", "sleep", Field.FIELD_SLEEP_SEGMENT_TYPE);

    private final String name;
    private final String scopeName;
    private final List<Field> fields;

    private DataType(String name, String scopeName, Field... fields) {
        this.name = name;
        this.scopeName = scopeName;
        this.fields = Arrays.asList(fields);
    }

    public String getName() {
        return name;
    }

    public List<Field> getFields() {
        return fields;
    }

    /** The write scope of this kind of data. */
    public String getWriteScope() {
        return "https://www.googleapis.com/auth/fitness." + scopeName + ".write";
    }
}
