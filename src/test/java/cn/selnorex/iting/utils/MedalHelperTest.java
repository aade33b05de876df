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

    private static final long DAY = 24 * 3600;
    private long today;

    @Before
    public void setUp() {
        SharedPreferenceService.init(RuntimeEnvironment.getApplication());
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MAY, 10, 0, 0, 0);
        today = calendar.getTimeInMillis() / 1000;
    }

    /** steps of today, yesterday and the day before, handed over oldest first */
    private List<SportCacheDB> days(int today, int yesterday, int dayBefore) {
        return Arrays.asList(day(2, dayBefore), day(1, yesterday), day(0, today));
    }

    private SportCacheDB day(int daysAgo, int steps) {
        return new SportCacheDB(today - daysAgo * DAY, steps, 0, 0, 0, 0, "a", "d", 0);
    }

    @Test
    public void levelFollowsTheDaysInARowThatReachTheStepGoal() {
        // default step goal: 10000
        assertNull(MedalHelper.getNewMedalInfo(days(9999, 20000, 20000)));
        assertEquals(MedalHelper.MEDAL_BRONZE, MedalHelper.getNewMedalInfo(days(10000, 9999, 20000)).getType());
        assertEquals(MedalHelper.MEDAL_SILVER, MedalHelper.getNewMedalInfo(days(10000, 12000, 500)).getType());
        assertEquals(MedalHelper.MEDAL_GOLD, MedalHelper.getNewMedalInfo(days(19999, 10000, 10000)).getType());
        MedalInfo diamond = MedalHelper.getNewMedalInfo(days(20000, 10000, 10000));
        assertEquals(MedalHelper.MEDAL_DIAMOND, diamond.getType());
        assertEquals("2024-05-10", diamond.getDate());
        assertEquals(20000, diamond.getSteps());
    }

    @Test
    public void aShownMedalIsOnlyOfferedAgainWhenTheDayRisesALevel() {
        MedalHelper.setMedalInfoDisplayed(MedalHelper.getNewMedalInfo(days(10000, 10000, 0)));
        assertNull(MedalHelper.getNewMedalInfo(days(15000, 10000, 0)));
        assertNull(MedalHelper.getNewMedalInfo(days(15000, 0, 0)));
        assertEquals(MedalHelper.MEDAL_GOLD, MedalHelper.getNewMedalInfo(days(15000, 10000, 10000)).getType());
        // the next day starts afresh
        today += DAY;
        assertEquals(MedalHelper.MEDAL_BRONZE, MedalHelper.getNewMedalInfo(days(10000, 0, 0)).getType());
    }
}
