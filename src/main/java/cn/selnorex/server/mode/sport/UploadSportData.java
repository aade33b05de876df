package cn.selnorex.server.mode.sport;

import java.util.List;

/**
 * Upload of sport records of an account and device; source is the app's code (8).
 */
public class UploadSportData {

    public String accountId;
    public String deviceId;
    public String deviceType;
    public int source;
    public List<SportSER> data;

    public UploadSportData(String accountId, String deviceId, String deviceType, int source, List<SportSER> data) {
        this.accountId = accountId;
        this.deviceId = deviceId;
        this.deviceType = deviceType;
        this.source = source;
        this.data = data;
    }
}
