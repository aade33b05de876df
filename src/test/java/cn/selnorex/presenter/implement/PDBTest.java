/*
 * Checks PDB's queries on the LitePal database that is set up on the Robolectric application
 * before each test. It covers workouts filtered by account, device, an inclusive start range and
 * the upload flag. It covers reminders kept in the order they were added and deleted one at a time
 * or all together. It also covers location points read latest-first or by time range and deleted
 * by range. Each test writes and reads through the shared PDB.INSTANCE and compares plain lists of
 * timestamps or contents, so every assertion also checks the order the query returns.
 */
package cn.selnorex.presenter.implement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.selnorex.db.mode.LocationDB;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.db.mode.ReminderDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * PDB queries over a real SQLite database (LitePal stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class PDBTest {

    /**
     * PDB is a singleton, so every test in this class shares this instance rather than getting a
     * fresh one.
     */
    private final PDB pdb = PDB.INSTANCE;

    @Before
    public void setUp() {
        // Has to run before any PDB call, because PDB's queries go through LitePal and need the
        // application context.
        LitePal.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void workoutsOfOneAccountAndDeviceInAnInclusiveRangeAndThoseNotUploaded() {
        // This is the only record with isUpdateIng set to 1. The not-uploaded query below leaves
        // it out, which shows the flag marks a record as already uploaded.
        RealTimeSportDB uploaded = workout(2000, "a", "d");
        uploaded.isUpdateIng = 1;
        // The records are added out of start order, plus one for another device and one for
        // another account, so each query has to both filter and sort.
        pdb.addRealTimeSportList(Arrays.asList(workout(3000, "a", "d"), uploaded, workout(1000, "a", "d"),
                workout(4000, "a", "d"), workout(2500, "a", "other"), workout(2600, "b", "d")));

        // Both ends of the range are inclusive: 1000 and 3000 come back, while 4000, device
        // "other" at 2500 and account "b" at 2600 do not. The uploaded 2000 is still returned, so
        // this query ignores the upload flag.
        List<RealTimeSportDB> inRange = pdb.getRealTimeSportDBList("a", "d", 1000, 3000);
        assertEquals(Arrays.asList(1000L, 2000L, 3000L), startTimes(inRange));
        // The not-uploaded query takes no time range: it returns 1000, 3000 and 4000 in ascending
        // order and drops only the flagged 2000.
        assertEquals(Arrays.asList(1000L, 3000L, 4000L), startTimes(pdb.getNoUploadRealTimeSportList("a", "d")));
        // Looks up by start time alone, across accounts and devices, so 2500 finds the record of
        // device "other".
        assertEquals("other", pdb.getRealTimeSport(2500).getDeviceId());
        assertNull(pdb.getRealTimeSport(9999));
    }

    @Test
    public void remindersInTheWatchsOrderByRowIdAndDeleted() {
        // The types 4, 7 and 1 are added in that order and come back in that order, not sorted by
        // type.
        pdb.addReminderList(Arrays.asList(reminder(4, "wake"), reminder(7, "call"), reminder(1, "pill")));
        List<ReminderDB> list = pdb.getReminderList();
        assertEquals(3, pdb.getReminderCount());
        assertEquals("wake", list.get(0).getContent());
        // Looks up by the database id that getReminderList filled in, not by position or type.
        assertEquals("call", pdb.getReminder(list.get(1).getId()).getContent());

        // Deleting the middle entry keeps the other two in their original order, and the deleted
        // id then looks up as null.
        pdb.delReminder(list.get(1));
        assertEquals(Arrays.asList("wake", "pill"), contents(pdb.getReminderList()));
        assertNull(pdb.getReminder(list.get(1).getId()));

        pdb.delAllReminder();
        assertEquals(0, pdb.getReminderCount());
    }

    @Test
    public void ridePointsByTimeLastAndDeletedRange() {
        // The points are added out of time order. 4000 is both the latest time and the last point
        // added, so the next assertion does not tell those two orders apart.
        for (long t : new long[]{3000, 1000, 2000, 4000}) {
            pdb.addLocationDB(new LocationDB(t, 22.5, 114.0, 1.5f, 1, 5f, 10));
        }

        assertEquals(4000, pdb.getLastLocationDB().getTimeStamp());
        // The range is inclusive at both ends and sorted ascending: 2000 to 3000 yields exactly
        // 2000 and 3000.
        assertEquals(Arrays.asList(2000L, 3000L), pointTimes(pdb.getLocationDB(2000, 3000)));

        // Deletion is inclusive as well: 1000, 2000 and 3000 go, and a query from 0 to 9999 finds
        // only 4000.
        pdb.deleteLocationDB(1000, 3000);
        assertEquals(Arrays.asList(4000L), pointTimes(pdb.getLocationDB(0, 9999)));
    }

    private static RealTimeSportDB workout(long start, String account, String device) {
        // End time is start + 60 and the other fields are fixed. isUpdateIng stays as the
        // constructor leaves it, which the tests treat as not uploaded.
        return new RealTimeSportDB(start, account, device, 100, 2000, 80, 60, 90, start + 60, 1, 0f, 0f, 0, 0);
    }

    private static ReminderDB reminder(int type, String content) {
        ReminderDB reminder = new ReminderDB();
        reminder.setType(type);
        reminder.setContent(content);
        return reminder;
    }

    /**
     * Reducing records to one field lets assertEquals on lists check membership and order
     * together.
     */
    private static List<Long> startTimes(List<RealTimeSportDB> list) {
        List<Long> times = new ArrayList<>();
        for (RealTimeSportDB db : list) {
            times.add(db.getStartTimeStamp());
        }
        return times;
    }

    private static List<Long> pointTimes(List<LocationDB> list) {
        List<Long> times = new ArrayList<>();
        for (LocationDB db : list) {
            times.add(db.getTimeStamp());
        }
        return times;
    }

    private static List<String> contents(List<ReminderDB> list) {
        List<String> contents = new ArrayList<>();
        for (ReminderDB db : list) {
            contents.add(db.getContent());
        }
        return contents;
    }
}
