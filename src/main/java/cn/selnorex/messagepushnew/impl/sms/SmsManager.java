/*
 * Records the highest inbox id at setup. On each change of the SMS provider it queries the inbox
 * rows with larger ids, moves the mark forward and hands one SmsPushTask per row to
 * notifyMessagePushTaskAdd. mLastSmsId is the mark shared by setup and the observer, and -1 means
 * it is not known yet. release stops the observer.
 */
package cn.selnorex.messagepushnew.impl.sms;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;

import cn.selnorex.messagepushnew.Logger;
import cn.selnorex.messagepushnew.core.MessagePushTaskCreator;

/**
 * Watches the SMS provider and makes a task for each message that arrives in the inbox after
 * setup.
 */
public class SmsManager extends MessagePushTaskCreator<SmsPushTask> {
    private static final String TAG = "sms_push";
    /**
     * The column order fixes the cursor indexes used when building a task: 0 id, 1 address, 2
     * body, 3 date.
     */
    private static final String[] PROJECTION = new String[]{
            Telephony.Sms._ID, Telephony.Sms.ADDRESS, Telephony.Sms.BODY, Telephony.Sms.DATE};

    private final Context mContext;
    private ContentObserver mObserver;
    private long mLastSmsId = -1;

    public SmsManager(Context context) {
        mContext = context;
    }

    /**
     * A second call does nothing while an observer is registered. After release, setup reads the
     * mark again, so messages that arrived in between are not pushed.
     */
    public void setup() {
        if (mObserver != null) {
            return;
        }
        mLastSmsId = readLastSmsId();
        mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                onSmsChanged();
            }
        };
        // notifyForDescendants is true, so changes reported on sub-URIs such as the inbox also
        // reach onChange.
        mContext.getContentResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true, mObserver);
    }

    public void release() {
        if (mObserver != null) {
            mContext.getContentResolver().unregisterContentObserver(mObserver);
            mObserver = null;
        }
    }

    /**
     * Highest inbox id; -1 when the inbox cannot be read.
     */
    private long readLastSmsId() {
        // Sorted by id descending, so the first row holds the highest id.
        try (Cursor cursor = mContext.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI,
                new String[]{Telephony.Sms._ID}, null, null, Telephony.Sms._ID + " DESC")) {
            // Ids start at 1, so an empty inbox gives 0.
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (SecurityException e) {
            Logger.d(TAG, "readLastSmsId", "no SMS permission: " + e.getMessage());
        }
        return -1;
    }

    private void onSmsChanged() {
        // Without permission at setup the first readable inbox only sets the mark.
        if (mLastSmsId < 0) {
            mLastSmsId = readLastSmsId();
            return;
        }
        // Example: mark 41 and new rows 42 and 43 give two tasks in ascending order and leave the
        // mark at 43; a change with no new inbox rows gives none.
        try (Cursor cursor = mContext.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, PROJECTION,
                Telephony.Sms._ID + " > ?", new String[]{String.valueOf(mLastSmsId)}, Telephony.Sms._ID + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                // max keeps the mark from moving back.
                mLastSmsId = Math.max(mLastSmsId, id);
                notifyMessagePushTaskAdd(new SmsPushTask(id, cursor.getString(1), cursor.getString(2), cursor.getLong(3)));
            }
        } catch (SecurityException e) {
            Logger.d(TAG, "onSmsChanged", "no SMS permission: " + e.getMessage());
        }
    }
}
