/*
 * Turns posted and removed status-bar notifications into push tasks. Each notification is parsed
 * into a NotificationMode and run through the filter manager; if it passes, it is wrapped in an
 * add or removed task and handed to notifyMessagePushTaskAdd from the parent creator. Removals are
 * processed only when the old-protocol flag is off. After an event, a package found in the music
 * package list resource, or whose name contains "music" or "Music", schedules a delayed callback
 * on the main thread to the music listener if one is set.
 */
package cn.selnorex.messagepushnew.impl.notification;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import cn.selnorex.messagepushnew.R;
import cn.selnorex.messagepushnew.core.MessagePushTaskCreator;
import cn.selnorex.messagepushnew.impl.notification.filter.FilterResult;
import cn.selnorex.messagepushnew.impl.notification.filter.NotificationFilterManager;
import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;
import cn.selnorex.messagepushnew.impl.notification.parse.NotificationParser;
import cn.selnorex.messagepushnew.listener.OnMusicNotificationUpdateListener;

public class NotificationManager extends MessagePushTaskCreator<NotificationPushTask> {

    /**
     * Starts as true, so removal events are ignored until setOldProtocol(false) is called.
     */
    private boolean mIsOldProtocol = true;

    private NotificationParser        mNotificationParser = new NotificationParser();
    private NotificationFilterManager mFilterManager      = new NotificationFilterManager();

    private OnMusicNotificationUpdateListener mMusicNotificationUpdateListener;

    public void setOldProtocol(boolean isOldProtocol) {
        mIsOldProtocol = isOldProtocol;
    }

    public boolean isOldProtocol() {
        return mIsOldProtocol;
    }

    public void setOnMusicNotificationUpdateListener(OnMusicNotificationUpdateListener listener) {
        mMusicNotificationUpdateListener = listener;
    }

    /**
     * Parses with isAddOrUpdate set to true, so the mode is marked as an add or update. A rejected
     * mode goes to onNotificationFilter with the filter's message instead of producing a task. The
     * music check runs whatever the filter decided.
     */
    public final void onNotificationPosted(Context context, StatusBarNotification sbn) {
        NotificationMode mode = mNotificationParser.parseNotification(sbn, true);

        FilterResult filterResult = mFilterManager.filter(context, mode);
        if (filterResult.isOK()) {
            this.notifyMessagePushTaskAdd(NotificationPushTask.createAddTask(mode));
        } else {
            onNotificationFilter(mode, filterResult.getFilterMessage());
        }

        checkMusicNotification(context, mode);
    }

    public final void onNotificationRemoved(Context context, StatusBarNotification sbn) {
        // Under the old protocol a removal is dropped entirely, including the music check.
        if (!mIsOldProtocol) {
            // Passing false marks the mode as a removal. A removal the filter rejects is dropped
            // without any callback, because there is no else branch here.
            NotificationMode mode = mNotificationParser.parseNotification(sbn, false);

            FilterResult filterResult = mFilterManager.filter(context, mode);
            if (filterResult.isOK()) {
                this.notifyMessagePushTaskAdd(NotificationPushTask.createRemovedTask(mode));
            }

            checkMusicNotification(context, mode);
        }
    }

    private void checkMusicNotification(Context context, NotificationMode mode) {
        boolean isMusicPackage = false;

        String[] arrays = context.getResources().getStringArray(R.array.s_music_package_list);
        String packageName = mode.getPackageName();

        // The loop keeps scanning after a match, and any equal entry sets the flag.
        for (String item : arrays) {
            if (item.equals(packageName)) {
                isMusicPackage = true;
            }
        }

        // Only these two spellings are matched by substring. Other casings, such as "MUSIC", are
        // caught only through the resource list.
        if (packageName.contains("music") || packageName.contains("Music")) {
            isMusicPackage = true;
        }

        if (isMusicPackage) {
            if (mMusicNotificationUpdateListener != null) {
                // A Handler on the main looper runs the callback 500 ms later on the main thread,
                // whichever thread delivered the event. The lambda reads the listener field when
                // it runs, not when it is scheduled.
                new Handler(Looper.getMainLooper())
                        .postDelayed(() -> mMusicNotificationUpdateListener.onMusicNotificationUpdate(), 500);
            }
        }
    }

    private void onNotificationFilter(NotificationMode mode, String filterMsg) {
    }

    public NotificationFilterManager getFilterManager() {
        return mFilterManager;
    }
}
