package cn.selnorex.server.mode.workout;

import cn.selnorex.server.mode.base.BaseResponse;

import java.util.List;

/**
 * The workout records of a range (times in seconds), each with its account and device.
 */
public class GetWorkoutsDataNet extends BaseResponse {

    public List<WorkoutSER> data;

    public static class WorkoutSER {
        public String accountId;
        public String deviceId;
        public long startTimeStamp;
        public long endTimeStamp;
        public int step;
        public int calories;
        public int distance;
        public int sportTime;
        public int heartRateAvg;
        public int type;
        public float pace;
        public float speedShift;
        public int oneLapTimes;
        public int isInput;
    }
}
