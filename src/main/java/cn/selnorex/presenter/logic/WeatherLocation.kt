/*
 * Keeps one shared location service that gets the device position from either Google's fused
 * provider or the AMap client, and posts each usable fix as a sticky LocationInfo on EventBus.
 * Callers run init, then drive onStart, onResume, onPause and onStop in lifecycle order.
 * isLocationAlive records the last step, and onStart tears down a still-running session before
 * starting a new one. Google fixes flow from the connect callback to requestLocationUpdates and
 * mLocationCallback, and AMap fixes come from the listener set in onResume. Both end in
 * sendEventBus, which drops 0.0,0.0 and pauses after one post.
 */
package cn.selnorex.presenter.logic

import android.content.Context
import android.location.Location
import android.os.Bundle
import android.os.Looper
import cn.selnorex.presenter.mode.LocationInfo
import cn.selnorex.presenter.mode.UIModuleCallBackInfo
import cn.selnorex.presenter.util.CommonUtil
import cn.selnorex.presenter.util.DeviceUtil
import cn.selnorex.presenter.util.LogUtil
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 天气定位
 *
 */

class WeatherLocation private constructor() {

    private var lastIsGoogleMap: Boolean = false
    /**
     * Created in onStart only when null; the AMap branch of onStop destroys it and sets it to
     * null.
     */
    private var locationClient: AMapLocationClient? = null
    private var option: AMapLocationClientOption? = null
    /**
     * Built once and kept across onStop, which only disconnects it, so a later onStart reuses this
     * client and its callbacks.
     */
    private var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Chooses the provider for every lifecycle call; resetLocation sets it to false, and only init
     * can set it to true.
     */
    private var isGoogleMap: Boolean= false
    /**
     * Re-armed by init and resetLocation, so each session posts at most one cached location.
     */
    private var isFirstEnter: Boolean = true
    private var context: Context?= null

