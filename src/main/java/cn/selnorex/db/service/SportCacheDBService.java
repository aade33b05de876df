package cn.selnorex.db.service;

import android.content.ContentValues;
import android.database.Cursor;

import cn.selnorex.baselib.utils.TimeUtil;
import cn.selnorex.db.mode.SportCacheDB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Activity sums for one account and device. Timestamps are in seconds. The chart lists hold one
 * SportCacheDB per slot (24 hours of a day, 7 days of a week, each day of a month), timed at the
 * slot's start and zero where the slot has no rows, so a chart can index them by slot.
 */
public class SportCacheDBService extends BaseDBService<SportCacheDB> {
    private static final long HOUR = 60 * 60;
    private static final long DAY = 24 * HOUR;

    public List<SportCacheDB> getDaySportCacheList(Calendar calendar, String accountId, String deviceId) {
        return getSlotSums(TimeUtil.returnDayStartAndEndTime(calendar)[0], 24, HOUR, accountId, deviceId);
    }

    public List<SportCacheDB> getWeekSportCacheList(Calendar calendar, String accountId, String deviceId) {
        return getSlotSums(TimeUtil.returnWeekStartAndEndTime(calendar)[0], 7, DAY, accountId, deviceId);
    }

    public List<SportCacheDB> getMonthSportCacheList(Calendar calendar, String accountId, String deviceId) {
        return getSlotSums(TimeUtil.returnMonthStartAndEndTime(calendar)[0], TimeUtil.getMonthDay(calendar), DAY,
                accountId, deviceId);
    }

    /**
     * The day's sums, never null.
     */
    public SportCacheDB getAllDaySumSportDB(Calendar calendar, String accountId, String deviceId) {
        return getSlotSums(TimeUtil.returnDayStartAndEndTime(calendar)[0], 1, DAY, accountId, deviceId).get(0);
    }

    /**
     * [0] the day's active calories (all minus resting), [1] its resting calories.
     */
    public int[] getAllDayCalories(Calendar calendar, String accountId, String deviceId) {
        SportCacheDB day = getAllDaySumSportDB(calendar, accountId, deviceId);
        return new int[]{day.getCalories() - day.getStaticCalorie(), day.getStaticCalorie()};
    }

    /**
     * The sums of the given number of days ending with the calendar's day, oldest first.
     */
    public List<SportCacheDB> getLastThreeDayAllDaySumSportDB(Calendar calendar, int days, String accountId, String deviceId) {
        Calendar first = (Calendar) calendar.clone();
        first.add(Calendar.DAY_OF_MONTH, 1 - days);
        return getSlotSums(TimeUtil.returnDayStartAndEndTime(first)[0], days, DAY, accountId, deviceId);
    }

    public List<SportCacheDB> getNoUploadSportCacheDBs(String accountId, String deviceId) {
        List<SportCacheDB> noUploadSportCacheDBs = new LinkedList<>();
        try {
            // uploadFlag -1 marks rows not yet uploaded. An empty list is returned on failure.
            noUploadSportCacheDBs = LitePal.where("uploadFlag = -1 and accountId = ? and deviceId = ?", "" + accountId, "" + deviceId)
                                           .order("timeStamp")
                                           .find(SportCacheDB.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noUploadSportCacheDBs;
    }

    public void updateUploadFlag(List<SportCacheDB> sportCacheDBs, int uploadFlag) {
        if (sportCacheDBs.isEmpty()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("uploadFlag", uploadFlag);
        String[] conditions = new String[sportCacheDBs.size() + 1];
        StringBuilder whereClause = new StringBuilder("id in (");
        for (int i = 0; i < sportCacheDBs.size(); i++) {
            whereClause.append(i == 0 ? "?" : ",?");
            conditions[i + 1] = "" + sportCacheDBs.get(i).getId();
        }
        conditions[0] = whereClause.append(")").toString();
        LitePal.updateAll(SportCacheDB.class, values, conditions);
    }

    /**
     * Sums the rows of [start, end of the last slot) into count slots of slotLength seconds each, or
     * of one calendar day each when slotLength is DAY (days of 23 or 25 hours included).
     */
    private List<SportCacheDB> getSlotSums(long start, int count, long slotLength, String accountId, String deviceId) {
        long[] bounds = new long[count + 1];
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(start * 1000);
        for (int i = 0; i <= count; i++) {
            bounds[i] = slotLength == DAY ? day.getTimeInMillis() / 1000 : start + i * slotLength;
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        long[][] sums = new long[count][5];
        try {
            Cursor cursor = LitePal.getDatabase().rawQuery("select timeStamp, step, calories, distance, sportTime, staticCalorie " +
                            "from SportCacheDB where timeStamp >= ? and timeStamp < ? and accountId = ? and deviceId = ?",
                    new String[]{"" + bounds[0], "" + bounds[count], "" + accountId, "" + deviceId});
            while (cursor.moveToNext()) {
                int slot = Arrays.binarySearch(bounds, cursor.getLong(0));
                slot = slot >= 0 ? slot : -slot - 2;
                for (int i = 0; i < 5; i++) {
                    sums[slot][i] += cursor.getLong(i + 1);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<SportCacheDB> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            long[] s = sums[i];
            list.add(new SportCacheDB(bounds[i], (int) s[0], (int) s[1], (int) s[2], (int) s[3], (int) s[4],
                    accountId, deviceId, 0));
        }
        return list;
    }
}
