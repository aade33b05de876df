/*
 * Converts between calendar dates, second timestamps and display strings, using the device's
 * default time zone and calendar. The chart paging counts (days, weeks and months since
 * FIRST_YEAR) are built from getFirstDay, getTodayStartSeconds and getStartOfWeekCalendar. The
 * 12-hour formatting chain runs getTimeFormat, then get12HoursFormat, then addZero, which hands
 * off to FormatUtils. No state is kept, and every call reads the clock afresh.
 */
package cn.selnorex.iting.utils;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期与时间的换算、格式化
 */
public class DateUtils {

    /**
     * 图表可翻看的最早日期（图表页数从这一天算到今天）
     */
    public static final int FIRST_YEAR = 2015;

    /**
     * Delegates to FormatUtils.addZero, so only 0 to 9 get a leading zero; negatives and larger
     * values are printed unchanged.
     */
    public static String addZero(int value) {
        return FormatUtils.addZero(value);
    }

    /**
     * calendar 所在月份的每一天（"1" 到 "28/29/30/31"）
     */
    public static List<String> getDayList(Calendar calendar) {
        // getActualMaximum accounts for leap years, so February gives 29 entries in a leap year
        // and 28 otherwise.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> dayList = new ArrayList<>(days);
        for (int i = 1; i <= days; i++) {
            dayList.add(String.valueOf(i));
        }
        return dayList;
    }

    /**
     * date（按 format 解析）是否晚于今天；无法解析时为 false
     */
    public static boolean isLargeThanToday(String date, String format) {
        try {
            // Locale.ENGLISH keeps month and day names in the pattern independent of the device
            // language. DateFormat.parse may stop before the end of the string, so trailing text
            // is accepted.
            Date day = new SimpleDateFormat(format, Locale.ENGLISH).parse(date);
            // The threshold is tomorrow's start: today's midnight in seconds is scaled to
            // milliseconds and one day is added. Any moment today therefore gives false, and
            // tomorrow 00:00 or later gives true.
            return day != null && day.getTime() >= getTodayStartSeconds() * 1000 + 24 * 3600 * 1000L;
        } catch (ParseException e) {
            return false;
        }
    }

    public static String getCurrDate(String format) {
        return new SimpleDateFormat(format, Locale.ENGLISH).format(new Date());
    }

    /**
     * 当前时区，如 "GMT+08:00"
     */
    public static String getCurrTimeZone() {
        // Passing the current time makes the offset include daylight saving. Dividing by 60000
        // turns milliseconds into minutes, so 28800000 becomes 480.
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        int abs = Math.abs(offsetMinutes);
        // The sign is chosen separately so that the absolute value can be split into hours and
        // minutes. For example, -330 minutes gives "GMT-05:30".
        return String.format(Locale.ENGLISH, "GMT%s%02d:%02d", offsetMinutes < 0 ? "-" : "+", abs / 60, abs % 60);
    }

    /**
     * calendar 所在周的第一天零点（周的首日按 calendar 的设置）
     */
    public static Calendar getStartOfWeekCalendar(Calendar calendar) {
        // Works on a clone so the caller's calendar is not moved.
        Calendar start = (Calendar) calendar.clone();
        // Adding 7 before the modulo keeps the offset in 0..6 when the current day number is below
        // the first day of the week. With Monday (2) first, a Sunday (1) gives (1-2+7)%7 = 6 days
        // back.
        int offset = (start.get(Calendar.DAY_OF_WEEK) - start.getFirstDayOfWeek() + 7) % 7;
        start.add(Calendar.DAY_OF_MONTH, -offset);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start;
    }

    /**
     * calendar 所在周的最后一天 23:59:59.999
     */
    public static Calendar getEndOfWeekCalendar(Calendar calendar) {
        // Starting from the week's first day guarantees the end lies exactly six days later, at
        // the last millisecond of that day.
        Calendar end = getStartOfWeekCalendar(calendar);
        end.add(Calendar.DAY_OF_MONTH, 6);
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        end.set(Calendar.MILLISECOND, 999);
        return end;
    }

    /**
     * "HH:mm" 转为 12 小时制 "hh:mm"（0 点和 12 点为 12）
     */
    public static String get12HoursFormat(String time) {
        // Expects "H:mm" or "HH:mm", and the minutes part is kept as given. A string without a
        // colon throws ArrayIndexOutOfBoundsException, and a non-numeric hour throws
        // NumberFormatException.
        String[] parts = time.split(":");
        // "13:05" becomes hour 1 and returns "01:05"; "00:30" becomes hour 0, which is shown as
        // "12:30".
        int hour = Integer.parseInt(parts[0]) % 12;
        return addZero(hour == 0 ? 12 : hour) + ":" + parts[1];
    }

