/*
 * Carries one sleep session inside an UploadSleepData list. That upload names only the account, so
 * each session holds its own device id and type. All fields are public and the constructor sets
 * each one in declaration order.
 */
package cn.selnorex.server.mode.sport;

import java.util.List;

/**
 * One sleep session: durations in seconds (whole session, deep, light, awake, total asleep), its
 * state changes and its GMT+8 bounds.
 */
public class SleepSER {

    public String deviceId;
    public String deviceType;
    public int duration;
    public int deepSleep;
    public int lightSleep;
    public int awake;
    public int totalSleep;
    public int score;
    public int source;
    public int mode;
    public List<SleepDetailSER> details;
    public String startTime;
    public String endTime;

    public SleepSER(String deviceId, String deviceType, int duration, int deepSleep, int lightSleep, int awake,
                    int totalSleep, int score, int source, int mode, List<SleepDetailSER> details,
                    String startTime, String endTime) {
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.duration = duration;
        this.deepSleep = deepSleep;
        this.lightSleep = lightSleep;
        this.awake = awake;
        this.totalSleep = totalSleep;
        this.score = score;
        this.source = source;
        this.mode = mode;
        // Keeps the caller's list itself, not a copy, so later changes to that list show up here.
        this.details = details;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
