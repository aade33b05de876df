/*
 * Feeds MedalHelper three days of step records ending on 10 May 2024 and checks the medal type,
 * date and steps it offers. It also checks how setMedalInfoDisplayed, stored through
 * SharedPreferenceService, stops a shown medal being offered again. The cases put bronze at 10000,
 * silver at 15000, gold at 20000 and diamond at 30000 steps, with the highest level winning.
 */
package cn.selnorex.iting.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.selnorex.baselib.bean.MedalInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.mode.SportCacheDB;

@RunWith(RobolectricTestRunner.class)
public class MedalHelperTest {

    /**
     * One day in seconds, because the record times built here are seconds.
     */
    private static final long DAY = 24 * 3600;
    private long today;

    @Before
    public void setUp() {
        SharedPreferenceService.init(RuntimeEnvironment.getApplication());
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MAY, 10, 0, 0, 0);
        // getInstance keeps the current milliseconds, since set does not touch them. Dividing by
        // 1000 drops them, giving whole seconds at local midnight.
        today = calendar.getTimeInMillis() / 1000;
    }

    /** steps of the day before yesterday, yesterday and today */
    private List<SportCacheDB> days(int dayBefore, int yesterday, int today) {
        return Arrays.asList(day(2, dayBefore), day(1, yesterday), day(0, today));
    }

    private SportCacheDB day(int daysAgo, int steps) {
        // Only the time and steps vary; every other constructor value is fixed.
        return new SportCacheDB(today - daysAgo * DAY, steps, 0, 0, 0, 0, "a", "d", 0);
    }

    private static void assertMedal(int type, String date, int steps, MedalInfo medal) {
        assertEquals(type, medal.getType());
        assertEquals(date, medal.getDate());
        assertEquals(steps, medal.getSteps());
    }

    @Test
    public void picksTheHighestMedalOfTheThreeDays() {
        // 9999 two days back and 5000 today reach no level, so nothing is offered.
        assertNull(MedalHelper.getNewMedalInfo(days(9999, 0, 5000)));
        assertMedal(MedalHelper.MEDAL_BRONZE, "2024-05-10", 10000, MedalHelper.getNewMedalInfo(days(0, 0, 10000)));
        // Gold on the 9th outranks silver on the 8th and today's 14999, which is only bronze.
        assertMedal(MedalHelper.MEDAL_GOLD, "2024-05-09", 20000, MedalHelper.getNewMedalInfo(days(15000, 20000, 14999)));
        assertMedal(MedalHelper.MEDAL_DIAMOND, "2024-05-08", 30000, MedalHelper.getNewMedalInfo(days(30000, 29999, 0)));
        // the same level twice: the later day
        assertMedal(MedalHelper.MEDAL_SILVER, "2024-05-10", 16000, MedalHelper.getNewMedalInfo(days(15000, 0, 16000)));
    }

    @Test
    public void aShownMedalIsNotOfferedAgain() {
        // Marks yesterday's gold as shown.
        MedalHelper.setMedalInfoDisplayed(MedalHelper.getNewMedalInfo(days(0, 20000, 10000)));
        // yesterday's gold was shown: today's bronze is still new, yesterday stays done
        assertMedal(MedalHelper.MEDAL_BRONZE, "2024-05-10", 10000, MedalHelper.getNewMedalInfo(days(30000, 20000, 10000)));
        // Today's bronze is now marked shown too, so 14999 today, still bronze, offers nothing.
        MedalHelper.setMedalInfoDisplayed(MedalHelper.getNewMedalInfo(days(0, 20000, 10000)));
        assertNull(MedalHelper.getNewMedalInfo(days(0, 20000, 14999)));
        // today climbs a level
        assertMedal(MedalHelper.MEDAL_SILVER, "2024-05-10", 15000, MedalHelper.getNewMedalInfo(days(0, 20000, 15000)));
    }
}
