package cn.selnorex.baselib.bean;

/**
 * Inactivity alert of the bound watch, saved as JSON under INACTIVITY_ALERT_INFO. Bit i of cycle is
 * week day i; the interval is in minutes; the times are "HH:mm", which the alert screen splits on
 * the colon.
 */
public class InActivityAlertInfo {
    private boolean open;
    private int cycle;
    private int interval = 60;
    private String startTime = "09:00";
    private String endTime = "18:00";

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
