/*
 * Checks that DateUtils week bounds follow each calendar's own first day of week, including across
 * a leap-year month end. It also checks that getDayList gives one string per day of the calendar's
 * month.
 */
package cn.selnorex.iting.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

public class DateUtilsTest {

    private static Calendar day(int year, int month, int dayOfMonth, int firstDayOfWeek) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time, so only the given date, 15:30 and the first day of week
        // are set. The fixed 15:30 lets the tests subtract it back to midnight.
        calendar.clear();
        calendar.setFirstDayOfWeek(firstDayOfWeek);
        calendar.set(year, month, dayOfMonth, 15, 30);
        return calendar;
    }

    @Test
    public void weekBoundsFollowTheFirstDayOfWeekAndCrossMonths() {
        // Thursday 2024-02-29, weeks starting on Sunday: 25 Feb 00:00 to 2 Mar 23:59:59.999
        Calendar thursday = day(2024, Calendar.FEBRUARY, 29, Calendar.SUNDAY);
        Calendar start = DateUtils.getStartOfWeekCalendar(thursday);
        Calendar end = DateUtils.getEndOfWeekCalendar(thursday);
        // 15 x 60 + 30 = 930 minutes taken off 25 Feb 15:30 gives 25 Feb 00:00, the expected
        // start.
        assertEquals(day(2024, Calendar.FEBRUARY, 25, Calendar.SUNDAY).getTimeInMillis() - (15 * 60 + 30) * 60000L,
                start.getTimeInMillis());
        assertEquals(Calendar.MARCH, end.get(Calendar.MONTH));
        assertEquals(2, end.get(Calendar.DAY_OF_MONTH));
        // Seven days in milliseconds less one, so the end is the last millisecond of the seventh
        // day.
        assertEquals(7L * 24 * 3600 * 1000 - 1, end.getTimeInMillis() - start.getTimeInMillis());
        // the argument is left as it was
        assertEquals(29, thursday.get(Calendar.DAY_OF_MONTH));

        // Weeks starting on Monday: a Sunday belongs to the week that began six days before
        Calendar sunday = day(2024, Calendar.MARCH, 3, Calendar.MONDAY);
        assertEquals(26, DateUtils.getStartOfWeekCalendar(sunday).get(Calendar.DAY_OF_MONTH));
        assertEquals(3, DateUtils.getEndOfWeekCalendar(sunday).get(Calendar.DAY_OF_MONTH));
        // a week's first day is its own start
        assertEquals(4, DateUtils.getStartOfWeekCalendar(day(2024, Calendar.MARCH, 4, Calendar.MONDAY)).get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void dayListHasEveryDayOfTheMonth() {
        List<String> leapFebruary = DateUtils.getDayList(day(2024, Calendar.FEBRUARY, 1, Calendar.SUNDAY));
        assertEquals(29, leapFebruary.size());
        assertEquals(Arrays.asList("1", "2", "3"), leapFebruary.subList(0, 3));
        assertEquals("29", leapFebruary.get(28));
        // A non-leap February and a calendar sitting on the 31st both count the whole month,
        // whatever day the calendar is on.
        assertEquals(28, DateUtils.getDayList(day(2023, Calendar.FEBRUARY, 10, Calendar.SUNDAY)).size());
        assertEquals(31, DateUtils.getDayList(day(2023, Calendar.DECEMBER, 31, Calendar.SUNDAY)).size());
    }
}
