package cn.selnorex.iting.messagepush;

import cn.selnorex.iting.ITINGApplication;
import cn.selnorex.messagepush.MPContext;
import cn.selnorex.messagepush.MessagePushService;
import cn.selnorex.presenter.util.LogUtil;

/**
 * The app's notification listener: forwards the phone's notifications, calls, SMS, music and
 * calendar to the watch on the app's presenter context.
 */
public class NotificationPushService extends MessagePushService {

    private static final String TAG = "NotificationPushService";

    private static volatile boolean sIsRunning;

    /**
     * @return true while the system has the listener bound
     */
    public static boolean isRunning() {
        return sIsRunning;
    }

    @Override
    protected MPContext getPresenterContext() {
        return ITINGApplication.getPowerContext();
    }

    @Override
    protected void onPushServiceConnected() {
        LogUtil.i(TAG, "notification listener connected");
        sIsRunning = true;
    }

    @Override
    protected void onPushServiceDisConnected() {
        LogUtil.i(TAG, "notification listener disconnected");
        sIsRunning = false;
    }
}
