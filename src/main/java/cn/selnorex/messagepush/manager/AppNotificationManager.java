/*
 * Turns phone notifications into messages on the connected device. Posted and removed status-bar
 * notifications are forwarded to a NotificationManager. Its filter chain decides which
 * notifications become NotificationPushTasks: a package filter, empty-content and progress
 * filters, and, for devices whose push type is not perfect, the duplicate filter. setup links the
 * manager to the push manager. Each task is then sent or deleted through the presenter, and the
 * outcome is reported to the returned dispose. The message type byte comes from PackageTypeData
 * according to the device's push type.
 */
package cn.selnorex.messagepush.manager;

import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import cn.selnorex.architecture.listener.BaseDataListener;
import cn.selnorex.messagepush.MPContext;
import cn.selnorex.messagepush.PackageTypeData;
import cn.selnorex.messagepush.filter.EmptyContentFilter;
import cn.selnorex.messagepush.filter.OldProtocolFilter;
import cn.selnorex.messagepush.filter.PackageFilter;
import cn.selnorex.messagepush.filter.ProgressFilter;
import cn.selnorex.messagepush.repository.MessagePushPresenter;
import cn.selnorex.messagepushnew.MessagePushManager;
import cn.selnorex.messagepushnew.core.MessagePushResultDispose;
import cn.selnorex.messagepushnew.impl.notification.NotificationManager;
import cn.selnorex.messagepushnew.impl.notification.NotificationPushTask;
import cn.selnorex.messagepushnew.impl.notification.filter.NotificationFilterManager;
import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;
import cn.selnorex.messagepushnew.listener.OnMusicNotificationUpdateListener;

public class AppNotificationManager {
    private NotificationManager mNotificationManager = new NotificationManager();
    private MPContext mPowerContext;
    private MessagePushPresenter mPresenter;
    private MessagePushResultDispose<NotificationPushTask> mDispose;
    private PackageTypeData mTypeData;

    public AppNotificationManager(MPContext powerContext) {
        this.mPowerContext = powerContext;
        mTypeData = new PackageTypeData(mPowerContext.getContext());
        mNotificationManager = new NotificationManager();
        // Old-protocol mode is on for any device whose push type is not perfect; initFilter makes
        // the same test.
        mNotificationManager.setOldProtocol(!powerContext.getBlueToothDevice().getMessagePushType().isPerfect());
        initFilter();

    }

    private void initFilter() {
        // Stays null for perfect devices; it is passed to PackageFilter in either case.
        OldProtocolFilter oldProtocolNotificationFilter = null;
        if (!mPowerContext.getBlueToothDevice().getMessagePushType().isPerfect()) {
            oldProtocolNotificationFilter = new OldProtocolFilter();
        }
        NotificationFilterManager notificationFilterManager = mNotificationManager.getFilterManager();
        // The package filter is built from every package PackageTypeData supports.
        notificationFilterManager.setPackageFilter(new PackageFilter(mTypeData.getAllSupportPackageList(), oldProtocolNotificationFilter));
        notificationFilterManager.addFilter(new EmptyContentFilter());
        notificationFilterManager.addFilter(new ProgressFilter());
    }

    public void onNotificationPosted(Context context, StatusBarNotification sbn) {
        mNotificationManager.onNotificationPosted(context, sbn);
    }

    public void setOnMusicNotificationUpdateListener(OnMusicNotificationUpdateListener musicNotificationUpdateCallback) {
        mNotificationManager.setOnMusicNotificationUpdateListener(musicNotificationUpdateCallback);
    }

    public void onNotificationRemoved(Context context, StatusBarNotification sbn) {
        mNotificationManager.onNotificationRemoved(context, sbn);
    }


    /**
     * Must run before tasks arrive, because the presenter and dispose used by the send callbacks
     * are set here.
     */
    public void setup(MessagePushManager messagePushManager, MessagePushPresenter messagePushPresenter) {

        this.mPresenter = messagePushPresenter;

        mDispose = messagePushManager.setupNotificationPush(mNotificationManager,
                pushTask -> executeMessagePushTask(pushTask));
    }


    private byte getMessageType(NotificationMode notificationMode) {

        // W04d devices use their own social-type table; all other devices use the general one.
        if (mPowerContext.getBlueToothDevice().getMessagePushType().isW04d())
            return mTypeData.getW04dSocialType(notificationMode.getPackageName());
        else
            return mTypeData.getSocialType(notificationMode.getPackageName());
    }

    private byte getW04dCountType(NotificationMode notificationMode) {
        // Computed for every device type and always sent alongside the message type.
        return mTypeData.getW0d4CountType(notificationMode.getPackageName());
    }


    private void executeMessagePushTask(NotificationPushTask messagePushTask) {
        // Tasks that are neither add nor remove are ignored and get no result.
        if (messagePushTask.isAddType()) {
            onNotificationPushed(messagePushTask);
        } else if (messagePushTask.isRemoveType()) {
            onNotificationRemoved(messagePushTask);
        }
    }

    private void onNotificationPushed(final NotificationPushTask messagePushTask) {
        final NotificationMode notificationMode = messagePushTask.getNotificationMode();
        // Falls back to the detail when the content is null or empty, the same rule
        // OldProtocolFilter uses when comparing.
        String content = TextUtils.isEmpty(notificationMode.getContent()) ? notificationMode.getDetail() : notificationMode.getContent();
        byte type = getMessageType(notificationMode);
        byte w04dCountType = getW04dCountType(notificationMode);

        //发送到手环
        mPresenter.sendMessage(notificationMode.getId(), type, w04dCountType,
                notificationMode.getTitle(), content,
                notificationMode.getPostTime(), new BaseDataListener<Object>() {

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mDispose.setResult(messagePushTask, true, null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        boolean isBind = mPowerContext.getBlueToothDevice().isBind();
                        // On failure the task counts as successful when the device is not bound,
                        // and failed only while it is bound.
                        mDispose.setResult(messagePushTask, !isBind, e.getMessage());
                    }
                });
    }


    private void onNotificationRemoved(final NotificationPushTask messagePushTask) {
        // Removal sends only the task id to the device.
        mPresenter.deleteMessage(messagePushTask.getId(), new BaseDataListener<Object>() {
            @Override
            public void onComplete() {
                super.onComplete();
                mDispose.setResult(messagePushTask, true, null);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                boolean isBind = mPowerContext.getBlueToothDevice().isBind();
                // Uses the same bound-device rule as a failed add.
                mDispose.setResult(messagePushTask, !isBind, e.getMessage());
            }
        });
    }



}
