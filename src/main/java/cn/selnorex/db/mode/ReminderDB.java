/*
 * LitePal row that caches one watch reminder, with plain getters and setters and no logic of its
 * own. The database row id and the watch's own reminder id are kept in separate fields, and a
 * single hour and minute hold the reminder's time.
 */
package cn.selnorex.db.mode;

import org.litepal.crud.LitePalSupport;

/**
 * A reminder or alarm kept on the watch, cached here. type: 0 eat, 1 medicine, 2 drink, 3 sleep,
 * 4 wake-up alarm, 5 sport, 6 meeting, 7 custom. year/month/day (month 1-based, all 0 when no date
 * is set), repeatType 0 never to 4 yearly with repeatValue, cycle the weekday bits of the older
 * reminders, shock the vibration mode, isCheck whether it is on.
 */
public class ReminderDB extends LitePalSupport {

    private int id;

    /**
     * Kept apart from id, which is the database row key, so the two values can differ.
     */
    private int deviceReminderId;

    private int type;

    private int year;

    private int month;

    private int day;

    /**
     * Hour and min together form one time of day; nothing in this class checks their ranges.
     */
    private int hour;

    private int min;

    private int cycle;

    private int repeatType;

    private int repeatValue;

    private int shock;

    private int snoozeTime;

    /**
     * Starts as false, so a new row is off until it is set.
     */
    private boolean isCheck;

    private String content;

    /**
     * LitePal creates rows through this constructor when loading them; every field starts at 0,
     * false or null.
     */
    public ReminderDB() {
    }

    public int getId() {
        return id;
    }

    public int getDeviceReminderId() {
        return deviceReminderId;
    }

    public void setDeviceReminderId(int deviceReminderId) {
        this.deviceReminderId = deviceReminderId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(int repeatType) {
        this.repeatType = repeatType;
    }

    public int getRepeatValue() {
        return repeatValue;
    }

    public void setRepeatValue(int repeatValue) {
        this.repeatValue = repeatValue;
    }

    public int getShock() {
        return shock;
    }

    public void setShock(int shock) {
        this.shock = shock;
    }

    public int getSnoozeTime() {
        return snoozeTime;
    }

    public void setSnoozeTime(int snoozeTime) {
        this.snoozeTime = snoozeTime;
    }

    public boolean getIsCheck() {
        return isCheck;
    }

    /**
     * This method and setCheck below both write isCheck, so either name updates the same value.
     */
    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
