/*
 * Assembles sleep records for one account and device into per-day sleep sessions and totals.
 * getSleepNewDBsByStartTime reads records around a day and groups them into sessions that open
 * with type 16 and close with type 17 or 18. It keeps only the sessions that end on that day. The
 * day, week and month methods call it once per day, using TimeUtil day boundaries.
 * getAllDaySumSleepDatas turns one day's sessions into awake, light, deep and total durations, and
 * the upload helpers find rows with uploadFlag -1 and set the flag by id.
 */
package cn.selnorex.db.service;

import android.content.ContentValues;
import android.database.Cursor;

import cn.selnorex.baselib.utils.TimeUtil;
import cn.selnorex.db.mode.SleepNewDB;
import cn.selnorex.presenter.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.litepal.LitePal;

public class SleepNewDBService extends BaseDBService<SleepNewDB> {
    final String TAG = "SleepNewDBService";

    /**
     * Timestamps are in seconds, as the 24 * 60 * 60 offsets show. The query takes records
     * strictly within one day before and one day after dayStartTime. That way a session that began
     * the previous evening or runs past midnight is still read whole.
     */
    public List<SleepNewDB> getSleepNewDBsByStartTime(long dayStartTime, String accountId, String deviceId) {
        try {
            Cursor cursor = LitePal.getDatabase().rawQuery("select timeStamp, type from  SleepNewDB where timeStamp > ? and timeStamp < ? and accountId = ? and deviceId = ? order by timeStamp",
                    new String[]{"" + (dayStartTime - 24 * 60 * 60), "" + (dayStartTime + 24 * 60 * 60), "" + accountId, "" + deviceId});
            List<SleepNewDB> sleepNewDBS = new LinkedList<>();
            while (cursor.moveToNext()) {
                SleepNewDB sleepNewDB = new SleepNewDB();
                sleepNewDB.setTimeStamp(cursor.getLong(0));
                sleepNewDB.setType(cursor.getInt(1));
                sleepNewDBS.add(sleepNewDB);
            }
            cursor.close();
            // Returns null, not an empty list, when the window holds no rows at all or the query
            // throws.
            if (sleepNewDBS.size() > 0) {
                List<SleepNewDB> dayDBs = new ArrayList<>(20);
                List<SleepNewDB> sleepNewDBS1 = null;
                // 类型16为一段睡眠的开始，17、18为结束
                for (SleepNewDB sleepNewDB : sleepNewDBS) {
                    // A 16 opens a fresh session list, and any earlier session still open without
                    // an end record is dropped.
                    if (sleepNewDB.getType() == 16) {
                        sleepNewDBS1 = new ArrayList<>(10);
                    } else if (sleepNewDB.getType() == 17 || sleepNewDB.getType() == 18) {
                        if (sleepNewDBS1 != null) {
                            sleepNewDBS1.add(sleepNewDB);
                            // A session is kept only when its closing record falls on the
                            // requested day, per TimeUtil.isSameDay. A session from 16 at 23:00
                            // the evening before to 17 at 07:00 on the day is kept whole. One
                            // ending at 23:50 the evening before is left out.
                            if (TimeUtil.isSameDay(dayStartTime, sleepNewDB.getTimeStamp())) {
                                dayDBs.addAll(sleepNewDBS1);
                            }
                        }
                        // After a session closes, records are ignored until the next 16.
                        sleepNewDBS1 = null;
                        continue;
                    }
                    if (sleepNewDBS1 != null) {
                        sleepNewDBS1.add(sleepNewDB);
                    }
                }
                // May be empty when rows exist but no session ends on the requested day.
                return dayDBs;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    public List<SleepNewDB> getDaySleepNewDBs(Calendar calendar, String accountId, String deviceId) {
        // Only the day's start from TimeUtil.returnDayStartAndEndTime is used; the end value is
        // not.
        long [] startAndEndTime = TimeUtil.returnDayStartAndEndTime(calendar);
        return getSleepNewDBsByStartTime(startAndEndTime[0], accountId, deviceId);
    }

    /**
     * 获取某一天的睡眠数据
     *
     * @param date 待获取数据的日期
     * @return 当天的数据
     * [0]总睡眠时长
     * [1]清醒时长
     * [2]浅睡时长
     * [3]深睡时长
     */
    public long[] getAllDaySumSleepDatas(Calendar date, boolean isAddBriefAwakeTime, String accountId, String deviceId) {
        // Indexes follow the Javadoc: total, awake, light, deep. All stay 0 when the day has no
        // sessions or the read fails.
        long[] sumSleepTimes = new long[4];
        Arrays.fill(sumSleepTimes, 0);
        List<SleepNewDB> dayList = getDaySleepNewDBs(date, accountId, deviceId);
        if (null != dayList && 0 < dayList.size()) {
            long lastTime = 0L;
            boolean isStartFlag = false;
            SleepNewDB start = null;
            int lastStatus = -1;
            // Each interval between two records is credited to the earlier record's type: 16, 2, 3
            // and 4 count as awake, 1 as light, 0 as deep. Example: 16 at 1000, 1 at 1600, 0 at
            // 2200 and 17 at 2500 give awake 600, light 600 and deep 300.
            for (SleepNewDB bean : dayList) {
                long betweenTime = 0;
                // lastTime is 0 at the first record and after each session end, so no interval is
                // measured across the gap between sessions.
                if (lastTime > 0L) {
                    betweenTime = bean.getTimeStamp() - lastTime;
                }
                if (bean.getType() == 16) {
                    isStartFlag = true;
                    start = bean;
                } else {
                    // An interval counts only with a previous record in the same open session and
                    // a positive gap, so records with equal timestamps add nothing.
                    if (betweenTime > 0 && lastStatus > -1 && isStartFlag) {
                        if (lastStatus == 16 || lastStatus == 2 || lastStatus == 3 || lastStatus == 4) {
                            sumSleepTimes[1] += betweenTime;
                        } else if (lastStatus == 1) {
                            sumSleepTimes[2] += betweenTime;
                            // When brief awake time is excluded, the total is light plus deep
                            // only; for the loop's example that gives 900.
                            if (!isAddBriefAwakeTime) {
                                sumSleepTimes[0] += betweenTime;
                            }
                        } else if (lastStatus == 0) {
                            sumSleepTimes[3] += betweenTime;
                            if (!isAddBriefAwakeTime) {
                                sumSleepTimes[0] += betweenTime;
                            }
                        }
                    }
                    if (bean.getType() == 17 || bean.getType() == 18) {
                        // With brief awake time included, the total is the full span from the
                        // opening 16 to this end record, awake time included: 2500 - 1000 = 1500
                        // in the loop's example. start is non-null here because isStartFlag is set
                        // only together with it.
                        if (isAddBriefAwakeTime && isStartFlag) {
                            sumSleepTimes[0] += bean.getTimeStamp() - start.getTimeStamp();
                        }
                        isStartFlag = false;
                        lastTime = 0;
                        lastStatus = -1;
                        continue;
                    }

                }
                // The current record becomes the left end of the next interval, and its type
                // decides which bucket that interval goes to.
                lastTime = bean.getTimeStamp();
                lastStatus = bean.getType();
            }
        }

        return sumSleepTimes;
    }

    /**
     * Returns seven lists, one per day from the week start given by
     * TimeUtil.returnWeekStartAndEndTime. Each list is filled by its own getSleepNewDBsByStartTime
     * call. A day with no sessions or a failed read gets an empty list, never null.
     */
    public List<List<SleepNewDB>> getWeekSleepDBs(Calendar timeCalendar, String accountId, String deviceId) {
        final int DAYS_NUM = 7;
        List<List<SleepNewDB>> weekDbs = new ArrayList<>(DAYS_NUM);
        List<SleepNewDB> dayDBs;
        long[] startAndEndTime = TimeUtil.returnWeekStartAndEndTime(timeCalendar);
        for (int i = 0; i < DAYS_NUM; i++) {
            dayDBs = new ArrayList<>(20);
            weekDbs.add(dayDBs);
            // Day i starts i * 86400 seconds after the week start; day 3, for example, starts at
            // week start + 259200.
            long timeStart = startAndEndTime[0] + i * 24 * 60 * 60;
            List<SleepNewDB> sleepNewDBS = getSleepNewDBsByStartTime(timeStart, accountId, deviceId);
            if (sleepNewDBS != null && sleepNewDBS.size() > 0) {
                LogUtil.i(TAG, "getWeekSleepDBs" + "->sleepNewDBS:" + sleepNewDBS);
                dayDBs.addAll(sleepNewDBS);
            }
        }
        return weekDbs;
    }

    public List<List<SleepNewDB>> getMonthSleepDBs(Calendar monthDate, String accountId, String deviceId) {
        // The day count comes from TimeUtil.getMonthDay, so the outer list has one entry per day
        // of that month. Each entry is empty when its day has no sessions.
        final int DAYS_NUM = TimeUtil.getMonthDay(monthDate);
        List<List<SleepNewDB>> monthDbs = new ArrayList<>(DAYS_NUM);
        List<SleepNewDB> dayDBs;
        long[] startAndEndTime = TimeUtil.returnMonthStartAndEndTime(monthDate);
        for (int i = 0; i < DAYS_NUM; i++) {
            dayDBs = new ArrayList<>(20);
            monthDbs.add(dayDBs);
            // Uses the same per-day stepping as the week view, counted from the month start.
            long timeStart = startAndEndTime[0] + i * 24 * 60 * 60;
            List<SleepNewDB> sleepNewDBS = getSleepNewDBsByStartTime(timeStart, accountId, deviceId);
            if (sleepNewDBS != null && sleepNewDBS.size() > 0) {
                dayDBs.addAll(sleepNewDBS);
            }
        }
        return monthDbs;
    }

    public List<SleepNewDB> getNoUploadSleepNewDBs(String accountId, String deviceId) {
        List<SleepNewDB> noUploadSleepNewDBS = new LinkedList<>();
        try {
            // Results are sorted by ascending timeStamp; on a failed query the initial empty list
            // is returned.
            noUploadSleepNewDBS = LitePal.where("uploadFlag = -1 and accountId = ? and deviceId = ?", "" + accountId, "" + deviceId)
                                         .order("timeStamp")
                                         .find(SleepNewDB.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noUploadSleepNewDBS;
    }

    /**
     * Marks every listed row in a single update whose condition reads like id in (12,13,14).
     */
    public void updateUploadFlag(List<SleepNewDB> sleepNewDBS, int uploadFlag) {
        ContentValues values = new ContentValues();
        values.put("uploadFlag", uploadFlag);
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("(");
        for (SleepNewDB sleepNewDB : sleepNewDBS) {
            whereClause.append(sleepNewDB.getId()).append(",");
        }
        whereClause.deleteCharAt(whereClause.length() - 1);
        whereClause.append(")");
        LitePal.updateAll(SleepNewDB.class, values, "id in " + whereClause.toString());
    }
}
