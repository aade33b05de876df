/*
 * Runs the heart-rate, mood and real-time sport services against a LitePal database initialized on
 * the test application before each test. Each test stores rows, then checks what the service's
 * queries return: duplicates skipped, time ranges inclusive at both ends, rows filtered by account
 * and device, and fatigue values outside the valid range left out.
 */
package cn.selnorex.db.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import cn.selnorex.db.mode.HeartRateNewDB;
import cn.selnorex.db.mode.MoodNewDB;
import cn.selnorex.db.mode.RealTimeSportDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The heart-rate, mood and workout services over a real SQLite database (LitePal stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class DBServiceTest {

    @Before
    public void setUp() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void saveAllIgnoresRowsAlreadyStoredAndFlushesEvery200() {
        MoodNewDBService service = new MoodNewDBService();
        service.save(new MoodNewDB(40, 1000, "o'b", "d", -1));
        List<MoodNewDB> list = new ArrayList<>();
        // Same timestamp as the stored row, so saveAll skips it and the stored fatigue of 40
        // survives.
        list.add(new MoodNewDB(99, 1000, "o'b", "d", -1));
        // The 201 new rows pass the 200-row batch size, so the last row is written only if the
        // remainder is flushed too.
        for (int i = 1; i <= 201; i++) {
            list.add(new MoodNewDB(50, 1000 + i, "o'b", "d", -1));
        }

        service.saveAll(list);

        List<MoodNewDB> stored = service.getMoodDBsByTime(0, 5000, "o'b", "d");
        // One earlier row plus 201 new ones. Index 201 is the last row, at 1000 + 201 = 1201,
        // which shows results come back in time order.
        assertEquals(202, stored.size());
        assertEquals(40, stored.get(0).getFatigue());
        assertEquals(1201, stored.get(201).getTimeStamp());
    }

    @Test
    public void heartRateMaxMinAvgWithinInclusiveRangeOfOneAccountAndDevice() {
        HeartRateNewDBService service = new HeartRateNewDBService();
        service.saveAll(Arrays.asList(new HeartRateNewDB(70, 1000, "a", "d", -1),
                new HeartRateNewDB(71, 1500, "a", "d", -1),
                new HeartRateNewDB(90, 2000, "a", "d", -1),
                new HeartRateNewDB(50, 2001, "a", "d", -1),
                new HeartRateNewDB(120, 1500, "a", "other", -1)));

        // Within 1000..2000 on device d the values are 70, 71 and 90, giving max 90, min 70 and
        // average 231 / 3 = 77. The 50 at 2001 and the other device's 120 fall outside.
        assertArrayEquals(new int[]{90, 70, 77}, service.getHeartRateMaxMinAvgValues(1000, 2000, "a", "d"));
        // An empty range gives zeros.
        assertArrayEquals(new int[]{0, 0, 0}, service.getHeartRateMaxMinAvgValues(3000, 4000, "a", "d"));
    }

    @Test
    public void uploadFlagMarksOnlyTheListedRows() {
        HeartRateNewDBService service = new HeartRateNewDBService();
        service.saveAll(Arrays.asList(new HeartRateNewDB(70, 1000, "a", "d", -1),
                new HeartRateNewDB(71, 1100, "a", "d", -1),
                new HeartRateNewDB(72, 1200, "a", "d", -1),
                new HeartRateNewDB(73, 1300, "a", "d", 1)));
        // Only the three rows flagged -1 count as not uploaded.
        List<HeartRateNewDB> noUpload = service.getNoUploadHeartRateNewDBs("a", "d");
        assertEquals(3, noUpload.size());

        service.updateUploadFlag(noUpload.subList(0, 2), 1);

        assertEquals(1, service.getNoUploadHeartRateNewDBs("a", "d").size());
    }

    @Test
    public void moodMaxMinAvgAndLastValueSkipOutOfRangeFatigue() {
        MoodNewDBService service = new MoodNewDBService();
        service.saveAll(Arrays.asList(new MoodNewDB(40, 1000, "a", "d", -1),
                new MoodNewDB(41, 1100, "a", "d", -1),
                new MoodNewDB(250, 1200, "a", "d", -1)));

        // The 250 at 1200 is outside the time range; 40 and 41 average to 81 / 2 = 40 in integer
        // division.
        assertArrayEquals(new int[]{41, 40, 40}, service.getMoodMaxMinAvgValues(1000, 1100, "a", "d"));
        // The last stored value is 250, yet 41 comes back, so out-of-range fatigue is skipped; a
        // device with no rows gives -1.
        assertEquals(41, service.getLastMoodValue("a", "d"));
        assertEquals(-1, service.getLastMoodValue("a", "none"));
    }

    @Test
    public void realTimeSportListSkipsRecordsWhoseEndTimeIsStored() {
        RealTimeSportDBService service = new RealTimeSportDBService();
        service.save(sport(1000, 2000, 500));

        // The first record ends at 2000, like the stored one for the same account, so only the
        // second is added and the stored step of 500 stays.
        service.addRealTimeSportList(Arrays.asList(sport(1500, 2000, 900), sport(3000, 4000, 700)));

        List<RealTimeSportDB> all = service.getAll(RealTimeSportDB.class);
        assertEquals(2, all.size());
        assertEquals(500, all.get(0).getStep());
        assertEquals(4000, all.get(1).getEndTimeStamp());

        // another account's session at the same times is its own record
        service.addRealTimeSportList(Collections.singletonList(sport(1000, 2000, 300, "b")));
        assertEquals(300, service.getAll(RealTimeSportDB.class).get(2).getStep());
    }

    private static RealTimeSportDB sport(long start, long end, int step) {
        return sport(start, end, step, "a");
    }

    private static RealTimeSportDB sport(long start, long end, int step, String account) {
        return new RealTimeSportDB(start, account, "d", step, 10, 100, 60, 80, end, 1, 0f, 0f, 0, 0);
    }
}
