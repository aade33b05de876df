package cn.selnorex.db.mode;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * One heart-rate sample (avg in beats per minute) at timeStamp, in seconds. uploadFlag -1 marks a
 * row not yet uploaded.
 */
public class HeartRateNewDB extends LitePalSupport {

    private int id;

    private int avg;

    private long timeStamp;

    private String accountId;

    private String deviceId;

    private int uploadFlag;

    /**
     * The database rejects a second row with the same account, device and time.
     */
    @Column(unique = true)
    private String uniqueValue;

    public HeartRateNewDB() {
    }

    public HeartRateNewDB(int avg, long timeStamp, String accountId, String deviceId, int uploadFlag) {
        this.avg = avg;
        this.timeStamp = timeStamp;
        this.accountId = accountId;
        this.deviceId = deviceId;
        this.uploadFlag = uploadFlag;
        this.uniqueValue = accountId + "_" + deviceId + "_" + timeStamp;
    }

    public int getId() {
        return id;
    }

    public int getAvg() {
        return avg;
    }

    public void setAvg(int avg) {
        this.avg = avg;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
