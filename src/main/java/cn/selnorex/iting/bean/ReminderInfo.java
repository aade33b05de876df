/*
 * Serializable reminder model. The instance initializer runs before each constructor body, so
 * every instance first gets the current time as HH:mm. The copy constructor then overwrites that
 * time with the source's. The no-argument constructor chains to the five-argument one, so the
 * initializer still runs only once. Fields that no constructor sets start at 0, false or null.
 */
package cn.selnorex.iting.bean;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

public class ReminderInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized reminders readable across compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 1L;

    private int normalIcon;
    private int selIcon;
    private int title;
    private int type;
    /**
     * id and deviceReminderId are separate values that both start at 0; this class never links
     * them.
     */
    private int id;
    private int deviceReminderId;
    private boolean open;
    private boolean edit;
    private String time;
    /**
     * cycle, shock and snoozeTime are plain ints, and this class enforces no range on them.
     */
    private int cycle;
    private String content;
    private int shock;
    private int snoozeTime;

    public ReminderInfo(int normalIcon, int selIcon, int title, int type, boolean open) {
        this.normalIcon = normalIcon;
        this.selIcon = selIcon;
        this.title = title;
        this.type = type;
        this.open = open;
    }

    public int getNormalIcon() {
        return normalIcon;
    }

    public void setNormalIcon(int normalIcon) {
        this.normalIcon = normalIcon;
    }

    public int getSelIcon() {
        return selIcon;
    }

    public void setSelIcon(int selIcon) {
        this.selIcon = selIcon;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDeviceReminderId() {
        return deviceReminderId;
    }

    public void setDeviceReminderId(int deviceReminderId) {
        this.deviceReminderId = deviceReminderId;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    {
        // 新建的提醒默认为当前时间
        Calendar calendar = Calendar.getInstance();
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is; %02d pads, so 9:05
        // becomes "09:05", and HOUR_OF_DAY gives 24-hour time.
        time = String.format(Locale.ENGLISH, "%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /** A new reminder: the first type of the editor's grid (type 0, eat). */
    public ReminderInfo() {
        // The explicit this(...) call means the initializer runs exactly once, inside the chained
        // constructor, before open is set to true.
        this(cn.selnorex.iting.R.mipmap.reminder_eat_default, cn.selnorex.iting.R.mipmap.reminder_eat_select,
                cn.selnorex.iting.R.string.reminder_eat, 0, true);
    }

    /**
     * Copies every field one by one, so editing the copy leaves the source alone; the String
     * fields share references, and Strings cannot change. A new field must be added here as well,
     * or copies will silently keep its default value.
     */
    public ReminderInfo(ReminderInfo other) {
        normalIcon = other.normalIcon;
        selIcon = other.selIcon;
        title = other.title;
        type = other.type;
        id = other.id;
        deviceReminderId = other.deviceReminderId;
        open = other.open;
        edit = other.edit;
        time = other.time;
        cycle = other.cycle;
        content = other.content;
        shock = other.shock;
        snoozeTime = other.snoozeTime;
    }
}
