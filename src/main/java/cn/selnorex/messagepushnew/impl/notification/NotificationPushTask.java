/*
 * Wraps one NotificationMode with an add or remove kind. Tasks are built only through the two
 * factory methods because the constructor is private. The id and the title used by the push
 * pipeline and by the log come from the wrapped mode.
 */
package cn.selnorex.messagepushnew.impl.notification;

import cn.selnorex.messagepushnew.core.MessagePushTask;
import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;

/**
 * Adds (posts or updates) or removes one notification on the watch.
 */
public class NotificationPushTask extends MessagePushTask {
    /**
     * mType only ever holds one of these two values, so exactly one of isAddType and isRemoveType
     * is true.
     */
    private static final int TYPE_ADD = 1;
    private static final int TYPE_REMOVE = 2;

    private final int mType;
    private final NotificationMode mNotificationMode;

    private NotificationPushTask(int type, NotificationMode notificationMode) {
        mType = type;
        mNotificationMode = notificationMode;
    }

    public static NotificationPushTask createAddTask(NotificationMode mode) {
        return new NotificationPushTask(TYPE_ADD, mode);
    }

    public static NotificationPushTask createRemovedTask(NotificationMode mode) {
        return new NotificationPushTask(TYPE_REMOVE, mode);
    }

    public boolean isAddType() {
        return mType == TYPE_ADD;
    }

    public boolean isRemoveType() {
        return mType == TYPE_REMOVE;
    }

    /**
     * Delegates to the mode, so a task created with a null mode throws here and in toString.
     */
    public String getId() {
        return mNotificationMode.getId();
    }

    public NotificationMode getNotificationMode() {
        return mNotificationMode;
    }

    @Override
    public String toString() {
        return (isAddType() ? "add " : "remove ") + getId() + " " + mNotificationMode.getTitle();
    }
}
