/*
 * The expected epoch seconds are written for +08:00, so the JVM default time zone is pinned to
 * Asia/Shanghai around each test. The tests check week and day bounds, timestamp formatting by
 * format code, and the sign/hours/minutes offset returned for a city name.
 */
package cn.selnorex.presenter.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class TimeUtilTest {

    private TimeZone defaultZone;

    @Before
    public void setUp() {
        // The default zone is JVM-wide, so it is saved here for tearDown to restore; otherwise
        // later tests would run in +08:00.
        defaultZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(defaultZone);
    }

    @Test
    public void weekBoundsFollowTheCalendarsFirstDayAndDayBoundsEndOnTheLastSecond() {
        Calendar calendar = Calendar.getInstance();
        // With Monday as the first day, the week of Thursday 14 March starts on Monday 11 March.
        // It ends at monday + 7 * 86400 - 1, the last second of Sunday.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(2024, Calendar.MARCH, 14, 15, 30, 0);   // a Thursday

        long monday = 1710086400L;                            // 2024-03-11 00:00 +08:00
        assertEquals(monday, TimeUtil.getStartOfWeekTime(calendar));
        assertEquals(monday + 7 * 86400 - 1, TimeUtil.getEndOfWeekTime(calendar));
        long thursday = monday + 3 * 86400;
        // Day bounds are inclusive seconds, from 00:00:00 to 23:59:59: thursday to thursday +
        // 86399.
        assertArrayEquals(new long[]{thursday, thursday + 86399}, TimeUtil.returnDayStartAndEndTime(calendar));
    }

    @Test
    public void stampsInSecondsOrMillisecondsFormatAlike() {
        long seconds = 1710405000L;                           // 2024-03-14 16:30:00 +08:00
        assertEquals("2024-03-14 16:30:00", TimeUtil.timeStampToString(seconds, 1));
        // The same instant given in milliseconds formats to the same text, so either unit is
        // accepted.
        assertEquals("2024-03-14 16:30:00", TimeUtil.timeStampToString(seconds * 1000, 1));
        assertEquals("03-14", TimeUtil.timeStampToString(seconds, 30));
        assertEquals("16:30", TimeUtil.timeStampToString(seconds, 4));
    }

    @Test
    public void cityOffsetsAsSignHoursMinutes() {
        // The first element is 0 east of UTC and 1 west of it: Caracas is {1, 4, 0} and GMT-03:30
        // is {1, 3, 30}. A bare city name matches as well as the full zone id, and an unknown name
        // or no argument gives {0, 8, 0}.
        assertArrayEquals(new int[]{0, 5, 30}, TimeUtil.getTimeZone4City("Asia/Kolkata"));
        assertArrayEquals(new int[]{0, 5, 30}, TimeUtil.getTimeZone4City("Kolkata"));
        assertArrayEquals(new int[]{1, 4, 0}, TimeUtil.getTimeZone4City("Caracas"));
        assertArrayEquals(new int[]{1, 3, 30}, TimeUtil.getTimeZone4City("GMT-03:30"));
        assertArrayEquals(new int[]{0, 8, 0}, TimeUtil.getTimeZone4City("Nowhere"));
        assertArrayEquals(new int[]{0, 8, 0}, TimeUtil.getTimeZone4City());
    }
}
