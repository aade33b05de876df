/*
 * Wraps Android's system location service as a shared single instance that registers GPS updates
 * and, when high accuracy is not required, network updates as well. Each fix is first logged,
 * written to a "gps" log, and handed as text to an optional position callback, then forwarded to
 * the caller's CallBack as a LocationMode. In high-accuracy mode only GPS fixes accepted by the
 * installed SysMapLocationFilter get through, and network fixes are dropped. startRequestLocation
 * must be called before any fix is delivered. stop unregisters both listeners and clears the
 * shared instance, so the next getInstance builds a new one.
 */
package cn.selnorex.presenter.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import cn.selnorex.presenter.mode.LocationMode;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;

public class LocationManagerSystem implements LocationManager {
    private String TAG = LocationManagerSystem.class.getSimpleName();
    private Context mContext;
    private android.location.LocationManager sysLocationManager;
    /**
     * Shared instance created by getInstance; stop sets it back to null.
     */
    private static LocationManagerSystem mLocationManagerSys;
    private LocationManager.CallBack mCallBack;

    /**
     * Set by the first startRequestLocation and cleared only by stop, so repeat start calls do not
     * register the listeners again.
     */
    private boolean isWorking = false;

    private String gpsProvider = android.location.LocationManager.GPS_PROVIDER;
    private String netWorkProvider = android.location.LocationManager.NETWORK_PROVIDER;

    private Criteria mCriteria;
    /**
     * Passed to requestLocationUpdates, which reads the interval in milliseconds (5 ms here) and
     * the distance in metres (5 m).
     */
    private long MIN_TIME = 5;
    private float MIN_DISTANCE = 5;

    /**
     * 是否需要高精度定位
     */
    private boolean isNeedHighAccuracy = true;


    /**
     * When null, isAvailableLocation returns false, so in high-accuracy mode no GPS fix reaches
     * the callback.
     */
    private SysMapLocationFilter mFilter;

    public void setSysMapLocationFilter(SysMapLocationFilter mFilter) {
        this.mFilter = mFilter;
    }

    public interface SysMapLocationFilter {
        boolean onLocationGet(Location sdkGetLocation);
    }
    /**
     * Accepts only GPS fixes with an accuracy radius of at most 20 m: a 15 m GPS fix passes, a 25
     * m GPS fix or any network fix fails. It applies only after it is passed to
     * setSysMapLocationFilter.
     */
    public static final SysMapLocationFilter HIGH_ACCURACY_FILTER = new SysMapLocationFilter() {
        @Override
        public boolean onLocationGet(Location nativeLocation) {
            return android.location.LocationManager.GPS_PROVIDER.equals(nativeLocation.getProvider())
                    && nativeLocation.getAccuracy() <= 20f;
        }
    };
    private LocationListener gpsLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            printLocationInfo(location);
            if (null != mCallBack) {
                // Low-accuracy mode forwards every GPS fix; high-accuracy mode forwards only fixes
                // the filter accepts.
                if (!isNeedHighAccuracy || isAvailableLocation(location)) {
                    mCallBack.onLocationUpdate(new LocationMode(location));
                }
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            LogUtil.i(TAG, s + "state" + i);

        }

        @Override
        public void onProviderEnabled(String s) {
            LogUtil.i(TAG, "GPS被打开了-" + s);
            // When GPS comes back on, the listener is removed and registered again with the same
            // interval and distance.
            if (android.location.LocationManager.GPS_PROVIDER.equals(s)) {
                sysLocationManager.removeUpdates(gpsLocationListener);
                sysLocationManager.requestLocationUpdates(gpsProvider, MIN_TIME, MIN_DISTANCE, gpsLocationListener);
            }
        }

