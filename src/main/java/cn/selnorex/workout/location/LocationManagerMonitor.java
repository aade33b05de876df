/*
 * Simulates location fixes for demonstration on its own HandlerThread. The constructor seeds a fix
 * at fixed coordinates and starts the thread. startRequestLocation schedules message 0 after 1 s,
 * and handleMessage builds each new fix, pushes it to the callback and re-posts itself every 5 s
 * while working. stop removes pending messages, quits the thread and nulls the handler, so a later
 * start builds a fresh thread and handler. The working flag and handler are guarded by the
 * instance lock, while fixes are produced on the handler thread.
 */
package cn.selnorex.workout.location;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cn.selnorex.commonmodel.model.LocationMode;

import java.util.Random;

/**
 * 定位管理器的一种实现. 通过HandlerThread定时模拟获取位置的样例实现. 请注意, 这里只用于演示实现以模拟数据和实现的定时效果.
 */
public class LocationManagerMonitor implements LocationManager, Handler.Callback {
    
    /**
     * 管理器是否在工作
     */
    private boolean isWorking = false;
    /**
     * 用于控制时间间隔和数据模拟
     */
    private Handler mHandler;
    /**
     * 用于模拟数据使用
     */
    private LocationMode mLastLocationMode;
    /**
     * 初始化位置。
     */
    private static final double INIT_LATITUDE = 40.05644;
    private static final double INIT_LONGITUDE = 116.308485;
    /**
     * 回调，当有数据的时候，自动推送出回调
     */
    private LocationManager.CallBack mCallBack;
    /**
     * Supplies the simulated speed, a value from 0 to 9 for each fix.
     */
    private Random mRandom = new Random();
    
    private HandlerThread handlerThread = new HandlerThread("location monitor");
    
    public LocationManagerMonitor(Context context) {
        mLastLocationMode = new LocationMode(System.currentTimeMillis(), INIT_LATITUDE, INIT_LONGITUDE
                , 0.0, mRandom.nextInt(10), 10);
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper(), this);
    }
    
    /**
     * 返回最后一次模拟的位置信息
     */
    @Override
    public LocationMode getLastKnowLocation() {
        return mLastLocationMode;
    }
    
    /**
     * {@inheritDoc}
     * 当定位管理未处于工作状态的时候，开始模拟定位事件
     */
    @Override
    public synchronized void startRequestLocation(CallBack callBack) {
        if (!isWorking) {
            // The handler is null only after stop; the constructor's thread serves the first
            // start.
            if (mHandler == null) {
                handlerThread = new HandlerThread("location monitor");
                handlerThread.start();
                mHandler = new Handler(handlerThread.getLooper(), this);
            }
            isWorking = true;
            mCallBack = callBack;
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }
    
    /**
     * 修改配置信息,这里没有用
     */
    @Override
    public void setLocationConfig(LocationConfig config) {
    
    }
    
    /**
     * 停止模拟定位
     */
    @Override
    public synchronized void stop() {
        if (mHandler != null) {
            mHandler.removeMessages(0);
            handlerThread.quit();
            mHandler = null;
        }
        isWorking = false;
    }
    
    @Override
    public synchronized boolean isWorking() {
        return isWorking;
    }
    
    /**
     * 模拟定位始终可用
     */
    @Override
    public boolean isEnable() {
        return true;
    }
    
    /**
     * 模拟定位推送方法，第一次调用的延时是1s. 之后每5s推送一次
     */
    @Override
    public boolean handleMessage(Message message) {
        // Each tick moves both coordinates by 0.001 degree. From the seed 40.05644, 116.308485 the
        // first fix is 40.05744, 116.309485 and the second is 40.05844, 116.310485. Altitude stays
        // 0.0 and accuracy stays 10.
        double lat = mLastLocationMode.getLatitude();
        mRandom.nextBoolean();
        lat += 1.0E-3;
        double lng = mLastLocationMode.getLongitude();
        mRandom.nextBoolean();
        lng += 1.0E-3;
        mLastLocationMode = new LocationMode(System.currentTimeMillis(), lat,
                lng, 0.0, mRandom.nextInt(10), 10);
        if (mCallBack != null) {
            mCallBack.onLocationUpdate(mLastLocationMode);
        }
        synchronized (this) {
            // The target check stops a message from a handler that stop discarded from
            // rescheduling on the newer handler made by a restart, so only one 5 s chain runs.
            if (isWorking && message.getTarget() == mHandler) {
                mHandler.sendEmptyMessageDelayed(0, 5000);
            }
        }
        return true;
    }
}
