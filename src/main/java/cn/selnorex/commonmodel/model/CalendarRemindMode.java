package cn.selnorex.commonmodel.model;

import java.util.List;

/**
 * One upcoming phone calendar event to show on the watch: the event id, its text and place, its
 * start in milliseconds and the reminder offsets set on it. Lists of these are sorted by start
 * time, earliest first, before they are cut to the number the watch shows.
 */
public class CalendarRemindMode implements Comparable<CalendarRemindMode> {
    private long id;
    private String content;
    private String area;
    private long timeStamp;
    private List<Integer> reminderList;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public List<Integer> getReminderList() {
        return reminderList;
    }

    public void setReminderList(List<Integer> reminderList) {
        this.reminderList = reminderList;
    }

    @Override
    public int compareTo(CalendarRemindMode other) {
        return Long.compare(timeStamp, other.timeStamp);
    }
}