        @Override
        public void onProviderDisabled(String s) {
            LogUtil.i(TAG, "GPS被关闭了-" + s);
        }
    };
    private LocationListener netWorkLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            printLocationInfo(location);
            if (null != mCallBack) {
                // Network fixes are forwarded only in low-accuracy mode; otherwise they are only
                // logged.
                if (!isNeedHighAccuracy) {
                    mCallBack.onLocationUpdate(new LocationMode(location));
                }
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            LogUtil.i(TAG, s + "state" + i);

        }

        @Override
        public void onProviderEnabled(String s) {
            LogUtil.i(TAG, "NETWORK被打开了-" + s);
            if (android.location.LocationManager.NETWORK_PROVIDER.equals(s)) {
                sysLocationManager.removeUpdates(netWorkLocationListener);
                sysLocationManager.requestLocationUpdates(netWorkProvider, MIN_TIME, MIN_DISTANCE, netWorkLocationListener);
            }
        }

        @Override
        public void onProviderDisabled(String s) {
            LogUtil.i(TAG, "NETWORK被关闭了-" + s);
        }
    };

    private LocationManagerSystem(Context context) {
        this.mContext = context;
        sysLocationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mCriteria = buildCriteria();
    }

    /**
     * The Context from the first call is kept; later calls return the existing instance and ignore
     * their argument until stop clears it.
     */
    public static LocationManagerSystem getInstance(Context context) {
        if (null == mLocationManagerSys) {
            synchronized (LocationManagerAMap.class) {
                if (mLocationManagerSys == null)
                    mLocationManagerSys = new LocationManagerSystem(context);
            }
        }
        return mLocationManagerSys;
    }

    /**
     * Asks for fine, high horizontal accuracy with altitude, bearing and speed at medium power;
     * stored in mCriteria by the constructor.
     */
    private Criteria buildCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(true);
        criteria.setBearingRequired(true);
        criteria.setSpeedRequired(true);
        criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
        criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
        return criteria;
    }

    @Override
    public LocationMode getLastKnowLocation() {
        Location location = null;
        // Keeps the cached fix with the smallest accuracy radius across all providers, e.g. GPS at
        // 8 m beats network at 40 m. Providers with no cached fix are skipped, and null is
        // returned if none has one.
        for (String provider : sysLocationManager.getAllProviders()) {
            Location t = sysLocationManager.getLastKnownLocation(provider);
            if (null == t) continue;
            if (null == location || t.getAccuracy() < location.getAccuracy()) {
                location = t;
            }
        }
        if (null == location) return null;
        return new LocationMode(location);
    }

    @Override
    public boolean isNeedHighAccuracy() {
        return isNeedHighAccuracy;
    }

    @Override
    public void startRequestLocation(CallBack mCallBack, boolean isNeedHighAccuracy) {
        // The mode is stored even when already working, so filtering changes at once, but which
        // listeners are registered stays as set by the first start.
        this.isNeedHighAccuracy = isNeedHighAccuracy;
        if (!isWorking()) {
            this.isWorking = true;
            // The callback is stored only on the first start; repeat calls while working keep the
            // earlier callback.
            this.mCallBack = mCallBack;
            sysLocationManager.requestLocationUpdates(gpsProvider, MIN_TIME, MIN_DISTANCE, gpsLocationListener);
            if (!this.isNeedHighAccuracy) {
                sysLocationManager.requestLocationUpdates(netWorkProvider, MIN_TIME, MIN_DISTANCE, netWorkLocationListener);
            }
        }
    }

    @Override
    public void stop() {
        sysLocationManager.removeUpdates(gpsLocationListener);
        sysLocationManager.removeUpdates(netWorkLocationListener);
        // Clearing the shared instance makes the next getInstance create a fresh object with its
        // own listeners and filter unset.
        mLocationManagerSys = null;
        isWorking = false;
    }

    @Override
    public boolean isWorking() {
        return isWorking;
    }


    /**
     * Null fixes are ignored. The same multi-line report, with fix time and callback time, goes to
     * the log, the optional position callback and the "gps" log file.
     */
    private void printLocationInfo(Location location) {
        if (null != location) {
            StringBuffer sb = new StringBuffer();
            sb.append("定位成功" + "\n");
            sb.append("经    度    : " + location.getLongitude() + "\n");
            sb.append("纬    度    : " + location.getLatitude() + "\n");
            sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
            sb.append("提供者    : " + location.getProvider() + "\n");
            sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
            sb.append("角    度    : " + location.getBearing() + "\n");
            sb.append("定位时间: " + TimeUtil.timeStampToString(location.getTime(), 1) + "\n");
            sb.append("****************");
            sb.append("\n");
            sb.append("回调时间: " + TimeUtil.timeStampToString(System.currentTimeMillis(), 1) + "\n");
            LogUtil.i(TAG, sb.toString());
            if (positionCallBack != null)
                positionCallBack.locationMsgCallBack(sb.toString());
            LogUtil.writeLog(TAG, sb.toString(), "gps");
        }
    }

    private boolean isAvailableLocation(Location location) {
        if (null != mFilter) return mFilter.onLocationGet(location);
        return false;
    }

    private OnPositionCallBack positionCallBack;

    public void setPositionCallBack(OnPositionCallBack positionCallBack) {
        this.positionCallBack = positionCallBack;
    }

    public interface OnPositionCallBack {
        void locationMsgCallBack(String msg);
    }
}
