package cn.selnorex.server.mode.sport;

/**
 * Download request for the HRV (fatigue) records of an account and device between two GMT+8 times
 * ("yyyy-MM-dd HH:mm:ss"); source is the app's code (8).
 */
public class GetHRVData {

    public String accountId;
    public String deviceId;
    public int source;
    public String startTime;
    public String endTime;

    public GetHRVData(String accountId, String deviceId, int source, String startTime, String endTime) {
        this.accountId = accountId;
        this.deviceId = deviceId;
        this.source = source;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
