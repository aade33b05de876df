package cn.selnorex.baselib.bean;

/**
 * Automatic sleep window of the bound watch, saved as JSON under PERSET_SLEEP_INFO. The times are
 * "HH:mm", which the sleep screen splits on the colon.
 */
public class PersetSleepInfo {
    private boolean autoSleep;
    private String bedTime = "22:00";
    private String awakeTime = "07:00";

    public boolean isAutoSleep() {
        return autoSleep;
    }

    public void setAutoSleep(boolean autoSleep) {
        this.autoSleep = autoSleep;
    }

    public String getBedTime() {
        return bedTime;
    }

    public void setBedTime(String bedTime) {
        this.bedTime = bedTime;
    }

    public String getAwakeTime() {
        return awakeTime;
    }

    public void setAwakeTime(String awakeTime) {
        this.awakeTime = awakeTime;
    }
}
