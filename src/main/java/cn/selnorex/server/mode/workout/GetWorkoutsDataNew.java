package cn.selnorex.server.mode.workout;

/**
 * Request for the GPS track of one workout: the user, the workout's start time and the device.
 */
public class GetWorkoutsDataNew {

    public String userId;
    public String updateTime;
    public String deviceId;

    public GetWorkoutsDataNew(String userId, String updateTime, String deviceId) {
        this.userId = userId;
        this.updateTime = updateTime;
        this.deviceId = deviceId;
    }
}
