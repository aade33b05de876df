package cn.selnorex.messagepushnew.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;

import cn.selnorex.messagepushnew.Logger;

/**
 * Reads the phone's SMS inbox.
 */
public class SmsUtils {
    private static final String TAG = "SmsUtils";

    /**
     * Unread messages in the inbox; 0 when the inbox cannot be read.
     */
    public static int getUnReadMessageCount(Context context) {
        try (Cursor cursor = context.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI,
                new String[]{Telephony.Sms._ID}, Telephony.Sms.READ + " = ?", new String[]{"0"}, null)) {
            return cursor == null ? 0 : cursor.getCount();
        } catch (SecurityException e) {
            Logger.d(TAG, "no SMS permission", e.getMessage());
            return 0;
        }
    }
}
