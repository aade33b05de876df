/*
 * Checks the sleep and activity query services against a LitePal database that Robolectric backs
 * with SQLite. Each test writes records through the services' saveAll, mostly for user "a" and
 * device "d" and a few for device "other", then reads them back by day, week and month around one
 * fixed calendar. setUp sets that calendar and computes dayStart, and every record timestamp is a
 * second offset from it, so each expected bucket follows from plain arithmetic. The week index of
 * the test day comes from the calendar's first weekday, so the asserts hold whatever weekday a
 * week starts on.
 */
package cn.selnorex.db.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.selnorex.baselib.utils.TimeUtil;
import cn.selnorex.db.mode.SleepNewDB;
import cn.selnorex.db.mode.SportCacheDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Day, week and month views of sleep and activity over a real SQLite database (LitePal stand-in).
 * The day under test is Wednesday 13 March 2024; S is its first second.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepAndSportDBServiceTest {
    /**
     * Seconds in a day; all timestamps here count seconds, and an hour is 3600 of them.
     */
    private static final long DAY = 86400;

    private Calendar calendar;
    private long dayStart;

    @Before
    public void setUp() {
        // LitePal needs a Context before any service touches the database, and Robolectric gives
        // each test its own application, so this runs before every test.
        LitePal.initialize(RuntimeEnvironment.getApplication());
        calendar = Calendar.getInstance();
        // Mid-morning on the test day; dayStart is derived from this instant, and the queries
        // below take the same calendar.
        calendar.set(2024, Calendar.MARCH, 13, 10, 30, 0);
        dayStart = TimeUtil.returnDayStartAndEndTime(calendar)[0];
    }

    /**
     * Segment A starts the evening before S and ends on S; an unfinished segment is dropped when the
     * next one starts; segment C ends the next day; another device's segment is never seen.
     */
    private void saveSleep() {
        long s = dayStart;
        // Worked spans for the first segment: 16 at S−3600 to 0 at S−3000 gives 600 s, deep runs
        // from S−3000 to S (3000 s), light from S to S+3600 (3600 s), and type 2 up to the 17
        // gives another 600 s. The second segment has no closing record, and the third closes with
        // 18 after S+86400.
        new SleepNewDBService().saveAll(Arrays.asList(
                sleep(16, s - 3600), sleep(0, s - 3000), sleep(1, s), sleep(2, s + 3600), sleep(17, s + 4200),
                sleep(16, s + 40000), sleep(1, s + 41000),
                sleep(16, s + 80000), sleep(1, s + 82000), sleep(18, s + 90000),
                new SleepNewDB(16, s + 100, "a", "other", -1), new SleepNewDB(17, s + 200, "a", "other", -1)));
    }

    @Test
    public void daySegmentsAndTotals() {
        saveSleep();
        // Totals traced from the first segment: light plus deep is 3600 + 3000 = 6600, awake is
        // the 600 s after the 16 plus the 600 s of type 2, which is 1200, and the old-protocol
        // total is the whole 16-to-17 span, S+4200 − (S−3600) = 7800.
        SleepNewDBService service = new SleepNewDBService();

        // Only the first segment's five records land on the test day: the unclosed one is dropped
        // and the third goes to the next day.
        assertEquals(Arrays.asList(16, 0, 1, 2, 17), types(service.getDaySleepNewDBs(calendar, "a", "d")));
        // [0] total, [1] awake (16, 2, 3, 4), [2] light (1), [3] deep (0)
        assertArrayEquals(new long[]{6600, 1200, 3600, 3000},
                service.getAllDaySumSleepDatas(calendar, false, "a", "d"));
        // Old-protocol watches count the whole segment, awake spells included.
        assertEquals(7800, service.getAllDaySumSleepDatas(calendar, true, "a", "d")[0]);
    }

    @Test
    public void weekAndMonthPutEachSegmentOnTheDayItEnds() {
        saveSleep();
        SleepNewDBService service = new SleepNewDBService();

        List<List<SleepNewDB>> week = service.getWeekSleepDBs(calendar, "a", "d");
        // Offsets Wednesday by the calendar's first weekday, giving 3 when weeks start on Sunday
        // and 2 when they start on Monday; the next index is always the following day's list.
        int wednesday = (Calendar.WEDNESDAY - calendar.getFirstDayOfWeek() + 7) % 7;
        assertEquals(7, week.size());
        assertEquals(Arrays.asList(16, 0, 1, 2, 17), types(week.get(wednesday)));
        assertEquals(Arrays.asList(16, 1, 18), types(week.get(wednesday + 1)));
        // 8 = 5 + 3: the unclosed segment's two records and both other-device records appear in no
        // day's list.
        assertEquals(8, countAll(week));

        List<List<SleepNewDB>> month = service.getMonthSleepDBs(calendar, "a", "d");
        // One list per day of the month, 31 here; index 12 is the test day and 13 the day after.
        assertEquals(31, month.size());
        assertEquals(5, month.get(12).size());
        assertEquals(3, month.get(13).size());
        assertEquals(8, countAll(month));
    }

    @Test
    public void sportSumsOnePerHourOrDay() {
        long s = dayStart;
        // Hour 0 gets two records (100 + 50 steps, 5000 + 3000 calories), hour 10 gets one record
        // five seconds past its start, one record falls on the previous day and one belongs to
        // another device.
        new SportCacheDBService().saveAll(Arrays.asList(
                sport(s + 600, 100, 5000, 1000), sport(s + 1800, 50, 3000, 500), sport(s + 10 * 3600 + 5, 200, 10000, 2000),
                sport(s - DAY + 100, 300, 4000, 1000),
                new SportCacheDB(s + 700, 999, 999, 999, 999, 999, "a", "other", -1)));
        SportCacheDBService service = new SportCacheDBService();

        List<SportCacheDB> day = service.getDaySportCacheList(calendar, "a", "d");
        // The day view has 24 hourly buckets, empty hours included with zero steps, and each
        // bucket's timestamp is its hour's start, so the record at S+10h+5 is reported at S+10h.
        assertEquals(24, day.size());
        assertEquals(150, day.get(0).getStep());
        assertEquals(8000, day.get(0).getCalories());
        assertEquals(0, day.get(5).getStep());
        assertEquals(200, day.get(10).getStep());
        assertEquals(s + 10 * 3600, day.get(10).getTimeStamp());

        // The day sum is 150 + 200 = 350; the previous-day and other-device records are left out.
        assertEquals(350, service.getAllDaySumSportDB(calendar, "a", "d").getStep());
        // Calories add to 5000 + 3000 + 10000 = 18000 and static calories to 1000 + 500 + 2000 =
        // 3500, so the first value, 14500, is the total minus the static part.
        assertArrayEquals(new int[]{14500, 3500}, service.getAllDayCalories(calendar, "a", "d"));
        // Three days ending on the test day, oldest first: two days back has no records (0), the
        // day before has 300 and the test day 350.
        assertEquals(Arrays.asList(0, 300, 350), steps(service.getLastThreeDayAllDaySumSportDB(calendar, 3, "a", "d")));

        List<SportCacheDB> week = service.getWeekSportCacheList(calendar, "a", "d");
        int wednesday = (Calendar.WEDNESDAY - calendar.getFirstDayOfWeek() + 7) % 7;
        assertEquals(7, week.size());
        // Week buckets hold whole-day sums, so the test day's entry equals the day total.
        assertEquals(350, week.get(wednesday).getStep());
        List<SportCacheDB> month = service.getMonthSportCacheList(calendar, "a", "d");
        assertEquals(31, month.size());
        // Month indexes 11 to 13 are the day before, the test day and the day after.
        assertEquals(Arrays.asList(300, 350, 0), steps(month.subList(11, 14)));
        // The month's last day has no records, yet it still carries a timestamp later than S, not
        // zero.
        assertTrue(month.get(30).getTimeStamp() > s);
    }

    private static SleepNewDB sleep(int type, long timeStamp) {
        return new SleepNewDB(type, timeStamp, "a", "d", -1);
    }

    private static SportCacheDB sport(long timeStamp, int step, int calories, int staticCalorie) {
        // The fourth constructor argument repeats the step count and the fifth is a tenth of it;
        // every record goes to user "a" and device "d".
        return new SportCacheDB(timeStamp, step, calories, step, step / 10, staticCalorie, "a", "d", -1);
    }

    private static List<Integer> types(List<SleepNewDB> list) {
        List<Integer> types = new ArrayList<>();
        for (SleepNewDB db : list) {
            types.add(db.getType());
        }
        return types;
    }

    private static List<Integer> steps(List<SportCacheDB> list) {
        List<Integer> steps = new ArrayList<>();
        for (SportCacheDB db : list) {
            steps.add(db.getStep());
        }
        return steps;
    }

    /**
     * Adds up the records across all day lists, so a record placed on two days or on none changes
     * the count.
     */
    private static int countAll(List<List<SleepNewDB>> lists) {
        int count = 0;
        for (List<SleepNewDB> list : lists) {
            count += list.size();
        }
        return count;
    }
}
