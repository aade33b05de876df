/*
 * Turns numbers into display strings: zero padding, thousands separators, second counts as hours
 * or clock text, and month indexes or second timestamps as localized short month names. No state
 * is kept.
 */
package cn.selnorex.iting.utils;

import android.content.Context;

import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 数字、时长、月份的显示格式
 */
public class FormatUtils {

    /**
     * 小于 10 的数前面补 0
     */
    public static String addZero(int value) {
        // Only 0 to 9 are padded, so 7 gives "07" while -3 and 12 are unchanged.
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }

    /**
     * 千分位，如 12,345
     */
    public static String getCommaNumber(int value) {
        return getCommaNumber((long) value);
    }

    public static String getCommaNumber(long value) {
        // Locale.ENGLISH fixes the comma as the grouping separator, so 1234567 gives "1,234,567".
        return NumberFormat.getIntegerInstance(Locale.ENGLISH).format(value);
    }

    /**
     * 秒转为小时
     */
    public static float secToHour(int seconds) {
        return seconds / 3600f;
    }

    /**
     * 秒转为 "mm:ss"
     */
    public static String formatHR(int seconds) {
        // Minutes are not capped at 59, so 3725 seconds gives "62:05".
        return addZero(seconds / 60) + ":" + addZero(seconds % 60);
    }

    /**
     * 秒转为 "HH:mm:ss"
     */
    public static String formatHRS(int seconds) {
        // 3725 seconds gives "01:02:05"; hours beyond 99 simply print more digits.
        return addZero(seconds / 3600) + ":" + addZero(seconds % 3600 / 60) + ":" + addZero(seconds % 60);
    }

    /**
     * 月份（从 0 开始）的简称，按当前界面语言
     */
    public static String getMonthDetailString(Context context, int month) {
        Locale locale = context.getResources().getConfiguration().locale;
        // month is a Calendar.MONTH value; the names follow the configuration locale, not the
        // default locale.
        return DateFormatSymbols.getInstance(locale).getShortMonths()[month];
    }

    /**
     * 时间戳（秒）所在月份的简称
     */
    public static String getMonthDetailString(Context context, long seconds) {
        Calendar calendar = Calendar.getInstance();
        // The timestamp is in seconds, and its month is read in the default time zone.
        calendar.setTimeInMillis(seconds * 1000);
        return getMonthDetailString(context, calendar.get(Calendar.MONTH));
    }
}