    /**
     * "HH:mm" 是否为上午
     */
    public static boolean isAmFormat(String time) {
        // Hours 0 to 11 count as morning, so "12:00" is afternoon.
        return Integer.parseInt(time.split(":")[0]) < 12;
    }

    /**
     * 12 小时制的时间 "hh:mm"，showAmPm 时在后面加上午/下午
     */
    public static String getTimeFormat(int hour, int minute, boolean showAmPm) {
        // Builds a zero-padded "HH:mm" only so the 12-hour conversion happens in get12HoursFormat
        // alone.
        String time = get12HoursFormat(addZero(hour) + ":" + addZero(minute));
        if (!showAmPm) {
            return time;
        }
        // The AM and PM words come from the default locale, with index 0 for hours below 12 and
        // index 1 otherwise, so hour 12 takes index 1.
        String[] amPm = DateFormatSymbols.getInstance().getAmPmStrings();
        return time + " " + (hour < 12 ? amPm[0] : amPm[1]);
    }

    /**
     * "yyyy-MM-dd"（month 从 1 开始）
     */
    public static String getDateFormat(int year, int month, int day) {
        // The month is not shifted here, so a caller holding a 0-based Calendar.MONTH must add 1
        // first. The year is not padded.
        return year + "-" + addZero(month) + "-" + addZero(day);
    }

    /**
     * 从 FIRST_YEAR 年 1 月 1 日到今天的天数（含今天）
     */
    public static int getTotalDaysToNow() {
        Calendar first = getFirstDay();
        // Adding half a day before the integer division rounds to the nearest whole day, so a 23-
        // or 25-hour daylight-saving day neither drops nor adds a day. Two days after the first
        // day gives (2d+12h)/1d = 2.
        long days = (getTodayStartSeconds() * 1000 - first.getTimeInMillis() + 12 * 3600 * 1000L) / (24 * 3600 * 1000L);
        // The +1 counts today itself, so the first day alone gives 1.
        return (int) days + 1;
    }

    /**
     * 从 FIRST_YEAR 年第一周到本周的周数（含本周）
     */
    public static int getTotalWeeksToNow() {
        // Both ends are aligned to week starts so their difference is a whole number of weeks; the
        // added half day absorbs daylight-saving drift.
        long first = getStartOfWeekCalendar(getFirstDay()).getTimeInMillis();
        long current = getStartOfWeekCalendar(Calendar.getInstance()).getTimeInMillis();
        // If the current week starts 14 days after the first week, (14d+12h)/7d = 2, and the
        // method returns 3.
        return (int) ((current - first + 12 * 3600 * 1000L) / (7 * 24 * 3600 * 1000L)) + 1;
    }

    /**
     * 从 FIRST_YEAR 年 1 月到本月的月数（含本月）
     */
    public static int getTotalMonthsToNow() {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is 0-based, so +1 includes the current month. March of FIRST_YEAR gives
        // 0*12+2+1 = 3.
        return (now.get(Calendar.YEAR) - FIRST_YEAR) * 12 + now.get(Calendar.MONTH) + 1;
    }

    /**
     * 时间戳（秒）距其当天零点的秒数
     */
    public static long getOffsetCurrDayStartTime(long seconds) {
        Calendar calendar = Calendar.getInstance();
        // The timestamp is in seconds, and its fields are read in the default time zone.
        calendar.setTimeInMillis(seconds * 1000);
        // Gives wall-clock seconds since midnight, so 08:30:15 gives 30615.
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600L + calendar.get(Calendar.MINUTE) * 60L + calendar.get(Calendar.SECOND);
    }

    /**
     * 今天零点（秒）
     */
    public static long getTodayStartSeconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Clearing the milliseconds makes the division by 1000 exact.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * 时间戳（秒）是否在今天
     */
    public static boolean isToday(long seconds) {
        long start = getTodayStartSeconds();
        // Half-open range: exactly the next midnight (start + 86400) is no longer today.
        return seconds >= start && seconds < start + 24 * 3600;
    }

    private static Calendar getFirstDay() {
        Calendar first = Calendar.getInstance();
        // clear() resets every field, including the time of day, so the result is exactly midnight
        // instead of carrying the current time.
        first.clear();
        first.set(FIRST_YEAR, Calendar.JANUARY, 1);
        return first;
    }
}
