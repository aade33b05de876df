/*
 * Wraps the system location manager for a single location request with a 10-second timeout.
 * startRequestLocation starts location if the manager is idle and arms a delayed timeout message
 * on the main looper. onLocationUpdate cancels that message and forwards the fix. If the message
 * fires first, location is stopped and onTimeOutLocate is reported. Only the most recently
 * supplied callback receives results.
 */
package cn.selnorex.iting.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.selnorex.presenter.location.LocationManager;
import cn.selnorex.presenter.location.LocationManagerSystem;
import cn.selnorex.presenter.mode.LocationMode;

public class WeatherLocationGather implements LocationManager.CallBack {
    private LocationManager mLocationManager;
    private CallBack mCallBack;
    private Handler handler;
    private static final int MAX_LOCATION_TIME = 10 * 1000;
    private static final int MSG_LOCATION_TIMEOUT = 1;

    public WeatherLocationGather(Context context) {
        mLocationManager = LocationManagerSystem.getInstance(context);
        // The handler uses the main looper, so the timeout callback runs on the UI thread.
        handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == MSG_LOCATION_TIMEOUT) {
                stopLocation();
                if (mCallBack != null) {
                    mCallBack.onTimeOutLocate();
                }
            }
            return true;
        });
    }

    public void startRequestLocation(CallBack callBack) {
        mCallBack = callBack;
        if (!mLocationManager.isWorking()) {
            mLocationManager.startRequestLocation(this, false);
        }
        // Removing any pending timeout before sending keeps exactly one queued, so a repeated call
        // restarts the 10-second window instead of stacking timeouts.
        handler.removeMessages(MSG_LOCATION_TIMEOUT);
        Message message = handler.obtainMessage(MSG_LOCATION_TIMEOUT);
        handler.sendMessageDelayed(message, MAX_LOCATION_TIME);
    }

    @Override
    public void onLocationUpdate(LocationMode location) {
        handler.removeMessages(MSG_LOCATION_TIMEOUT);
        stopLocation();
        if (mCallBack != null) {
            mCallBack.onLocationUpdate(location);
        }
    }

    public void stopLocation() {
        // 需要高精度定位时不关闭定位
        if (!mLocationManager.isNeedHighAccuracy()) {
            mLocationManager.stop();
        }
    }

    public LocationMode getLastLocation() {
        return mLocationManager.getLastKnowLocation();
    }

    public interface CallBack {
        void onLocationUpdate(LocationMode location);

        void onTimeOutLocate();
    }
}
