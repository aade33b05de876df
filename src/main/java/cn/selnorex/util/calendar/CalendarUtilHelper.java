/*
 * Converts between second and millisecond stamps, and between millisecond stamps and calendar
 * fields, building a fresh Calendar in the default zone on each call.
 */
package cn.selnorex.util.calendar;

import java.util.Calendar;

/**
 * Millisecond timestamps split into and built from calendar fields, in the default time zone.
 * Months are 0-based, as in Calendar.
 */
public class CalendarUtilHelper {

    private CalendarUtilHelper() {
    }

    /**
     * Truncates toward zero: 1999 gives 1 and -1500 gives -1.
     */
    public static long millsToSecond(long mills) {
        return mills / 1000;
    }

    public static long secondToMills(long second) {
        return second * 1000;
    }

    public static int getYear(long mills) {
        return get(mills, Calendar.YEAR);
    }

    public static int getMonth(long mills) {
        return get(mills, Calendar.MONTH);
    }

    public static int getDay(long mills) {
        return get(mills, Calendar.DAY_OF_MONTH);
    }

    public static int getHour(long mills) {
        return get(mills, Calendar.HOUR_OF_DAY);
    }

    public static int getMin(long mills) {
        return get(mills, Calendar.MINUTE);
    }

    /**
     * Midnight at the start of the given day.
     */
    public static long getTimeStamp(int year, int month, int day) {
        return getTimeStamp(year, month, day, 0, 0, 0);
    }

    public static long getTimeStamp(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first drops the current time's milliseconds and any fields that set does not
        // cover, so the result falls on a whole second.
        calendar.clear();
        // Calendar is lenient by default, so out-of-range fields roll over: month 12 gives month 0
        // of the next year.
        calendar.set(year, month, day, hour, minute, second);
        return calendar.getTimeInMillis();
    }

    private static int get(long mills, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mills);
        return calendar.get(field);
    }
}
