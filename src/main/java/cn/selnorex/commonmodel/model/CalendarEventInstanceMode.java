package cn.selnorex.commonmodel.model;

/**
 * One occurrence of a phone calendar event, begin and end in milliseconds.
 */
public class CalendarEventInstanceMode {
    private long begin;
    private long end;

    public CalendarEventInstanceMode(long begin, long end) {
        this.begin = begin;
        this.end = end;
    }

    public long getBegin() {
        return begin;
    }
}
