package cn.selnorex.presenter.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time helpers of the presenters. Period bounds are in seconds (baselib's TimeUtil computes
 * them); formatted stamps and city time-zone offsets are worked out here.
 */
public class TimeUtil {

    /**
     * Stamps below this are taken as seconds, others as milliseconds (10^11 ms is in 1973, 10^11 s
     * is far beyond any watch).
     */
    private static final long SECONDS_LIMIT = 100_000_000_000L;

    private TimeUtil() {
    }

    public static long[] returnDayStartAndEndTime(Calendar calendar) {
        return cn.selnorex.baselib.utils.TimeUtil.returnDayStartAndEndTime(calendar);
    }

    public static long[] returnWeekStartAndEndTime(Calendar calendar) {
        return cn.selnorex.baselib.utils.TimeUtil.returnWeekStartAndEndTime(calendar);
    }

    public static long[] returnMonthStartAndEndTime(Calendar calendar) {
        return cn.selnorex.baselib.utils.TimeUtil.returnMonthStartAndEndTime(calendar);
    }

    public static int getMonthDay(Calendar calendar) {
        return cn.selnorex.baselib.utils.TimeUtil.getMonthDay(calendar);
    }

    public static long getStartOfWeekTime(Calendar calendar) {
        return returnWeekStartAndEndTime(calendar)[0];
    }

    public static long getEndOfWeekTime(Calendar calendar) {
        return returnWeekStartAndEndTime(calendar)[1];
    }

    /**
     * Formats a stamp (seconds or milliseconds) in the phone's zone. Types: 1 "yyyy-MM-dd
     * HH:mm:ss", 4 "HH:mm", 7 "dd", 30 "MM-dd"; any other type gives "yyyy-MM-dd".
     */
    public static String timeStampToString(long timeStamp, int type) {
        String pattern;
        switch (type) {
            case 1:
                pattern = "yyyy-MM-dd HH:mm:ss";
                break;
            case 4:
                pattern = "HH:mm";
                break;
            case 7:
                pattern = "dd";
                break;
            case 30:
                pattern = "MM-dd";
                break;
            default:
                pattern = "yyyy-MM-dd";
                break;
        }
        long millis = Math.abs(timeStamp) < SECONDS_LIMIT ? timeStamp * 1000L : timeStamp;
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * The phone's current offset from UTC, in the watch's form: {sign (0 east or UTC, 1 west),
     * hours, minutes}.
     */
    public static int[] getTimeZone4City() {
        return toWatchOffset(TimeZone.getDefault());
    }

    /**
     * The current offset of a city's zone, in the watch's form (see getTimeZone4City()). The city
     * is a zone id ("Asia/Kolkata"), an offset ("GMT+05:30") or a city name ("Kolkata", "New
     * York"); a city that names no zone gives the phone's own zone.
     */
    public static int[] getTimeZone4City(String city) {
        return toWatchOffset(findZone(city));
    }

    private static TimeZone findZone(String city) {
        if (city == null || city.trim().isEmpty()) {
            return TimeZone.getDefault();
        }
        String name = city.trim();
        if (name.startsWith("GMT") || name.startsWith("UTC")) {
            TimeZone zone = TimeZone.getTimeZone("GMT" + name.substring(3));
            if (!"GMT".equals(zone.getID()) || name.length() == 3) {
                return zone;
            }
        }
        String cityPart = "/" + name.replace(' ', '_');
        for (String id : TimeZone.getAvailableIDs()) {
            if (id.equalsIgnoreCase(name) || id.toLowerCase(Locale.US).endsWith(cityPart.toLowerCase(Locale.US))) {
                return TimeZone.getTimeZone(id);
            }
        }
        return TimeZone.getDefault();
    }

    private static int[] toWatchOffset(TimeZone zone) {
        int offsetMinutes = zone.getOffset(System.currentTimeMillis()) / 60000;
        int sign = offsetMinutes < 0 ? 1 : 0;
        offsetMinutes = Math.abs(offsetMinutes);
        return new int[]{sign, offsetMinutes / 60, offsetMinutes % 60};
    }
}
