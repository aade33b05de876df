package cn.selnorex.db.mode;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * One sleep record at timeStamp, in seconds: type 16 starts a sleep segment, 17 or 18 ends it, and
 * 0, 1, 2, 3, 4 are the stages between (see SleepNewDBService). uploadFlag -1 marks a row not yet
 * uploaded.
 */
public class SleepNewDB extends LitePalSupport {

    private int id;

    private int type;

    private long timeStamp;

    private String accountId;

    private String deviceId;

    private int uploadFlag;

    /**
     * The database rejects a second row with the same account, device and time.
     */
    @Column(unique = true)
    private String uniqueValue;

    public SleepNewDB() {
    }

    public SleepNewDB(int type, long timeStamp, String accountId, String deviceId, int uploadFlag) {
        this.type = type;
        this.timeStamp = timeStamp;
        this.accountId = accountId;
        this.deviceId = deviceId;
        this.uploadFlag = uploadFlag;
        this.uniqueValue = accountId + "_" + deviceId + "_" + timeStamp;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public String toString() {
        return "SleepNewDB{" +
                "type=" + type +
                ", timeStamp=" + timeStamp +
                '}';
    }
}
