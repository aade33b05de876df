/*
 * Simulates a location source: a handler on its own thread ticks once per second, and each tick
 * moves the last position slightly north-east, logs it and hands it to the callback.
 * startRequestLocation schedules the first tick, handleMessage reschedules itself while working,
 * and stop removes any pending tick. The high-accuracy argument is ignored.
 */
package cn.selnorex.presenter.location;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cn.selnorex.presenter.mode.LocationMode;
import cn.selnorex.presenter.util.TimeUtil;
import cn.selnorex.presenter.util.LogUtil;

import java.util.Random;

public class LocationManagerMonitor implements LocationManager, Handler.Callback {
    private static String TAG = LocationManagerMonitor.class.getSimpleName();
    private static LocationManagerMonitor locationManagerMonitor;
    private boolean isWorking = false;
    private CallBack mCallBack;
    private Handler mHandler;
    private HandlerThread handlerThread;
    private Random mRandom = new Random();
    private static final double INIT_LATITUDE = 23.69483;
    private static final double INIT_LONGITUDE = 115.47729;
    /**
     * Seed position that getLastKnowLocation returns until the first tick replaces it; its time is
     * the construction time and its fourth argument is a random integer from 0 to 9.
     */
    private LocationMode mLastLocationMode = new LocationMode(System.currentTimeMillis(), INIT_LATITUDE, INIT_LONGITUDE, mRandom.nextInt(10));

    private LocationManagerSystem.OnPositionCallBack positionCallBack;

    /**
     * Every tick runs on the looper of the thread started here, so the callback is invoked on that
     * thread, not on the caller's.
     */
    private LocationManagerMonitor(Context context) {
        handlerThread = new HandlerThread("location monitor");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper(), this);
    }

    public static LocationManagerMonitor getInstance(Context context) {
        if (locationManagerMonitor == null) {
            synchronized (LocationManagerMonitor.class) {
                if (locationManagerMonitor == null) {
                    locationManagerMonitor = new LocationManagerMonitor(context);
                }
            }
        }
        return locationManagerMonitor;
    }

    @Override
    public LocationMode getLastKnowLocation() {
        return mLastLocationMode;
    }

    @Override
    public synchronized void startRequestLocation(CallBack callBack, boolean isNeedHighAccuracy) {
        if (!isWorking()) {
            isWorking = true;
            mCallBack = callBack;
            mHandler.sendEmptyMessageDelayed(5, 1000);
        }
    }

    @Override
    public synchronized void stop() {
        mHandler.removeMessages(5);
        isWorking = false;
    }

    @Override
    public synchronized boolean isWorking() {
        return isWorking;
    }

    @Override
    public boolean handleMessage(Message msg) {
        double latitude = mLastLocationMode.getLatitude() + 0.00001;
        double longitude = mLastLocationMode.getLongitude() + 0.00001;
        LogUtil.writeLog(TAG, "latitude:" + latitude + "longitude:" + longitude, "gps");
        mLastLocationMode = new LocationMode(System.currentTimeMillis(), latitude, longitude, mRandom.nextInt(10));
        printLocationInfo(mLastLocationMode);
        if (mCallBack != null) {
            mCallBack.onLocationUpdate(mLastLocationMode);
        }
        // Rescheduling under the same lock as start and stop keeps at most one tick pending: none
        // is queued after stop, and none is added if startRequestLocation has already queued one.
        synchronized (this) {
            if (isWorking && !mHandler.hasMessages(5)) {
                mHandler.sendEmptyMessageDelayed(5, 1000);
            }
        }
        return true;
    }

    public interface OnPositionCallBack {
        void locationMsgCallBack(String message);
    }

    private void printLocationInfo(LocationMode locationMode) {
        if (locationMode != null) {
            StringBuffer sb = new StringBuffer();
            sb.append("定位成功" + "\n");
            sb.append("经    度    : " + locationMode.getLongitude() + "\n");
            sb.append("纬    度    : " + locationMode.getLatitude() + "\n");
            sb.append("精    度    : " + locationMode.getAccuracy() + "米" + "\n");
            sb.append("提供者    : " + locationMode.getProvider() + "\n");
            sb.append("速    度    : " + locationMode.getSpeed() + "米/秒" + "\n");
            sb.append("角    度    : " + 1 + "\n");
            //定位完成的时间
            sb.append("定位时间: " + TimeUtil.timeStampToString(System.currentTimeMillis(), 1) + "\n");
            sb.append("****************");
            sb.append("\n");
            //定位之后的回调时间
            sb.append("回调时间: " + TimeUtil.timeStampToString(System.currentTimeMillis(), 1) + "\n");
            cn.selnorex.presenter.util.LogUtil.i(TAG, sb.toString());
            // The listener receives the same text that is written to the log.
            if (null != positionCallBack) {
                positionCallBack.locationMsgCallBack(sb.toString());
            }
        }
    }

    /**
     * set position msg call back
     *
     * @param positionCallBack OnPositionCallBack
     */
    public void setPositionCallBack(LocationManagerSystem.OnPositionCallBack positionCallBack) {
        this.positionCallBack = positionCallBack;
    }

    @Override
    public boolean isNeedHighAccuracy() {
        return false;
    }
}
