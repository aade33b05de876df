/*
 * Turns the watch's sport, heart-rate and sleep records into Google Fit data points and writes
 * them through the History API for the account granted FITNESS_OPTIONS. Each add method makes one
 * raw data source per data type with source(), fills a DataSet builder with points (intervals from
 * point() or, for heart rate, single time stamps), and hands each finished set to insert().
 * insert() skips empty sets and only logs failures. All times are in seconds.
 */
package cn.selnorex.fitnessstore;

import android.content.Context;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.fitnessstore.filed.SleepState;
import cn.selnorex.fitnessstore.mode.HeartRateMode;
import cn.selnorex.fitnessstore.mode.SleepItemMode;
import cn.selnorex.fitnessstore.mode.SleepMode;
import cn.selnorex.fitnessstore.mode.SportMode;
import cn.selnorex.fitnessstore.util.FitnessPermissionUtil;
import cn.selnorex.presenter.util.LogUtil;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.SleepStages;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Writes the watch's data to Google Fit for the signed-in Google account. Each user's data goes
 * to streams named after the user. A sport record counts in the minute up to its time stamp;
 * a heart rate is a reading at its time stamp; a sleep stage lasts until the next one or the end
 * of the night.
 */
public class FitnessStore {

    private static final String TAG = "FitnessStore";

    private final Context context;

    public FitnessStore(Context context) {
        // Only the application context is kept, so a store held by a long-lived object does not
        // hold on to the activity that created it.
        this.context = context.getApplicationContext();
    }

    public void addSportData(String user, List<SportMode> sportModes) {
        DataSource steps = source(DataType.TYPE_STEP_COUNT_DELTA, user);
        DataSource distance = source(DataType.TYPE_DISTANCE_DELTA, user);
        DataSource calories = source(DataType.TYPE_CALORIES_EXPENDED, user);
        DataSource minutes = source(DataType.TYPE_MOVE_MINUTES, user);
        DataSet.Builder stepSet = DataSet.builder(steps);
        DataSet.Builder distanceSet = DataSet.builder(distance);
        DataSet.Builder calorieSet = DataSet.builder(calories);
        DataSet.Builder minuteSet = DataSet.builder(minutes);
        for (SportMode mode : sportModes) {
            long end = mode.getTimeStamp();
            // Each sport record covers the 60 seconds ending at its time stamp; a record stamped
            // 1000 becomes the interval 940 to 1000.
            long start = end - 60;
            // All four sets get the same interval per record; distance and calories are widened
            // from int to float for the float Fit fields, while steps and move duration go in as
            // int.
            stepSet.add(point(steps, start, end).setField(Field.FIELD_STEPS, mode.getStep()).build());
            distanceSet.add(point(distance, start, end).setField(Field.FIELD_DISTANCE, (float) mode.getDistance()).build());
            calorieSet.add(point(calories, start, end).setField(Field.FIELD_CALORIES, (float) mode.getCalories()).build());
            minuteSet.add(point(minutes, start, end).setField(Field.FIELD_DURATION, mode.getSportTime()).build());
        }
        // Each data type is written in its own request, so one failing type does not stop the
        // other three; an empty list gives four empty sets, which insert() drops.
        insert(stepSet.build());
        insert(distanceSet.build());
        insert(calorieSet.build());
        insert(minuteSet.build());
    }

    public void addHeartRateData(List<HeartRateMode> heartRateModes) {
        // This method takes no user argument: the stream name comes from the user name stored in
        // preferences.
        DataSource source = source(DataType.TYPE_HEART_RATE_BPM, SharedPreferenceService.getUserName());
        DataSet.Builder set = DataSet.builder(source);
        for (HeartRateMode mode : heartRateModes) {
            // Heart rates are instants rather than intervals, so the point gets a time stamp
            // instead of point()'s interval, and the int average is sent as a float.
            set.add(DataPoint.builder(source)
                    .setTimestamp(mode.getTimeStamp(), TimeUnit.SECONDS)
                    .setField(Field.FIELD_BPM, (float) mode.getAvg())
                    .build());
        }
        insert(set.build());
    }

    public void addSleepData(String user, List<SleepMode> sleepModes) {
        DataSource source = source(DataType.TYPE_SLEEP_SEGMENT, user);
        DataSet.Builder set = DataSet.builder(source);
        for (SleepMode mode : sleepModes) {
            List<SleepItemMode> items = mode.getItems();
            for (int i = 0; i < items.size(); i++) {
                // The night starts with its first stage.
                long start = i == 0 ? mode.getStartTime() : items.get(i).getTimeStamp();
                // Each stage ends where the next one starts and the last ends at the night's end;
                // start 100, end 900 and items LIGHT at 100 and DEEP at 400 give LIGHT 100–400 and
                // DEEP 400–900.
                long end = i + 1 < items.size() ? items.get(i + 1).getTimeStamp() : mode.getEndTime();
                // Stages with no positive length, such as two items with the same stamp or one at
                // or after the night's end, are skipped rather than added as empty or reversed
                // intervals.
                if (end <= start) {
                    continue;
                }
                set.add(point(source, start, end)
                        .setField(Field.FIELD_SLEEP_SEGMENT_TYPE, stage(items.get(i).getState()))
                        .build());
            }
        }
        insert(set.build());
    }

    /**
     * Only DEEP and LIGHT have their own Fit stage; AWAKE and any other value are written as
     * SleepStages.AWAKE.
     */
    private int stage(SleepState state) {
        switch (state) {
            case DEEP:
                return SleepStages.SLEEP_DEEP;
            case LIGHT:
                return SleepStages.SLEEP_LIGHT;
            default:
                return SleepStages.AWAKE;
        }
    }

    /**
     * Sources are raw streams owned by this app's package, one per data type and user name; a null
     * user becomes the empty stream name rather than failing.
     */
    private DataSource source(DataType type, String user) {
        return new DataSource.Builder()
                .setAppPackageName(context.getPackageName())
                .setDataType(type)
                .setType(DataSource.TYPE_RAW)
                .setStreamName(user == null ? "" : user)
                .build();
    }

    private DataPoint.Builder point(DataSource source, long start, long end) {
        return DataPoint.builder(source).setTimeInterval(start, end, TimeUnit.SECONDS);
    }

    private void insert(final DataSet dataSet) {
        // An empty set sends no request at all.
        if (dataSet.getDataPoints().isEmpty()) {
            return;
        }
        // The client is built on every insert for the account that holds FITNESS_OPTIONS;
        // insertData is asynchronous, so this method returns before the write finishes and success
        // is never reported.
        HistoryClient client = Fitness.getHistoryClient(context,
                GoogleSignIn.getAccountForExtension(context, FitnessPermissionUtil.FITNESS_OPTIONS));
        Task<Void> task = client.insertData(dataSet);
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The log names the data type, so the four sport inserts can be told apart when
                // one fails.
                LogUtil.e(TAG, dataSet.getDataSource().getDataType().getName() + ": " + e.getMessage());
            }
        });
    }
}
