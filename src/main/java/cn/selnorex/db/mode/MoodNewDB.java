/*
 * Stores one fatigue reading for an account and device as a LitePal row, along with a key string
 * that keeps duplicate readings out of the table. The five-argument constructor fills the fields
 * and then builds uniqueValue from the account, device and time. The no-argument constructor and
 * the setters leave every field as it was set, and that includes the key.
 */
package cn.selnorex.db.mode;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class MoodNewDB extends LitePalSupport {

    private int id;

    private int fatigue;

    private long timeStamp;

    private String accountId;

    private String deviceId;

    private int uploadFlag;

    /**
     * LitePal marks this column unique, so the database rejects a second row with the same
     * account, device and timestamp. The setters for those three fields do not rebuild the key, so
     * when they change, call setUniqueValue as well.
     */
    @Column(unique = true)
    private String uniqueValue;

    public MoodNewDB() {
    }

    public MoodNewDB(int fatigue, long timeStamp, String accountId, String deviceId, int uploadFlag) {
        this.fatigue = fatigue;
        this.timeStamp = timeStamp;
        this.accountId = accountId;
        this.deviceId = deviceId;
        this.uploadFlag = uploadFlag;
        // This runs last because it reads the three fields assigned above it.
        this.uniqueValue = buildUniqueValue();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFatigue() {
        return fatigue;
    }

    public void setFatigue(int fatigue) {
        this.fatigue = fatigue;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getUploadFlag() {
        return uploadFlag;
    }

    public void setUploadFlag(int uploadFlag) {
        this.uploadFlag = uploadFlag;
    }

    public String getUniqueValue() {
        return uniqueValue;
    }

    public void setUniqueValue(String uniqueValue) {
        this.uniqueValue = uniqueValue;
    }

    /**
     * The parts are joined with underscores. For example, account "a1", device "d9" and time 1700
     * give "a1_d9_1700". A null id appears as the text "null".
     */
    private String buildUniqueValue() {
        return accountId + "_" + deviceId + "_" + timeStamp;
    }

    @Override
    public String toString() {
        return "MoodNewDB{" +
                "id=" + id +
                ", fatigue=" + fatigue +
                ", timeStamp=" + timeStamp +
                ", accountId='" + accountId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", uploadFlag=" + uploadFlag +
                ", uniqueValue='" + uniqueValue + '\'' +
                '}';
    }
}
