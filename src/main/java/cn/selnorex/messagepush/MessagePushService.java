/*
 * Listens for system notifications and passes phone events (notifications, music, calls, SMS,
 * calendar) to a connected watch through MessagePushManager. onCreate creates the presenter and
 * push manager, then the feature managers in a fixed order. Notification and music forwarding
 * start only after onListenerConnected. Disconnection or destruction calls release, which tears
 * down the push and feature managers and sets mManagersReleased so the next connection sets up the
 * call, SMS and calendar managers again. Subclasses provide the MPContext and the connect and
 * disconnect hooks.
 */
package cn.selnorex.messagepush;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import cn.selnorex.architecture.model.IBluetoothDevice;
import cn.selnorex.messagepush.manager.AppCalendarManager;
import cn.selnorex.messagepush.manager.AppCallManager;
import cn.selnorex.messagepush.manager.AppMusicManager;
import cn.selnorex.messagepush.manager.AppNotificationManager;
import cn.selnorex.messagepush.manager.AppSmsManager;
import cn.selnorex.messagepush.repository.MessagePushPresenter;
import cn.selnorex.messagepushnew.MessagePushManager;
import cn.selnorex.messagepushnew.log.LogConfig;
import cn.selnorex.messagepushnew.log.MessagePushLogger;

import com.orhanobut.logger.Logger;

/**
 * 消息推送服务
 */
public abstract class MessagePushService extends NotificationListenerService implements IBluetoothDevice.OnDeviceConnectedListener {
    private AppNotificationManager mNotificationManager;
    private MessagePushPresenter mPresenter;
    private AppMusicManager mAppMusicManager;
    private AppCallManager mAppCallManager;
    private AppSmsManager mSmsManager;
    /**
     * True between a listener connection and the next release. It stops setup and release from
     * running twice when callbacks repeat.
     */
    private boolean mIsConnected = false;
    /**
     * Set by release, so that a later connection sets up the call, SMS and calendar managers
     * again. Without it, those managers would stay released.
     */
    private boolean mManagersReleased = false;
    private MessagePushManager mMessagePushManager;
    private AppCalendarManager mAppCalendarManager;

    public MessagePushService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("message_push PushService onCreate");
        // The service registers itself for watch connect events here and unregisters in onDestroy.
        getPresenterContext().getBlueToothDevice().addConnectListener(this);
        mPresenter = new MessagePushPresenter(getPresenterContext());
        // Created before the init methods, because the call, SMS and calendar managers receive it
        // during setup.
        mMessagePushManager = new MessagePushManager();
        // The notification manager must exist before initMusicManager, which sets the music update
        // listener on it.
        initNotificationManager();
        initMusicManager();
        initCallManager();
        initSmsManager();
        initCalendarManager();
        initLogger();
    }

    private void initLogger() {
        mMessagePushManager.setLogConfig(new LogConfig.Builder()
                .setDebug(false)
                .setMessagePushLogger(new MessagePushLogger() {
                    @Override
                    public void e(String message) {
                        Logger.e(message);
                    }

                    @Override
                    public void d(String message) {
                        Logger.d(message);
                    }
                })
                .build());
    }

    private void initNotificationManager() {
        mNotificationManager = new AppNotificationManager(getPresenterContext());
    }

    private void initMusicManager() {
        mAppMusicManager = new AppMusicManager(getPresenterContext(), this);
        mNotificationManager.setOnMusicNotificationUpdateListener(mAppMusicManager.getMusicUpdateListener());
        getPresenterContext().getBlueToothDevice().registerMusicControlListener(mAppMusicManager);
    }

    private void initCallManager() {
        mAppCallManager = new AppCallManager(getPresenterContext());
        mAppCallManager.setUp(mMessagePushManager, mPresenter);
        getPresenterContext().getBlueToothDevice().registerPhoneListener(mAppCallManager);
    }

    private void initSmsManager() {
        mSmsManager = new AppSmsManager(getPresenterContext());
        mSmsManager.setup(mMessagePushManager, mPresenter);
    }

    private void initCalendarManager(){
        mAppCalendarManager = new AppCalendarManager(getPresenterContext());
        mAppCalendarManager.setUp(mMessagePushManager, mPresenter);
    }

    /**
     * Works only after onCreate, because mAppCallManager is created there.
     */
    protected void setPhoneEventListener(AppCallManager.OnAppCallEventListener listener) {
        mAppCallManager.setOnAppCallEventListener(listener);
    }

    protected abstract MPContext getPresenterContext();

    @Override
    public final void onListenerConnected() {
        super.onListenerConnected();
        // Guards against repeated connect callbacks while already connected.
        if (!mIsConnected) {
            Logger.d("message_push onListenerConnected");
            mIsConnected = true;
            onPushServiceConnected();
            // Notification and music setup wait for the listener binding; the call, SMS and
            // calendar managers are set up in onCreate, and again here after a release.
            mNotificationManager.setup(mMessagePushManager, mPresenter);
            mAppMusicManager.setUp(mMessagePushManager, mPresenter);
            if (mManagersReleased) {
                mManagersReleased = false;
                mAppCallManager.setUp(mMessagePushManager, mPresenter);
                mSmsManager.setup(mMessagePushManager, mPresenter);
                mAppCalendarManager.setUp(mMessagePushManager, mPresenter);
            }
        }
    }

    /**
     * 推送服务被连接
     */
    protected abstract void onPushServiceConnected();

    /**
     * 推送服务断开了
     */
    protected abstract void onPushServiceDisConnected();

    @Override
    public final void onListenerDisconnected() {
        super.onListenerDisconnected();
        if (mIsConnected) {
            Logger.d("message_push onListenerDisconnected");
            // release runs only if a connection was set up, so a disconnect without a prior
            // connect does nothing.
            release();
        }
    }

    @Override
    public void onDestroy() {
        Logger.d("message_push onDestroy");
        super.onDestroy();
        // Skips release if onListenerDisconnected has already run it.
        if (mIsConnected) {
            release();
        }
        getPresenterContext().getBlueToothDevice().removeConnectListener(this);
    }

    private void release() {
        // The subclass hook runs before any manager is released.
        onPushServiceDisConnected();
        mIsConnected = false;
        mMessagePushManager.release();
        mAppMusicManager.release();
        mAppCallManager.release();
        mSmsManager.release();
        mAppCalendarManager.release();
        mManagersReleased = true;
    }

    @Override
    public final void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        // Passes the service itself so the manager can act on notifications through it.
        mNotificationManager.onNotificationPosted(this, sbn);
    }

    @Override
    public final void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        mNotificationManager.onNotificationRemoved(this, sbn);
    }

    /**
     * 手表连接状态回调，true表示已连接
     */
    @Override
    public void onDeviceConnect(boolean connected) {
        // A disconnect does nothing here. On reconnect, pushing restarts and any pending calendar
        // events are pushed.
        if (connected) {
            mMessagePushManager.restartPush();
            mAppCalendarManager.pushCalendarIfNeed();
        }
    }

}
