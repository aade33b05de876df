/*
 * Wraps the AMap location client in a process-wide singleton that forwards fixes to one
 * LocationManager callback. The constructor sets the client options once. startRequestLocation
 * registers this object as the client's listener and starts the client. Each fix then goes through
 * onLocationChanged, which logs it and, depending on the high-accuracy flag and the optional
 * filter, passes it on as a LocationMode. stop halts the client and unregisters the listener,
 * while onDestroy releases the client itself.
 */
package cn.selnorex.presenter.location;

import android.app.Notification;
import android.content.Context;

import cn.selnorex.presenter.mode.LocationMode;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationManagerAMap implements LocationManager, AMapLocationListener {
    private String TAG = LocationManagerAMap.class.getSimpleName();
    private static LocationManagerAMap mLocationManagerAMap;
    private CallBack mCallBack;
    private boolean isWorking = false;
    private boolean isNeedHighAccuracy = true;
    private AMapLocationClient mLocationClient;
    private AMapLocationFilter mFilter;

    /**
     * Accepts a fix that came from GPS or reports an accuracy under 20, which the log treats as
     * metres; a network fix with accuracy 15 passes and one with 25 is dropped. Unlike the default
     * rule in isAvailableLocation, it does not look at the error code.
     */
    public static final AMapLocationFilter HIGH_ACCURACY_FILTER = amapLocation ->
            amapLocation.getLocationType() == AMapLocation.LOCATION_TYPE_GPS || amapLocation.getAccuracy() < 20;

    /**
     * Installed with setAMapLocationFilter; when set, it alone decides which fixes pass in
     * high-accuracy mode.
     */
    public interface AMapLocationFilter {

        boolean onLocationGet(AMapLocation aMapLocation);
    }

    /**
     * Sets high-accuracy mode, a request interval of 5 * 1000 = 5000 ms, a device-mode distance
     * filter of 5 and the sport purpose before giving the options to the new client. Any exception
     * from creating the client propagates out of getInstance.
     */
    private LocationManagerAMap(Context context) throws Exception {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(5*1000);
        option.setDeviceModeDistanceFilter(5);
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);
        mLocationClient = new AMapLocationClient(context);
        mLocationClient.setLocationOption(option);
    }

    /**
     * Creates the instance on the first call only; the context of later calls is ignored, so only
     * the first caller's context reaches the client.
     */
    public static LocationManagerAMap getInstance(Context context) throws Exception {
        if (mLocationManagerAMap == null) {
            synchronized (LocationManagerAMap.class) {
                if (mLocationManagerAMap == null) {
                    mLocationManagerAMap = new LocationManagerAMap(context);
                }
            }
        }
        return mLocationManagerAMap;
    }

    public void enableBackgroundLocation(int i, Notification notification) {
        mLocationClient.enableBackgroundLocation(i, notification);
    }

    public void setAMapLocationFilter(AMapLocationFilter filter) {
        mFilter = filter;
    }

    public LocationMode getLastKnowLocation() {
        AMapLocation aMapLocation = mLocationClient.getLastKnownLocation();
        if (aMapLocation == null) {
            return null;
        } else {
            return new LocationMode(aMapLocation);
        }
    }

    /**
     * The accuracy flag is updated on every call, but the callback and listener are set only when
     * not already working, so a second call while running changes filtering yet keeps the first
     * callback.
     */
    public void startRequestLocation(CallBack onLocationUpdate, boolean isNeedHighAccuracy) {
        this.isNeedHighAccuracy = isNeedHighAccuracy;
        if (!isWorking()) {
            isWorking = true;
            mCallBack = onLocationUpdate;
            mLocationClient.setLocationListener(this);
            mLocationClient.startLocation();
        }
    }

    /**
     * mCallBack is left set; the next startRequestLocation replaces it.
     */
    public void stop() {
        mLocationClient.stopLocation();
        mLocationClient.unRegisterLocationListener(this);
        isWorking = false;
    }

    /**
     * Releases the AMap client; this object keeps its reference and remains the singleton.
     */
    public void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    public boolean isWorking() {
        return isWorking;
    }

    @Override
    public boolean isNeedHighAccuracy() {
        return isNeedHighAccuracy;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        printLocationInfo(amapLocation);
        if (mCallBack != null) {
            if (!isNeedHighAccuracy) {
                mCallBack.onLocationUpdate(new LocationMode(amapLocation));
            } else if (isAvailableLocation(amapLocation)) {
                mCallBack.onLocationUpdate(new LocationMode(amapLocation));
            }
        }
    }

    /**
     * Builds one log entry per fix: position, address and time details on success, or the error
     * code, info and detail on failure. Both cases end with the quality report and the callback
     * time.
     */
    private void printLocationInfo(AMapLocation amapLocation) {
        if (null != amapLocation) {
            StringBuffer sb = new StringBuffer();
            //errCode等于0代表定位成功, 这样利于判断定位结果
            if (amapLocation.getErrorCode() == 0) {
                sb.append("定位成功" + "\n");
                sb.append("定位类型: " + amapLocation.getLocationType() + "\n");
                sb.append("经    度    : " + amapLocation.getLongitude() + "\n");
                sb.append("纬    度    : " + amapLocation.getLatitude() + "\n");
                sb.append("精    度    : " + amapLocation.getAccuracy() + "米" + "\n");
                sb.append("提供者    : " + amapLocation.getProvider() + "\n");
                sb.append("速    度    : " + amapLocation.getSpeed() + "米/秒" + "\n");
                sb.append("角    度    : " + amapLocation.getBearing() + "\n");
                // 获取当前提供定位服务的卫星个数
                sb.append("星    数    : " + amapLocation.getSatellites() + "\n");
                sb.append("国    家    : " + amapLocation.getCountry() + "\n");
                sb.append("省            : " + amapLocation.getProvince() + "\n");
                sb.append("市            : " + amapLocation.getCity() + "\n");
                sb.append("城市编码 : " + amapLocation.getCityCode() + "\n");
                sb.append("区            : " + amapLocation.getDistrict() + "\n");
                sb.append("区域 码   : " + amapLocation.getAdCode() + "\n");
                sb.append("地    址    : " + amapLocation.getAddress() + "\n");
                sb.append("兴趣点    : " + amapLocation.getPoiName() + "\n");
                //定位完成的时间
                sb.append("定位时间: " + TimeUtil.timeStampToString(amapLocation.getTime(), 1) + "\n");
            } else {
                //定位失败
                sb.append("定位失败" + "\n");
                sb.append("错误码:" + amapLocation.getErrorCode() + "\n");
                sb.append("错误信息:" + amapLocation.getErrorInfo() + "\n");
                sb.append("错误描述:" + amapLocation.getLocationDetail() + "\n");
            }
            sb.append("***定位质量报告***").append("\n");
            sb.append("* WIFI开关：").append(amapLocation.getLocationQualityReport().isWifiAble() ? "开启" : "关闭").append("\n");
            sb.append("* GPS星数：").append(amapLocation.getLocationQualityReport().getGPSSatellites()).append("\n");
            sb.append("* 网络类型：" + amapLocation.getLocationQualityReport().getNetworkType()).append("\n");
            sb.append("* 网络耗时：" + amapLocation.getLocationQualityReport().getNetUseTime()).append("\n");
            sb.append("****************").append("\n");
            //定位之后的回调时间
            sb.append("回调时间: " + TimeUtil.timeStampToString(System.currentTimeMillis(), 1) + "\n");
            LogUtil.i(TAG, sb.toString());
        }
    }

    /**
     * A filter set through setAMapLocationFilter replaces the default rule entirely; without one,
     * only fixes with error code 0 pass.
     */
    private boolean isAvailableLocation(AMapLocation amapLocation) {
        if (mFilter != null) {
            return mFilter.onLocationGet(amapLocation);
        }
        return amapLocation.getErrorCode() == 0;
    }
}
