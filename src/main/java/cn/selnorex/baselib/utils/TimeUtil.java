package cn.selnorex.baselib.utils;

import java.util.Calendar;

/**
 * Day, week and month bounds in seconds, in the default time zone. Each end is the last second of
 * its period. The Calendar passed in is not changed.
 */
public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * Both arguments are in seconds.
     */
    public static boolean isSameDay(long firstSecond, long secondSecond) {
        Calendar first = Calendar.getInstance();
        first.setTimeInMillis(firstSecond * 1000);
        Calendar second = Calendar.getInstance();
        second.setTimeInMillis(secondSecond * 1000);
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * [0] is 00:00:00 of the calendar's day, [1] is 23:59:59 of it.
     */
    public static long[] returnDayStartAndEndTime(Calendar calendar) {
        Calendar start = startOfDay(calendar);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 1);
        return toSeconds(start, end);
    }

    /**
     * The week starts on the calendar's first day of the week and lasts seven days.
     */
    public static long[] returnWeekStartAndEndTime(Calendar calendar) {
        Calendar start = startOfDay(calendar);
        int offset = (start.get(Calendar.DAY_OF_WEEK) - start.getFirstDayOfWeek() + 7) % 7;
        start.add(Calendar.DAY_OF_MONTH, -offset);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH, 7);
        return toSeconds(start, end);
    }

    public static long[] returnMonthStartAndEndTime(Calendar calendar) {
        Calendar start = startOfDay(calendar);
        start.set(Calendar.DAY_OF_MONTH, 1);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, 1);
        return toSeconds(start, end);
    }

    /**
     * Number of days in the calendar's month.
     */
    public static int getMonthDay(Calendar calendar) {
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static Calendar startOfDay(Calendar calendar) {
        Calendar start = (Calendar) calendar.clone();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start;
    }

    /**
     * nextStart is the first moment after the period, so the period ends one second before it.
     */
    private static long[] toSeconds(Calendar start, Calendar nextStart) {
        return new long[]{start.getTimeInMillis() / 1000, nextStart.getTimeInMillis() / 1000 - 1};
    }
}
