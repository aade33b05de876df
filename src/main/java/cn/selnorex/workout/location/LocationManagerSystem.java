/*
 * Wraps the platform location service behind the app's LocationManager interface and delivers
 * fixes to one registered callback. With high accuracy configured and GPS enabled,
 * startRequestLocation asks for repeated GPS updates paced by the config's minimum time and
 * distance; otherwise it asks for one coarse fix on the main looper. onLocationChanged filters
 * each fix by the configured accuracy limit and converts it to a LocationMode. Every request,
 * last-known query and stop first checks that both fine and coarse location permissions are
 * granted.
 */
package cn.selnorex.workout.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import cn.selnorex.commonmodel.model.LocationMode;

/**
 * 基于系统本身{@link android.location.LocationManager}实现的一种定位管理器
 * <p>
 * 系统定位管理器的一种实现
 * <p>
 * 该类基于android系统{@link android.location.LocationManager} 实现.
 * 这里需要注意的一点是, 定位会受到定位权限的约束, 那么需要在开始前对权限信息进行检查.
 * <p>
 * 高精度GPS定位的实现, 优先使用GPS定位, 当GPS不可用时, 使用网络定位填充.
 */
public class LocationManagerSystem implements LocationManager , LocationListener {
    
    private Context mContext;
    private android.location.LocationManager mLocationClient;
    private LocationConfig mConfig;
    /**
     * Set by a successful start; cleared by stop, or by the first fix of a single-update request.
     */
    private boolean mIsWorking = false;
    /**
     * Records which request mode the current start chose, so onLocationChanged knows whether one
     * fix ends the work.
     */
    private boolean mIsSingleUpdate = false;
    /**
     * 定位注册监听的时候填入的监听回到方法，当有数据的时候，自动推送出回调
     */
    private CallBack mCallBack;
    
    public LocationManagerSystem(Context context) {
        this.mContext = context;
        this.mLocationClient = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Until setLocationConfig is called, the builder's defaults decide high accuracy and the
        // accuracy filter.
        mConfig = new LocationConfig.Builder().build();
    }
    
    /**
     * 配置一个定位器，LocationConfig实体类定义了一些配置信息，具体信息见LocationConfig
     */
    @Override
    public void setLocationConfig(LocationConfig config) {
        mConfig = config;
    }
    
    /**
     * Both permissions are required; lacking either one makes starts and stops return without
     * effect and getLastKnowLocation return null.
     */
    private boolean checkLocationPermission(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
    
    
    /**
     * 获取手机上最后一次定位的位置，如果没有则返回null
     */
    @Override
    public LocationMode getLastKnowLocation() {
        android.location.Location l = null;
        if (checkLocationPermission(mContext)) {
            // Uses the same provider choice as startRequestLocation: GPS only when high accuracy
            // is configured and GPS is on, otherwise the network provider, whose cached fix may be
            // absent and then gives null.
            if (mConfig.isHighAccuracy() && mLocationClient.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                l = mLocationClient.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
            } else {
                l = mLocationClient.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
            }
        }
        if (l == null) {
            return null;
        }
        return getLocationMode(l);
    }
    
    /**
     * Keeps the platform fix's own time, so LocationMode timestamps come from the provider rather
     * than from the moment of delivery.
     */
    private LocationMode getLocationMode(android.location.Location location) {
        return new LocationMode(location.getTime(), location.getLatitude(), location.getLongitude(),
                location.getAltitude(), location.getSpeed(), location.getAccuracy());
    }
    
    /**
     * {@inheritDoc}
     * 无法获取到定位权限或定位器已经开启的时候，直接返回并不继续执行。否则指定高精度进行判断
     */
    @Override
    public synchronized void startRequestLocation(CallBack callBack) {
        // A second start while working returns before touching mCallBack, so the first caller's
        // callback keeps receiving fixes.
        if (isWorking() || !checkLocationPermission(mContext)) {
            return;
        }
        mIsWorking = true;
        mCallBack = callBack;
        if (mConfig.isHighAccuracy() && mLocationClient.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            mIsSingleUpdate = false;
            mLocationClient.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER,
                    mConfig.getMinTime(), mConfig.getMinDistance(),
                    this);
        } else {
            // Otherwise only one fix is requested, delivered on the main looper. The callback
            // fires at most once per start, and its fix ends the work, so the next start asks again.
            mIsSingleUpdate = true;
            Criteria criteria = new Criteria();
            //使用粗略精度，尽量走网络定位，速度较快
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            mLocationClient.requestSingleUpdate(criteria,
                    this, Looper.getMainLooper());
        }
    }
    
    @Override
    public synchronized void stop() {
        // Without both permissions neither the listener is removed nor the working flag cleared,
        // so isWorking keeps its previous value.
        if (checkLocationPermission(mContext)) {
            mLocationClient.removeUpdates(this);
            mIsWorking = false;
        }
    }
    
    @Override
    public synchronized boolean isWorking() {
        return mIsWorking;
    }
    
    /**
     * 重写isEnable方法，如果当前配置是高精度的，那么只判断GPS定位是否开启。否则GPS或网络定位任一开启即可
     */
    @Override
    public boolean isEnable() {
        // With high accuracy, a phone with only network location on reports disabled, even though
        // startRequestLocation would still fall back to a coarse single fix.
        if (mConfig.isHighAccuracy()) {
            return mLocationClient.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        }
        return mLocationClient.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER) ||
                mLocationClient.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
    }
    
    /**
     * 当定位到数据的时候回调的方法，如果mCallBack为空（即没有注册定位回调），那么当前方法将返回并不做接下来的逻辑操作
     */
    @Override
    public void onLocationChanged(android.location.Location location) {
        synchronized (this) {
            // Clearing the flag before the callback runs lets the callback start a new request at
            // once; with continuous GPS updates the flag stays set until stop.
            if (mIsSingleUpdate) {
                mIsWorking = false;
            }
        }
        if (mCallBack == null) {
            return;
        }
        if (isAvailableLocation(location)) {
            mCallBack.onLocationUpdate(getLocationMode(location));
        }
    }
    
    private boolean isAvailableLocation(Location location) {
        // With a limit set, a fix passes only if its accuracy radius is strictly below it. For a
        // limit of 50, a fix reporting 30 passes and one reporting 50 is dropped. Dropped fixes
        // still end a single-update request.
        return !mConfig.hasAccuracy() || mConfig.getMinAccuracy() > location.getAccuracy();
    }
    
    @Override
    public void onProviderDisabled(String s) {
    }
    
    @Override
    public void onProviderEnabled(String s) {
    }
    
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }
}
