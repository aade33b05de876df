/*
 * Reads and updates stored heart-rate rows for one account and device. A time-window read fills
 * only timestamp and average value, and the max/min/average summary is computed from that read.
 * The remaining methods find rows still marked as not uploaded and set the upload flag on the rows
 * whose ids they are given.
 */
package cn.selnorex.db.service;

import android.content.ContentValues;
import android.database.Cursor;

import cn.selnorex.db.mode.HeartRateNewDB;

import java.util.LinkedList;
import java.util.List;

import org.litepal.LitePal;

public class HeartRateNewDBService extends BaseDBService<HeartRateNewDB> {
    /**
     * Both time bounds are inclusive and rows come back in ascending timeStamp order. Each
     * returned object is filled only with timeStamp and avg from the row. Returns null when the
     * query throws.
     */
    public List<HeartRateNewDB> getHeartRateNewDBsByTime(long startTime, long endTime, String accountId, String deviceId) {
        try {
            Cursor cursor = LitePal.getDatabase().rawQuery("select timeStamp, avg " +
                                                                   "from HeartRateNewDB where timeStamp >= ? and timeStamp <= ? and accountId = ? and deviceId = ? order by timeStamp", new String[]{"" + startTime, "" + endTime, "" + accountId, "" + deviceId});
            List<HeartRateNewDB> heartRateNewDBS = new LinkedList<>();
            while (cursor.moveToNext()) {
                HeartRateNewDB heartRateNewDB = new HeartRateNewDB();
                heartRateNewDB.setTimeStamp(cursor.getLong(0));
                heartRateNewDB.setAvg(cursor.getInt(1));
                heartRateNewDBS.add(heartRateNewDB);
            }
            cursor.close();
            return heartRateNewDBS;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns {max, min, average} of the avg column over the window, or {0, 0, 0} when the read
     * fails or finds nothing. The average uses integer division: values 60, 75 and 80 sum to 215
     * and give 71.
     */
    public int[] getHeartRateMaxMinAvgValues(long startTime, long endTime, String accountId, String deviceId) {
        final int[] maxMinAvgValues = new int[]{0, 0, 0};
        List<HeartRateNewDB> heartRateNewDBS = getHeartRateNewDBsByTime(startTime, endTime, accountId, deviceId);
        if (null == heartRateNewDBS || 0 >= heartRateNewDBS.size()) {
            return maxMinAvgValues;
        }
        int maxValue = -1, minValue = Integer.MAX_VALUE, avgValue;
        int avgTmp = 0;
        for (HeartRateNewDB heartRateNewDB : heartRateNewDBS) {
            avgTmp += heartRateNewDB.getAvg();
            if (minValue > heartRateNewDB.getAvg()) {
                minValue = heartRateNewDB.getAvg();
            }

            if (maxValue < heartRateNewDB.getAvg()) {
                maxValue = heartRateNewDB.getAvg();
            }
        }
        avgValue = avgTmp / heartRateNewDBS.size();
        maxMinAvgValues[0] = maxValue;
        maxMinAvgValues[1] = minValue;
        maxMinAvgValues[2] = avgValue;

        return maxMinAvgValues;
    }

    /**
     * Rows with uploadFlag -1 count as not uploaded. An empty list comes back when the query
     * throws. Prefixing with an empty string turns a null id into the text null.
     */
    public List<HeartRateNewDB> getNoUploadHeartRateNewDBs(String accountId, String deviceId) {
        List<HeartRateNewDB> noUploadHeartRateNewDBS = new LinkedList<>();
        try {
            noUploadHeartRateNewDBS = LitePal.where("uploadFlag = -1 and accountId = ? and deviceId = ?", "" + accountId, "" + deviceId)
                                             .find(HeartRateNewDB.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noUploadHeartRateNewDBS;
    }

    /**
     * Builds one update for all given rows: ids 3, 7 and 9 produce the condition id in (3,7,9),
     * and uploadFlag is set on each of them.
     */
    public void updateUploadFlag(List<HeartRateNewDB> heartRateNewDBS, int uploadFlag) {
        ContentValues values = new ContentValues();
        values.put("uploadFlag", uploadFlag);
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("(");
        for (HeartRateNewDB heartRateNewDB : heartRateNewDBS) {
            whereClause.append(heartRateNewDB.getId()).append(",");
        }
        // Removes the comma after the last id before the closing parenthesis.
        whereClause.deleteCharAt(whereClause.length() - 1);
        whereClause.append(")");
        LitePal.updateAll(HeartRateNewDB.class, values, "id in " + whereClause.toString());
    }
}
