package cn.selnorex.server.mode.sport;

import java.util.List;

/**
 * Upload of HRV (fatigue) records of an account and device; source is the app's code (8).
 */
public class UploadHRVData {

    public String accountId;
    public String deviceId;
    public String deviceType;
    public int source;
    public List<HRVServerData> data;

    public UploadHRVData(String accountId, String deviceId, String deviceType, int source, List<HRVServerData> data) {
        this.accountId = accountId;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.source = source;
        this.data = data;
    }
}
