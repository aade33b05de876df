/*
 * Builds one push pipeline for each message kind: notification, music, phone call, SMS and
 * calendar. All pipelines share a single MessagePushHandler, which the constructor creates and
 * sets up. Each setup method puts a task creator, a merger for that kind and a caller-supplied
 * executor into a new MessagePushController, records the controller, and returns it wrapped in a
 * MessagePushResultDispose. restartPush passes the call on to every recorded controller. release
 * only releases the shared handler and leaves the controller list as it is.
 */
package cn.selnorex.messagepushnew;

import android.content.Context;
import android.os.Build;

import cn.selnorex.messagepushnew.core.MessagePushController;
import cn.selnorex.messagepushnew.core.MessagePushHandler;
import cn.selnorex.messagepushnew.core.MessagePushMerger;
import cn.selnorex.messagepushnew.core.MessagePushResultDispose;
import cn.selnorex.messagepushnew.core.MessagePushTask;
import cn.selnorex.messagepushnew.core.MessagePushTaskCreator;
import cn.selnorex.messagepushnew.core.MessageTaskExecutor;
import cn.selnorex.messagepushnew.impl.calendar.CalendarManager;
import cn.selnorex.messagepushnew.impl.calendar.CalendarTaskMerger;
import cn.selnorex.messagepushnew.impl.call.CallManager;
import cn.selnorex.messagepushnew.impl.call.PhoneCallPushTask;
import cn.selnorex.messagepushnew.impl.call.PhoneCallTaskMerger;
import cn.selnorex.messagepushnew.impl.music.MusicManager;
import cn.selnorex.messagepushnew.impl.music.MusicPushTask;
import cn.selnorex.messagepushnew.impl.music.MusicTaskMerger;
import cn.selnorex.messagepushnew.impl.notification.NotificationManager;
import cn.selnorex.messagepushnew.impl.notification.NotificationPushTask;
import cn.selnorex.messagepushnew.impl.notification.NotificationTaskMerger;
import cn.selnorex.messagepushnew.impl.sms.SmsManager;
import cn.selnorex.messagepushnew.impl.sms.SmsPushTask;
import cn.selnorex.messagepushnew.impl.sms.SmsTaskMerger;
import cn.selnorex.messagepushnew.log.LogConfig;

import java.util.ArrayList;
import java.util.List;

public class MessagePushManager {
    /**
     * Grows by one entry per setup call and nothing removes entries, so setting up the same kind
     * twice leaves two controllers, and restartPush restarts both.
     */
    private List<MessagePushController> mControllerList = new ArrayList<>();


    /**
     * Every controller registers with this handler under the hash of its log tag, so the tag is
     * what separates one pipeline's callbacks from another's.
     */
    private MessagePushHandler mPushHandler;

    public MessagePushManager() {
        mPushHandler = new MessagePushHandler();
        mPushHandler.setUp();
    }

    public void release() {
        mPushHandler.release();
    }

    /**
     * Common wiring for all kinds. The creator reports new tasks to the controller, the merger
     * goes into the controller's queue, and the executor performs the actual push. The log tag is
     * used both for logging and, through its hashCode, as the controller's key on the shared
     * handler.
     */
    private <T extends MessagePushTask> MessagePushResultDispose<T> setupMessagePush(String logTag, MessagePushTaskCreator<T> pushTaskCreator, MessagePushMerger<T> messagePushMerger, MessageTaskExecutor<T> executor) {
        MessagePushController<T> controller = new MessagePushController<>(logTag, mPushHandler);
        controller.setMessagePushTaskCreator(pushTaskCreator);
        controller.setMessageTaskMerger(messagePushMerger);
        controller.setMessageTaskExecutor(executor);

        mControllerList.add(controller);
        return new MessagePushResultDispose<>(controller);
    }


    public MessagePushResultDispose<NotificationPushTask> setupNotificationPush(NotificationManager manager, MessageTaskExecutor<NotificationPushTask> executor) {
        // The new protocol is chosen only on API 24 (N) or later when the manager does not report
        // the old protocol; for example, on API 23 the flag is false whatever the manager says.
        boolean isNewNotificationProtocol = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isOldProtocol();
        return setupMessagePush("notification_push", manager, new NotificationTaskMerger(isNewNotificationProtocol), executor);
    }

    public MessagePushResultDispose<MusicPushTask> setupMusicPush(MusicManager manager, MessageTaskExecutor<MusicPushTask> executor) {
        return setupMessagePush("music_push", manager, new MusicTaskMerger(), executor);
    }

    public MessagePushResultDispose<PhoneCallPushTask> setupPhoneCallPush(Context context, CallManager manager, MessageTaskExecutor<PhoneCallPushTask> executor) {
        return setupMessagePush("phone_push", manager, new PhoneCallTaskMerger(context), executor);
    }

    public MessagePushResultDispose<SmsPushTask> setupSmsPush(Context context, SmsManager smsManager, MessageTaskExecutor<SmsPushTask> taskExecutor) {
        return setupMessagePush("sms_push", smsManager, new SmsTaskMerger(context), taskExecutor);
    }

    /**
     * Calendar tasks use the base MessagePushTask type rather than a dedicated subclass.
     */
    public MessagePushResultDispose<MessagePushTask> setupCalendarPush(Context context, CalendarManager calendarManager, MessageTaskExecutor<MessagePushTask> taskExecutor) {
        return setupMessagePush("calendar_push", calendarManager, new CalendarTaskMerger(), taskExecutor);
    }

    /**
     * A controller reschedules its last task only when that task has used up its retries, so
     * pipelines that are still retrying or waiting are left alone.
     */
    public void restartPush() {
        for (MessagePushController controller : mControllerList) {
            controller.restartPush();
        }
    }


    public void setLogConfig(LogConfig config) {
        // Goes through the static Logger, so the config applies to every Logger caller, not just
        // this manager's pipelines.
        Logger.setLogConfig(config);
    }
}
