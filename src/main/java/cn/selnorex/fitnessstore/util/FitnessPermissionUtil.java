package cn.selnorex.fitnessstore.util;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;

/**
 * The Google Fit write permission the store needs: activity, distance, heart rate and sleep.
 */
public class FitnessPermissionUtil {

    public static final FitnessOptions FITNESS_OPTIONS = FitnessOptions.builder()
            .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_MOVE_MINUTES, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
            .addDataType(DataType.TYPE_SLEEP_SEGMENT, FitnessOptions.ACCESS_WRITE)
            .build();

    public static boolean checkPermission(Context context) {
        return GoogleSignIn.hasPermissions(
                GoogleSignIn.getAccountForExtension(context, FITNESS_OPTIONS), FITNESS_OPTIONS);
    }

    /**
     * Asks the user for the permission; the answer comes back to the activity's
     * {@code onActivityResult} with {@code requestCode}.
     */
    public static void requestPermission(Activity activity, int requestCode) {
        GoogleSignIn.requestPermissions(activity, requestCode,
                GoogleSignIn.getAccountForExtension(activity, FITNESS_OPTIONS), FITNESS_OPTIONS);
    }
}
