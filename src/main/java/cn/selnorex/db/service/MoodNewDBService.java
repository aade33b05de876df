/*
 * Reads and maintains stored mood rows for one account and device, using the fatigue column as the
 * value. A time-window query feeds the max/min/average summary. The not-uploaded query and
 * updateUploadFlag handle the upload marker, and getLastMoodValue fetches the newest in-range
 * fatigue reading.
 */
package cn.selnorex.db.service;

import android.content.ContentValues;
import android.database.Cursor;

import cn.selnorex.db.mode.MoodNewDB;

import java.util.LinkedList;
import java.util.List;

import org.litepal.LitePal;

public class MoodNewDBService extends BaseDBService<MoodNewDB> {
    private static final String TAG = "MoodNewDBService";

    /**
     * The time range is inclusive on both ends and results are ordered by ascending timeStamp.
     * Only timeStamp and fatigue are filled in each result. null signals a failed query; an empty
     * list means the range had no rows.
     */
    public List<MoodNewDB> getMoodDBsByTime(long startTime, long endTime, String accountId, String deviceId) {
        try {
            Cursor cursor = LitePal.getDatabase().rawQuery("select timeStamp, fatigue " +
                                                                   "from MoodNewDB where timeStamp >= ? and timeStamp <= ? and accountId = ? and deviceId = ? order by timeStamp", new String[]{"" + startTime, "" + endTime, "" + accountId, "" + deviceId});
            List<MoodNewDB> moodNewDBS = new LinkedList<>();
            while (cursor.moveToNext()) {
                MoodNewDB moodNewDB = new MoodNewDB();
                moodNewDB.setTimeStamp(cursor.getLong(0));
                moodNewDB.setFatigue(cursor.getInt(1));
                moodNewDBS.add(moodNewDB);
            }
            cursor.close();
            return moodNewDBS;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns {max, min, average} fatigue, or {0, 0, 0} if the read failed or was empty. The
     * average truncates: 40, 41 and 45 sum to 126 and give 42.
     */
    public int[] getMoodMaxMinAvgValues(long startTime, long endTime, String accountId, String deviceId) {
        final int[] maxMinAvgValues = new int[]{0, 0, 0};
        List<MoodNewDB> moodNewDBS = getMoodDBsByTime(startTime, endTime, accountId, deviceId);
        if (null == moodNewDBS || 0 >= moodNewDBS.size()) {
            return maxMinAvgValues;
        }
        // minValue starts at Integer.MAX_VALUE, so the first row always replaces it. maxValue
        // starts at -1, so it stays -1 only if every value is -1 or lower.
        int maxValue = -1, minValue = Integer.MAX_VALUE, avgValue;
        int avgTmp = 0;
        for (MoodNewDB moodNewDB : moodNewDBS) {
            avgTmp += moodNewDB.getFatigue();
            if (minValue > moodNewDB.getFatigue()) {
                minValue = moodNewDB.getFatigue();
            }

            if (maxValue < moodNewDB.getFatigue()) {
                maxValue = moodNewDB.getFatigue();
            }
        }
        avgValue = avgTmp / moodNewDBS.size();
        maxMinAvgValues[0] = maxValue;
        maxMinAvgValues[1] = minValue;
        maxMinAvgValues[2] = avgValue;

        return maxMinAvgValues;
    }

    /**
     * uploadFlag -1 marks rows not yet uploaded; a failed query leaves the initial empty list as
     * the result.
     */
    public List<MoodNewDB> getNoUploadMoodNewDBs(String accountId, String deviceId) {
        List<MoodNewDB> noUploadMoodNewDBS = new LinkedList<>();
        try {
            noUploadMoodNewDBS = LitePal.where("uploadFlag = -1 and accountId = ? and deviceId = ?", "" + accountId, "" + deviceId)
                                        .find(MoodNewDB.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noUploadMoodNewDBS;
    }

    /**
     * One update covers all listed rows through an id in (...) condition; ids 5 and 8 give id in
     * (5,8).
     */
    public void updateUploadFlag(List<MoodNewDB> moodNewDBS, int uploadFlag) {
        ContentValues values = new ContentValues();
        values.put("uploadFlag", uploadFlag);
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("(");
        for (MoodNewDB moodNewDB : moodNewDBS) {
            whereClause.append(moodNewDB.getId()).append(",");
        }
        whereClause.deleteCharAt(whereClause.length() - 1);
        whereClause.append(")");
        LitePal.updateAll(MoodNewDB.class, values, "id in " + whereClause.toString());
    }

    /**
     * Takes the fatigue of the newest row by timeStamp whose value lies in 0..220 inclusive,
     * skipping rows outside that range. Returns -1 when no such row exists or the query throws, so
     * callers can tell that apart from a stored 0.
     */
    public int getLastMoodValue(String accountId, String deviceId) {
        int lastValue = -1;
        try {
            Cursor cursor = LitePal.getDatabase().rawQuery("select fatigue " +
                                                                   "from MoodNewDB where accountId = ? and deviceId = ? and fatigue >= 0 and fatigue <= 220 order by timeStamp desc limit 1", new String[]{"" + accountId, "" + deviceId});
            if (cursor.moveToFirst()) {
                lastValue = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastValue;
    }
}
