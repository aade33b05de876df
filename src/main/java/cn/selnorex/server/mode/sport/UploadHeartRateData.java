package cn.selnorex.server.mode.sport;

import java.util.List;

/**
 * Upload of heart-rate records of an account and device; source is the app's code (8).
 */
public class UploadHeartRateData {

    public String accountId;
    public String deviceId;
    public String deviceType;
    public int source;
    public List<HeartRateSER> data;

    public UploadHeartRateData(String accountId, String deviceId, String deviceType, int source, List<HeartRateSER> data) {
        this.accountId = accountId;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.source = source;
        this.data = data;
    }
}
