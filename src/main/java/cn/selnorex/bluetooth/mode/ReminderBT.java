package cn.selnorex.bluetooth.mode;

/**
 * A reminder or alarm in the older reminder protocol.
 */
public class ReminderBT {

    public int id;

    /**
     * Reminder kind on the watch (e.g. 4 wake-up).
     */
    public int type;

    public int year;

    public int month;

    public int day;

    public int hour;

    public int minute;

    /**
     * Vibration / ring pattern.
     */
    public int shock;

    /**
     * Week days, bit 0 = first day of the week.
     */
    public byte cycle;

    public boolean isOpen;

    public String content;

    public ReminderBT(int id, int type, int year, int month, int day, int hour, int minute, int shock, byte cycle,
                      boolean isOpen, String content) {
        this.id = id;
        this.type = type;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.shock = shock;
        this.cycle = cycle;
        this.isOpen = isOpen;
        this.content = content;
    }
}
