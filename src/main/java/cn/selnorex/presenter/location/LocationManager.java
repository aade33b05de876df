/*
 * Contract for a location source: callers start updates with a callback, can read the last known
 * fix and the working state, and stop updates.
 */
package cn.selnorex.presenter.location;

import cn.selnorex.presenter.mode.LocationMode;

public interface LocationManager {

    LocationMode getLastKnowLocation();

    /**
     * 启动请求位置信息
     * @param isNeedHighAccuracy 是否需要高精度的定位, <p>
     *    true 过滤不符合精度要求的定位数据 <p>
     *    false 返回所有定位数据
     */
    void startRequestLocation(CallBack callBack, boolean isNeedHighAccuracy);

    void stop();

    boolean isWorking();

    boolean isNeedHighAccuracy();

    interface CallBack {

        void onLocationUpdate(LocationMode locationMode);
    }
}
