/*
 * Turns calendar provider changes into calendar push tasks. A setup with READ_CALENDAR granted
 * registers one content observer, which emits a task on each change, and also emits one task
 * straight away. Without the permission, setup only logs, so it can be called again once the
 * permission is granted.
 */
package cn.selnorex.messagepushnew.impl.calendar;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import cn.selnorex.messagepushnew.Logger;
import cn.selnorex.messagepushnew.core.MessagePushTask;
import cn.selnorex.messagepushnew.core.MessagePushTaskCreator;

/**
 * Makes a "push the calendar again" task whenever the calendar provider changes. Watching starts
 * at the first setup with READ_CALENDAR granted; each such setup also asks for a push.
 */
public class CalendarManager extends MessagePushTaskCreator<MessagePushTask> {
    private static final String TAG = "calendar_push";

    private final Context mContext;
    /**
     * Null until the first permitted setup. It keeps later setups from registering a second
     * observer.
     */
    private ContentObserver mObserver;

    public CalendarManager(Context context) {
        mContext = context;
    }

    public void setup() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            Logger.d(TAG, "setup", "no calendar permission");
            return;
        }
        if (mObserver == null) {
            // The main-looper handler makes onChange, and so task creation, run on the main
            // thread.
            mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    notifyMessagePushTaskAdd(new MessagePushTask());
                }
            };
            // notifyForDescendants is true, so changes to any URI under the calendar authority
            // also fire.
            mContext.getContentResolver().registerContentObserver(CalendarContract.CONTENT_URI, true, mObserver);
        }
        // Runs on every permitted setup, so the watch gets the current calendar even when nothing
        // has changed.
        notifyMessagePushTaskAdd(new MessagePushTask());
    }
}
