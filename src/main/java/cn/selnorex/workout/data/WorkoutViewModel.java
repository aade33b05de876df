/*
 * Groups workout details into lists keyed by a long value. addData creates a key's list on first
 * use, and removeData drops the key once its list becomes empty.
 */
package cn.selnorex.workout.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkoutViewModel {

    private HashMap<Long, List<WorkoutDetailModel>> mWorkoutData = new HashMap<>();

    public boolean hasData(long pot) {
        return mWorkoutData.get(pot) != null;
    }

    public List<Long> getDotList() {

        // A fresh copy of the keys in HashMap order, so changing it leaves the map alone.
        List<Long> dateList = new ArrayList<>(mWorkoutData.keySet());

        return dateList;
    }

    public void addData(long pot, WorkoutDetailModel detailModel) {
        List<WorkoutDetailModel> workoutList = mWorkoutData.get(pot);

        if (workoutList == null) {
            workoutList = new ArrayList<>();
            mWorkoutData.put(pot, workoutList);
        }

        workoutList.add(detailModel);
    }

    public void removeData(long pot, WorkoutDetailModel detailModel) {
        List<WorkoutDetailModel> workoutList = mWorkoutData.get(pot);

        if (workoutList != null) {
            workoutList.remove(detailModel);
            if (workoutList.size() == 0) {
                mWorkoutData.remove(pot);
            }
        }
    }

    public List<WorkoutDetailModel> getWorkoutList(long pot) {
        // Returns the live list, or null for an unknown key.
        return mWorkoutData.get(pot);
    }
}
