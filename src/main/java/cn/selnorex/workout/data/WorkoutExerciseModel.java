package cn.selnorex.workout.data;

import java.io.Serializable;

/**
 * One exercise of a workout record (element of {@link WorkoutDetailModel}'s exercise list).
 */
public class WorkoutExerciseModel implements Serializable {
}
