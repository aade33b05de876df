package cn.selnorex.messagepushnew.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import cn.selnorex.messagepushnew.Logger;

/**
 * Reads the phone's call log.
 */
public class CallLogUtils {
    private static final String TAG = "CallLogUtils";

    /**
     * Number of missed calls in the call log whose "new" flag equals isNew (1: not yet seen by the
     * user); 0 when the log cannot be read.
     */
    public static int getMissedCallCount(Context context, int isNew) {
        try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls._ID},
                CallLog.Calls.TYPE + " = ? and " + CallLog.Calls.NEW + " = ?",
                new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE), String.valueOf(isNew)},
                null)) {
            return cursor == null ? 0 : cursor.getCount();
        } catch (SecurityException e) {
            Logger.d(TAG, "no call log permission", e.getMessage());
            return 0;
        }
    }
}
