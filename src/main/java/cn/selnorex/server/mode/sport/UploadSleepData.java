package cn.selnorex.server.mode.sport;

import java.util.List;

/**
 * Upload of sleep sessions of an account; each session names its device.
 */
public class UploadSleepData {

    public String accountId;
    public List<SleepSER> data;

    public UploadSleepData(String accountId, List<SleepSER> data) {
        this.accountId = accountId;
        this.data = data;
    }
}
