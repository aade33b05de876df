/*
 * Formats epoch-millisecond values and calendar fields as date and time strings, and reformats
 * yyyy-MM-dd text. Most overloads fill in the default locale or time zone, or a fixed GMT+0 or
 * GMT+8 zone, and end in the four-argument formatString.
 */
package cn.selnorex.util.time;

import cn.selnorex.util.calendar.CalendarUtilHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeFormatter {
    public static final String GMT0 = "GMT+0";
    public static final String GMT8 = "GMT+8" ;
    private static final String YYYY_MM_DD_FORMAT = "%s-%s-%s";
    private static final String HH_MM_SS_FORMAT = "%s:%s:%s";
    private static final String DATE_HH_MM_SS_FORMAT = "HH:mm:ss";

    public static String formatString(String format, long value) {
        return formatString(format, value, Locale.getDefault(), TimeZone.getDefault()) ;
    }

    public static String formatString(String format, long value, TimeZone zone) {
        return formatString(format, value, Locale.getDefault(), zone) ;
    }

    public static String formatString(String format, long value, Locale locale, TimeZone zone) {

        Date date = new Date();
        date.setTime(value);

        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads. The zone is set before format, so the same instant prints differently per zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
        sdf.setTimeZone(zone);

        String timeString = sdf.format(date);

        return timeString;
    }

    public static String formatYYMMDDHHMMSS(long value, TimeZone zone) {
        return formatString("yyyy-MM-dd HH:mm:ss", value, zone);
    }

    /**
     * 以GMT+8时区为基准格式化时间
     */
    public static String formatYMDHMSAtGMT8(long value) {
        return formatString("yyyy-MM-dd HH:mm:ss", value, TimeZone.getTimeZone(GMT8));
    }


    public static String formatYYMMDD(long value) {
        return formatYYMMDD("yyyy-MM-dd", value, TimeZone.getDefault());
    }

    public static String formatYYMMDD(String format, long value, TimeZone zone) {
        return formatString(format, value, zone);
    }


    public static String formatYYMMDD(int year, int month, int day) {
        return String.format(YYYY_MM_DD_FORMAT, String.valueOf(year), dateFormat(month), dateFormat(day));
    }

    public static String formatHHMMSS(int hour, int month, int day) {
        return String.format(HH_MM_SS_FORMAT, dateFormat(hour), dateFormat(month), dateFormat(day));
    }

    public static String formatHHMMSS(long second) {
        // The milliseconds are printed as a clock time in GMT+0, so 3,725,000 ms shows as
        // 01:02:05; values of a day or more wrap around.
        return formatString(DATE_HH_MM_SS_FORMAT, CalendarUtilHelper.secondToMills(second), TimeZone.getTimeZone(GMT0));
    }

    private static String dateFormat(int number) {
        // Pads single digits to two characters, e.g. 7 becomes "07" while 12 stays "12".
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    public static String getDateString(String dateString, String format) {
        try {
            // The input must start with yyyy-MM-dd text and is read in the default locale and time
            // zone; a ParseException ends in an empty string.
            SimpleDateFormat postFormater = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = postFormater.parse(dateString);

            return new SimpleDateFormat(format, Locale.getDefault()).format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String getWeekString(String date) {
        // EEEE gives the full weekday name in the default locale.
        return getDateString(date, "EEEE");
    }
}