    companion object {
        val LIFE_ON_CREATE = "onCreate"
        val LIFE_ON_START = "onStart"
        val LIFE_ON_RESUME = "onResume"
        val LIFE_ON_PAUSE = "onPause"
        val LIFE_ON_STOP = "onStop"
        private var TAG = "WeatherLocation"
        /**
         * A synchronized lazy singleton, so every caller and the EventBus registration share one
         * object and its state.
         */
        val instance: WeatherLocation by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            WeatherLocation()
        }
    }
    /**
     * onStart and getGoogleMapLastLocation read this to tell whether a session is still running.
     */
    var isLocationAlive: String = LIFE_ON_CREATE

    /**
     * 初始化
     * @param context 上下文对象
     * @param isUseGoogleMap true 使用Google地图  false 使用高德地图
     */
    fun init(context: Context, isUseGoogleMap: Boolean) {
        // Registers this object so changeWeatherType receives events; onDestroy unregisters it.
        setEventBus(true)
        this.context = context
        this.isGoogleMap = isUseGoogleMap
        lastIsGoogleMap = isGoogleMap
        isFirstEnter = true
    }

    fun onCreate() {
        isLocationAlive = LIFE_ON_CREATE
    }

    fun onStart() {
        LogUtil.i(TAG, "onStart...")
        // Two onStart calls in a row would leave the state at onStart, so the second call stops
        // the first session before rebuilding.
        if(isLocationAlive != LIFE_ON_STOP && isLocationAlive != LIFE_ON_CREATE) {// 防止启动多个实例
            onStop()
        }
        isLocationAlive = LIFE_ON_START
        if (isGoogleMap) {
            // Both steps must run before onResume, which dereferences mGoogleApiClient with !!,
            // and before startGoogleLocation, which uses the request and fused client built here.
            initGoogleApiClient()
            initLocationRequest()
        } else {
            if(null == locationClient) {
                locationClient = AMapLocationClient(this.context)
            }
            initAmapLocation()
        }
    }

    private fun setEventBus(isOpen: Boolean) {
        CommonUtil.setEventBus(isOpen, this)
    }
    private var mLocationRequest: LocationRequest? = null
    private var mFusedLocationClient: FusedLocationProviderClient? = null

    private fun initLocationRequest() {
        LogUtil.i(TAG, "initLocationRequest...")
        // A new fused client is taken on each start because onStop clears this field.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context!!)
        if(null == mLocationRequest) {
            mLocationRequest = LocationRequest()
        }
        // 请求更新位置信息 使用高精度
        mLocationRequest?.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        // 位置request
        val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest!!)
        // Checks location settings
        val client: SettingsClient = LocationServices.getSettingsClient(context!!)
        // The returned task is not read here, so the flow continues whatever the settings check
        // finds.
        client.checkLocationSettings(builder.build())
    }

    private fun initGoogleApiClient() {
        LogUtil.i(TAG, "initGoogleApiClient...")
        if (null == mGoogleApiClient) {
            mGoogleApiClient = GoogleApiClient.Builder(context!!) // 创建GoogleApiClient
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(object : GoogleApiClient.ConnectionCallbacks {
                        override fun onConnected(p0: Bundle?) {
                            LogUtil.i(TAG, "onConnected...")
                            // 已连接到google服务，使用已连接客户端请求位置更新。
                            startGoogleLocation()
                        }
                        override fun onConnectionSuspended(p0: Int) {
                        }
                    })
                    .addOnConnectionFailedListener(object : GoogleApiClient.OnConnectionFailedListener {
                        override fun onConnectionFailed(connectionResult: com.google.android.gms.common.ConnectionResult) {
                            LogUtil.i(TAG, "addOnConnectionFailedListener---" + "getErrorCode: " + connectionResult.errorCode)
                            // Only a missing, disabled or invalid Play services install switches
                            // to AMap. Any other error sends 0.0,0.0, which sendEventBus drops, so
                            // nothing is posted and the provider stays Google.
                            when (connectionResult.errorCode) {// 服务不可用，切换定位方式
                                ConnectionResult.SERVICE_MISSING,///服务不存在
                                ConnectionResult.SERVICE_DISABLED,///服务已禁用
                                ConnectionResult.SERVICE_INVALID -> {///服务无效
                                    resetLocation()
                                }
                                else -> {
                                    sendEventBus(0.0, 0.0)
                                }
                            }
                        }
                    }).build()
        }
        LogUtil.i(TAG, "onStart...mGoogleApiClient?.isConnected: ${mGoogleApiClient?.isConnected},mGoogleApiClient?.isConnecting: ${mGoogleApiClient?.isConnecting}")
    }

    /**
     * 不可用Google地图 则切换到高德定位
     */
    private fun resetLocation() {
        // onStop runs while isGoogleMap still names the old provider, so the matching client is
        // torn down. It also sets the state to onStop, so the onStart below does not stop a second
        // time.
        onStop()
        isGoogleMap = false
        isFirstEnter = true
        // When the provider is already AMap, this simply restarts it with a fresh client.
        onStart()
        onResume()
        LogUtil.i(TAG, "Google 天气不可用")
    }

    fun onResume() {
        LogUtil.i(TAG, "onResume...")
        isLocationAlive = LIFE_ON_RESUME
        if (isGoogleMap) {
            // This skips a second connect while one is pending; a client not yet built by onStart
            // makes !! throw.
            if (mGoogleApiClient?.isConnecting!!) {
                return
            }
            // A successful connect leads to onConnected and then startGoogleLocation, where
            // updates are requested.
            mGoogleApiClient?.connect()// 如果仍未连接到google服务，则连接
        } else {
            if(!DeviceUtil.checkLocationPermission(context)) {
                return
            }
            locationClient?.startLocation()///定位
            // On first entry the client's cached position is posted at once; an absent cache gives
            // 0.0,0.0, which postCachedLocation skips.
            if (isFirstEnter) {
                isFirstEnter = false
                val lastKnownLocation = locationClient?.getLastKnownLocation()
                postCachedLocation(lastKnownLocation?.latitude ?: 0.0, lastKnownLocation?.longitude ?: 0.0)
            }

            locationClient?.setLocationListener(object : AMapLocationListener{
                /**
                 * 定位回调监听器
                 */
                override fun onLocationChanged(location: AMapLocation?) {
                    // A null location is ignored and a nonzero errorCode becomes 0.0,0.0, so only
                    // successful fixes are posted.
                    if(location != null) {
                        if (location.errorCode == 0) {//可在其中解析amapLocation获取相应内容。
                            sendEventBus(location.latitude, location.longitude)
                        } else {
                            sendEventBus(0.0, 0.0)
                        }
                    }
                }
            })
        }
    }

    /**
     * Stops updates but keeps the clients, so onResume can restart them; sendEventBus also calls
     * this after each post.
     */
    fun onPause() {
        LogUtil.i(TAG, "onPause...")
        isLocationAlive = LIFE_ON_PAUSE
        if (isGoogleMap) {
            onGoogleMapPause()
        }else {
            onAmapPause()
        }
    }

    /**
     * 关闭定位
     */
    fun onStop() {
        LogUtil.i(TAG, "onStop...")
        isLocationAlive = LIFE_ON_STOP
        if (isGoogleMap) {
            onGoogleMapPause()
            // The fused client and request are rebuilt by the next onStart; mGoogleApiClient is
            // only disconnected and then reused.
            mFusedLocationClient = null
            mLocationRequest = null
        } else  {
            onAmapPause()
            locationClient?.onDestroy()//销毁定位客户端，同时销毁本地定位服务。
            locationClient = null
            option = null
        }
    }

    private fun onAmapPause() {
        LogUtil.i(TAG, "onAmapPause...")
        locationClient?.stopLocation()//停止定位后，本地定位服务并不会被销毁
    }

    private fun onGoogleMapPause() {
        LogUtil.i(TAG, "onGoogleMapPause...")
        // This ends the updates started in startGoogleLocation; it is skipped once onStop has
        // nulled the fused client.
        mFusedLocationClient?.removeLocationUpdates(mLocationCallback)
        LogUtil.i(TAG, "onGoogleMapPause...mGoogleApiClient?.isConnected: ${mGoogleApiClient?.isConnected},mGoogleApiClient?.isConnecting: ${mGoogleApiClient?.isConnecting}")

        // Disconnecting also cancels a pending connect, so onConnected cannot restart updates
        // later.
        if(mGoogleApiClient?.isConnected!! || mGoogleApiClient?.isConnecting!!) {// 已经连接到googleApiClient，因此请停止尝试重新连接
            mGoogleApiClient?.disconnect()
        }
    }

    fun onDestroy() {
        onStop()
        // The singleton keeps context and mGoogleApiClient after this.
        setEventBus(false)
    }


    private fun initAmapLocation() {
        // 高德地图定位
        LogUtil.i(TAG, "initAmapLocation...")
        try {
            option = AMapLocationClientOption()
            /**
             * @getLocationMode() 获取定位模式
             * @Device_Sensors 仅设备模式
             * @Battery_Saving 低功耗模式
             * @Hight_Accuracy 高精度模式
             */
            option?.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            option?.isGpsFirst = true
            option?.isNeedAddress = false
            // One fix per start; combined with onPause in sendEventBus, each resume yields at most
            // one posted live location.
            option?.isOnceLocation = true
            option?.isOnceLocationLatest = true

            /**
             * 设置定位协议,可选值:AMapLocationClientOption.AMapLocationProtocol.HTTP和AMapLocationClientOption.AMapLocationProtocol.HTTPS。
             */
            AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTPS)
            option?.isSensorEnable = false
            option?.isWifiScan = true
            option?.isLocationCacheEnable = true
            locationClient?.setLocationOption(option)
        } catch (e: Exception) {
            // A configuration error is only printed, and the client keeps whatever option it
            // already had.
            e.printStackTrace()
        }
    }

    fun getGoogleMapLastLocation() {
        LogUtil.i(TAG, "getGoogleMapLastLocation...")
        // After onStop nothing is fetched, so a stopped session posts no cached location.
        if(isLocationAlive == LIFE_ON_STOP) {
            return
        }
        // Uses its own fused client, so this works even while mFusedLocationClient is null.
        val locationClient = LocationServices.getFusedLocationProviderClient(context!!)
        locationClient.getLastLocation().addOnSuccessListener(object : OnSuccessListener<Location>{
            override fun onSuccess(location: Location?) {
                if (location != null) {
                    val latitude = location.getLatitude()
                    val longitude = location.getLongitude()
                    postCachedLocation(latitude, longitude)
                }
            }
        }).addOnFailureListener(object : OnFailureListener{
            override fun onFailure(e: java.lang.Exception) {
                LogUtil.i("MapDemoActivity", "Error trying to get last GPS location")
                e.printStackTrace()
            }
        })

    }

    private val mLocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult?) {
            // A null result or missing lastLocation maps to 0.0,0.0, which sendEventBus drops.
            sendEventBus(locationResult?.lastLocation?.latitude?: 0.0, locationResult?.lastLocation?.longitude?: 0.0)
        }
    }

    private fun startGoogleLocation() {
        LogUtil.i(TAG, "startGoogleLocation...")
        // Without permission the client stays connected, but no updates are requested.
        if(!DeviceUtil.checkLocationPermission(context)) {
            return
        }
        if (isFirstEnter) {
            getGoogleMapLastLocation()
            isFirstEnter = false
        }
        // Results are delivered on the looper of the thread that runs this call.
        mFusedLocationClient?.requestLocationUpdates(//requestLocationUpdates()方法，接收一个LocationRequest对象和一个LocationCallback回调。调用这个方法之后，定位回调就开始执行了。
                mLocationRequest,
                mLocationCallback,
                Looper.myLooper())// 请求位置信息更新
    }


    /**
     * Unlike sendEventBus, this does not pause, so live updates continue after a cached post. For
     * example, 10.0,20.0 is posted, while 0.0,0.0 from a missing cache is not.
     */
    private fun postCachedLocation(latitude: Double, longitude: Double) {
        if (latitude == 0.0 && longitude == 0.0) {
            return
        }
        EventBus.getDefault().postSticky(LocationInfo(latitude, longitude))
    }

    private fun sendEventBus(latitude: Double, longitude: Double) {
        LogUtil.i(TAG, "sendEventBus---getLatitude: $latitude ,getLongitude: $longitude,isGoogleMap: $isGoogleMap")
        // The 0.0, 0.0 sent on failures or a missing fix is dropped here; any other point is posted.
        if(latitude == 0.0 && longitude == 0.0) {//  经度：如果是东经，东经是真实的东经-测试时偶尔会算出来经度为0.0而纬度不为零，那就需要容错处理
            return
        }
        // A sticky post means subscribers that register later still receive the latest
        // LocationInfo.
        EventBus.getDefault().postSticky(LocationInfo(latitude, longitude))
        // This sets the state to onPause and stops further fixes until the next onResume.
        onPause()
    }

    /**
     * Runs on the main thread; only the restart message acts, and a null event matches nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeWeatherType(event: UIModuleCallBackInfo?) {
        when (event?.msgType) {
            "MSG_TYPE_RESTART_LOCATION" -> {//  3min获取不到定位
                LogUtil.i(TAG, "3min获取不到定位,切换定位方式,isGoogleMap: $isGoogleMap")
                resetLocation()
            }
        }
    }
}
