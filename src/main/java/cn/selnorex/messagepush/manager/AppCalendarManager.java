/*
 * Sends calendar changes to the connected device. setUp registers a reused CalendarManager with
 * the push manager; its tasks are sent through the presenter, and the outcome is reported to the
 * returned result dispose. pushCalendarIfNeed queues a task by hand until one send has completed.
 * The object subscribes to EventBus in setUp and unsubscribes in release, and it reruns the
 * calendar setup when READ_CALENDAR is granted. setUp must run before pushCalendarIfNeed or the
 * permission event, because it creates the calendar manager and the dispose.
 */
package cn.selnorex.messagepush.manager;

import android.Manifest;

import cn.selnorex.architecture.listener.BaseDataListener;
import cn.selnorex.commonmodel.model.PermissionEventMode;
import cn.selnorex.messagepush.MPContext;
import cn.selnorex.messagepush.repository.MessagePushPresenter;
import cn.selnorex.messagepushnew.MessagePushManager;
import cn.selnorex.messagepushnew.core.MessagePushResultDispose;
import cn.selnorex.messagepushnew.core.MessagePushTask;
import cn.selnorex.messagepushnew.impl.calendar.CalendarManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppCalendarManager {
    private static final String TAG_CALENDAR_PUSH = "calendar_push";
    private CalendarManager mCalendarManager;
    private MPContext mMPContext;
    private MessagePushResultDispose<MessagePushTask> mDispose;
    /**
     * Set to true only in a successful send's onComplete and never reset, so manual pushes stop
     * after the first confirmed one.
     */
    private boolean hasPushed = false;


    private MessagePushPresenter mPresenter;
    /**
     * Passed to sendLatestCalendarToDevice after MOST_CALENDAR_COUNT, in that argument order.
     */
    private static final int MOST_MONTH_COUNT = 8;
    private static final int MOST_CALENDAR_COUNT = 16;

    public AppCalendarManager(MPContext mMPContext) {
        this.mMPContext = mMPContext;
    }

    public void pushCalendarIfNeed() {
        if (!hasPushed) {
            mCalendarManager.notifyMessagePushTaskAdd(new MessagePushTask());
        }
    }

    public void setUp(MessagePushManager messagePushManager, MessagePushPresenter messagePushPresenter) {
        this.mPresenter = messagePushPresenter;
        // Kept across a release and a new setUp, so its calendar observer is registered once.
        if (mCalendarManager == null) {
            mCalendarManager = new CalendarManager(mMPContext.getContext());
        }
        mDispose = messagePushManager.setupCalendarPush(mMPContext.getContext(), mCalendarManager,
                pushTask -> onCalendarContentUpdate(pushTask));
        // Also called again from onEventPermissionGranted when calendar read access arrives.
        mCalendarManager.setup();

        EventBus.getDefault().register(this);
    }




    public void release() {
        EventBus.getDefault().unregister(this);
    }


    private void onCalendarContentUpdate(final MessagePushTask pushTask) {
        // The same task object is captured so that either callback reports the result for it.
        mPresenter.sendLatestCalendarToDevice(MOST_CALENDAR_COUNT, MOST_MONTH_COUNT, new BaseDataListener<Object>() {

            @Override
            public void onComplete() {
                super.onComplete();
                mDispose.setResult(pushTask, true, null);
                hasPushed = true;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                boolean isBind = mMPContext.getBlueToothDevice().isBind();
                // On failure the task is reported successful when the device is not bound, and
                // failed only while it is bound.
                mDispose.setResult(pushTask, !isBind, e.getMessage());
            }
        });
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPermissionGranted(PermissionEventMode eventMode) {
        // Other permissions in the event are ignored; the event is handled on the main thread.
        if(eventMode.containPermission(Manifest.permission.READ_CALENDAR)) {
            mCalendarManager.setup();
        }
    }

}
