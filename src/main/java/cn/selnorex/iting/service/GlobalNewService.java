/*
 * Keeps the watch companion app's background work running as a foreground service, started once
 * and restarted sticky. onCreate starts data sync, the Bluetooth service, broadcast receivers,
 * remote find-phone and brightness handlers and EventBus subscription, and onDestroy undoes them.
 * EventBus messages drive data sync, push registration, device-init checks and weather. Weather
 * flows from requestWeather, through either a location lookup (onLocationUpdate or
 * onTimeOutLocate) or a place-id lookup, into mServerCallBack, which converts the forecast to
 * Bluetooth packets; mBluetoothCallback then records the sync time. A main-looper Handler runs the
 * delayed notification-listener checks and device-init checks, and the find-phone code shares the
 * audio, vibrator and media player state that stopVibratorAlarm resets.
 */
package cn.selnorex.iting.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import cn.selnorex.baselib.bean.WeatherInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.mode.WeatherBT;
import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.EventBusMsg;
import cn.selnorex.iting.data.GlobalValue;
import cn.selnorex.iting.data.PublicConstant;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.messagepush.NotificationPushService;
import cn.selnorex.iting.ui.activity.LoginActivity;
import cn.selnorex.iting.ui.activity.PhoneFindActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.iting.utils.NetWorkUtils;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PBluetoothScan;
import cn.selnorex.presenter.implement.POta;
import cn.selnorex.presenter.implement.POther;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.interfaces.IRemoteBrightnessChangeControl;
import cn.selnorex.presenter.interfaces.IRemoteFindPhotoControl;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVBluetoothScanCall;
import cn.selnorex.presenter.interfaces.PVOtaCall;
import cn.selnorex.presenter.interfaces.PVOtherCall;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.interfaces.PVServerCall;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.interfaces.RequestWeatherCallback;
import cn.selnorex.presenter.logic.NetOTA;
import cn.selnorex.presenter.mode.LocationMode;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.mode.Weather;
import cn.selnorex.presenter.remotecontrol.RemoteControlManager;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.DeviceUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.ModeConvertUtil;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.server.mode.device.GetWeatherNet;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implementing WeatherLocationGather.CallBack routes the result of the location request started in
 * requestWeather back to onLocationUpdate or onTimeOutLocate.
 */
public class GlobalNewService extends Service implements WeatherLocationGather.CallBack {

    private final static String TAG = "GlobalNewService";
    /**
     * Id of the ongoing notification passed to startForeground, which Android requires to be
     * non-zero.
     */
    private int FOREGROUND_ID = 1;
    /**
     * Set to the application context in onCreate before init() runs, because
     * registerBluetoothState, startForegroundNotify and initMedia all use it.
     */
    private Context context=null;
    /**
     * Presenter singletons through which all Bluetooth, OTA, scan, remote-control, settings and
     * server calls are made.
     */
    private PVBluetoothCall pvBluetoothCall=PBluetooth.INSTANCE;
    private PVOtaCall pvOtaCall=POta.INSTANCE;
    private PVBluetoothScanCall pvBluetoothScanCall=PBluetoothScan.INSTANCE;
    private PVOtherCall pvOtherCall=POther.INSTANCE;
    private PVSPCall pvSpCall=PSP.INSTANCE;
    private PVServerCall pvServerCall=PServer.INSTANCE;
    /**
     * Selects the ring in playAlarm: -1 means nothing plays, startFindPhone sets 4, and a failed
     * start with 4 falls back to 1 and retries once.
     */
    private int alarmType = -1;
    /**
     * True while the looping ring plays, so a repeated find request does not restart the player;
     * stopVibratorAlarm clears it.
     */
    private boolean isPlayRingFlag =false;
    /**
     * Created lazily by initMedia and released and nulled by stopVibratorAlarm, so each new find
     * request gets a fresh player.
     */
    private MediaPlayer mediaPlayer=null;
    private Vibrator vibrator =null;
    /**
     * Makes onStartCommand show the foreground notification only on the first start after
     * onCreate.
     */
    private boolean isServiceStarted=false;
    private AudioManager audioMgr = null;
    private PendingIntent pendingIntentYes=null;
    /**
     * Registered in onCreate for the three notification broadcast actions and unregistered in
     * onDestroy.
     */
    private NotificationReceiver mNotificationReceiver=new NotificationReceiver();
    private DataSyncService mDataSynService=null;
    private NotificationPushService mNotificationPushService=null;
    /**
     * Time of the last find-phone stop, written by endFindPhone and by the close intent in
     * onStartCommand; startFindPhone ignores starts within 3 s of it.
     */
    private long mLastStopFindPhoneTime=0;
    private WeatherLocationGather weatherLocationGather;


    /**
     * Returns null, so clients can only start this service, not bind to it.
     */
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Registered with the presenter in init() and cleared with null in onDestroy, so the watch can
     * start and stop ringing only while the service lives.
     */
    private IRemoteFindPhotoControl iRemoteFindPhotoControl=new IRemoteFindPhotoControl() {
        @Override
        public void startFindPhone() {
            //开始查找手机
            LogUtil.i(TAG,"startFindPhone");
            //未绑定设备，直接返回
            if(!AppUtils.hasBindDevice()){
                return;
            }
            // Debounce: if the phone stopped ringing at time t, a start at t+2000 ms is dropped
            // and one at t+3000 ms goes ahead; Math.abs also drops starts when the clock moved
            // back by under 3 s.
            if(Math.abs(System.currentTimeMillis()-mLastStopFindPhoneTime)<3*1000){
                return;
            }
            try{
                // System services are fetched once and kept in fields, because stopVibratorAlarm
                // needs the same vibrator to cancel it.
                if(audioMgr==null) {
                    audioMgr=(AudioManager) GlobalNewService.this.getSystemService(Context.AUDIO_SERVICE);
                }
                if(vibrator ==null) {
                    vibrator = (Vibrator) GlobalNewService.this.getSystemService(Service.VIBRATOR_SERVICE);
                }
                // The music stream is raised to its maximum because initMedia plays the beep on
                // STREAM_MUSIC.
                int maxVolum = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                //播放铃声。
                audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC,maxVolum, AudioManager.FLAG_PLAY_SOUND);
                //震动
                if(!mIsShocking){
                    // mIsShocking stops a second start from restarting the pattern; repeat index 0
                    // loops it (wait 1000 ms, vibrate 1500 ms) until vibrator.cancel in
                    // stopVibratorAlarm.
                    mIsShocking = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createWaveform(new long[]{1000, 1500}, 0));
                    } else {
                        vibrator.vibrate(new long[]{1000, 1500}, 0);
                    }
                }
                // Marks this as the find-phone ring so playAlarm can fall back to type 1 if
                // starting the player throws.
                alarmType = 4;
                playAlarm();
                // Only bound device types that ask for it, and only while connected, get the
                // response code 0 over Bluetooth.
                IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
                if(device!=null&&device.isNeedResponseStartFindPhone() &&
                        BluetoothUtils.checkBluetoothConnectState(false)){
                    pvBluetoothCall.sendFindPhoneResponse(0); //发送响应
                }
                //打开查找手机的界面
                Intent intent=new Intent(GlobalNewService.this, PhoneFindActivity.class);
                // A service has no activity task, so starting the find screen needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtils.startActivity(GlobalNewService.this,intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public void endFindPhone() {
            LogUtil.i(TAG,"endFindPhone");
            // The stop time is stored before stopping so the 3 s debounce in startFindPhone
            // applies to the next start.
            mLastStopFindPhoneTime=System.currentTimeMillis();
            stopVibratorAlarm();
        }
    };

    private IRemoteBrightnessChangeControl iRemoteBrightnessChangeControl=new IRemoteBrightnessChangeControl() {
        @Override
        public void deviceBrightnessChange(int i) {
            // The new brightness is saved first and then the event is posted, so subscribers that
            // read the setting see the new value.
            pvSpCall.setScreenBrightness(i);
            EventBus.getDefault().post(new UIModuleCallBackInfo("MSG_TYPE_REMOTE_BRIGHTNESS_CHANGE"));
        }
    };
    /**
     * True while the vibration pattern repeats; reset only by stopVibratorAlarm.
     */
    private boolean mIsShocking;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.i(TAG, "431--Service: onCreate  执行了 isServiceStarted: "+isServiceStarted);
        mDataSynService = new DataSyncService();
        // Built before any event can call requestWeather, which dereferences it on the auto-track
        // path.
        weatherLocationGather = new WeatherLocationGather(this);
        mDataSynService.init();
        GoogleFitnessService.init(this);
        isServiceStarted=false;
        IntentFilter intentFilterNotificationReceiver = new IntentFilter("click_global_service_notification");
        intentFilterNotificationReceiver.addAction("close_forground_service_lemovt");
        intentFilterNotificationReceiver.addAction("click_follow_friend_notification");
        registerReceiver(mNotificationReceiver, intentFilterNotificationReceiver);
        // EventBus registration comes before the other setup steps so events posted while they run
        // reach this service.
        setEventBus(true);
        NetOTA.INSTANCE.init();
        context = getApplicationContext();
        NetOTA.INSTANCE.init();
        // Message push starts here only if every requested permission is already granted;
        // otherwise EventBusMsg type 9 starts it later.
        if(EasyPermissions.hasPermissions(this, ConfigUtils.getAllRequestPermissions())){
            PresenterAppContext.INSTANCE.initMessagePush();
        }
        init();
        NetSyncService.INSTANCE.onStart();
        // A watch-side weather request sets the force flag so requestWeather skips its hourly
        // limit; the listener is cleared in onDestroy.
        RemoteControlManager.INSTANCE.setRequestWeatherCallback(new RequestWeatherCallback() {
            @Override
            public void onRequestWeather() {
                LogUtil.i(TAG,"收到天气回调");
                GlobalValue.isForceUpdateWeather = true;
                requestWeather();
            }
        });
        //启动后5S 进行通知权限的检查
        mHandler.sendEmptyMessageDelayed(MSG_START_NOTIFICATION_SERVICE, 5*1000);
    }

    /**
     * Handler message codes: 17 is first posted 5 s after onCreate and re-posted every 60 s until
     * the notification listener runs; 19 is posted 1 s after a Bluetooth connection.
     */
    private static final int MSG_START_NOTIFICATION_SERVICE=17;
    private static final int MSG_INIT_DEVICE=19;

    /**
     * Bound to the main looper so the checks run on the UI thread whatever thread posted them;
     * onDestroy clears its queue and nulls it.
     */
    private Handler mHandler=new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_START_NOTIFICATION_SERVICE:
                    checkNotificationListenerService();
                    break;
                case MSG_INIT_DEVICE:
                    // The link is checked again when the delayed message runs, because it can drop
                    // during the 1 s wait.
                    if(BluetoothUtils.checkBluetoothConnectState(false)){
                        pvBluetoothCall.checkInit(mBluetoothCallback);
                    }
                    break;
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallBackHandle(UIModuleCallBackInfo uiModuleCallBackInfo) {
        // Null events or events without a type are ignored.
        if (uiModuleCallBackInfo == null
                || TextUtils.isEmpty(uiModuleCallBackInfo.msgType)) {
            return;
        }
        switch (uiModuleCallBackInfo.msgType) {
            case "MSG_TYPE_TOKEN_EXPIRED":
                LogUtil.i(TAG, "Token有问题，重新登录");
                //关闭蓝牙
                BluetoothUtils.resetBluetooth();
                // On token expiry Bluetooth is reset and auto-login is turned off before the login
                // screen opens with is_token_error set in a new task; all other activities are
                // finished after it starts.
                SharedPreferenceService.setAutoLogin(false);
                Intent accountIntent = new Intent(this, LoginActivity.class);
                accountIntent.putExtra("is_token_error", true);
                accountIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtils.startActivity(this, accountIntent);
                ActivityUtils.finishOtherActivities(LoginActivity.class);
                break;

            case "MSG_TYPE_GOOGLE_EXPERIENCE":
                LogUtil.i(TAG, "谷歌商店评分");
                break;
            case "MSG_TYPE_CLOSE_FOREGROUND_SERVER":
                // Ends the whole process, this service included.
                AppUtils.killProcess();
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in order: the bound device supports weather, network is up, forced or at
     * least one hour since the last sync, Bluetooth is ready. Only then is a location lookup or a
     * place-id request started.
     */
    private void requestWeather(){
        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        if(device!=null&&device.isSupportWeather()){
            if (!NetWorkUtils.checkNetWork(this)) {
                return;
            }
            //每过一小时同步一次天气; 或者强制更新
            long lastSyncWeatherTime = SharedPreferenceService.getLastSyncWeatherTime();
            // Example: last sync 59 min ago gives 3,540,000 ms, below 3,600,000, so nothing is
            // sent unless forced; Math.abs also counts a last-sync time in the future by its
            // distance.
            boolean shouldUpdateWeather = GlobalValue.isForceUpdateWeather||Math.abs(System.currentTimeMillis()-lastSyncWeatherTime)>=60*60*1000;
            LogUtil.i(TAG, "是否强制更新天气： "+shouldUpdateWeather);
            if(!shouldUpdateWeather){
                LogUtil.i(TAG, "没有到时间点，不更新天气");
                return;
            }
            if(!BluetoothUtils.checkAllBluetoothState(this,false,false)){
                LogUtil.i(TAG,"蓝牙未连接，不更新天气");
                return;
            }
            WeatherInfo weatherInfo=SharedPreferenceService.getWeatherInfo();
            // With no stored settings a default WeatherInfo decides between auto-track and place
            // id.
            if(weatherInfo==null){
                weatherInfo=new WeatherInfo();
            }
            LogUtil.i(TAG, "是否是自定定位天气： "+weatherInfo.isAutoTrack());
            // On the auto-track path the result comes back through onLocationUpdate or
            // onTimeOutLocate, which then ask the server by coordinates.
            if(weatherInfo.isAutoTrack())//自动开启GPS定位天气
                weatherLocationGather.startRequestLocation(this);
            else {
                PServer.INSTANCE.getWeatherByPlaceId(PublicConstant.Companion.getWEATHER_LIST_KEY(),
                        weatherInfo.getPlaceId(), false, mServerCallBack);
            }
        }
    }

    /**
     * Shared by both weather lookups and by push registration; requestType tells the cases apart.
     */
    private PVServerCallback mServerCallBack= new PVServerCallback(){
        @Override
        public void onSuccess(PVServerCallback.RequestType requestType) {
            // The no-body overload forwards to the main handler with a null response.
            onSuccess(null, requestType);
        }

        @Override
        public void onSuccess(BaseResponse baseResponse, PVServerCallback.RequestType requestType) {
            // Settings are read again at response time, so a mode change made while the request
            // ran is taken into account below.
            WeatherInfo weatherInfo = SharedPreferenceService.getWeatherInfo();
            if(weatherInfo==null) weatherInfo=new WeatherInfo();
            if (requestType == RequestType.GET_WEATHER_BY_PLACE_ID||
                    requestType==RequestType.GET_WEATHER_BY_LOCATION) {
                LogUtil.i(TAG, "获取天气信息成功");
                // Both weather request types are handled as returning GetWeatherNet.
                GetWeatherNet weatherNet = (GetWeatherNet) baseResponse;
                Weather weather = new Weather();
                weather.forecastList.clear();
                weather.setForecastList(weatherNet.forecast);
                weather.setCondition(weatherNet.condition,false);
                weather.location = weatherNet.location;
                weather.city = weatherNet.location.city;
                // If the watch disconnected while the request ran, the forecast is dropped and the
                // last sync time stays unchanged, so the next call tries again.
                if(!BluetoothUtils.checkBluetoothConnectState(false)){
                    return;
                }
                // A response is sent only if it matches the current mode, for example a place-id
                // result arriving after the user turned on auto-track is dropped.
                if(weatherInfo.isAutoTrack()&&requestType==RequestType.GET_WEATHER_BY_LOCATION
                        ||!weatherInfo.isAutoTrack()&&requestType==RequestType.GET_WEATHER_BY_PLACE_ID){
                    IWatchDevice device=WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
                    if(device==null)
                        return;
                    // Devices of type 42AP get one extended weather packet, and all other types
                    // get a list of packets plus the city and unit flag.
                    if("42AP".equals(device.getDeviceType())){
                        WeatherBT weatherBT = ModeConvertUtil.getWeatherNetToWeatherExBT(weatherNet,
                                weather.city, 4);
                        if(weatherBT!=null)PBluetooth.INSTANCE.sendWeatherEx(mBluetoothCallback, weatherBT);
                    }else{
                        List<WeatherBT> mWeatherBTs = ModeConvertUtil.getWeatherNetToWeatherBTList(weather,
                                weatherInfo.getTempType()==0, 4);
                        // An empty or null conversion result sends nothing, so the sync time is
                        // not updated.
                        if (mWeatherBTs != null&&mWeatherBTs.size()>0) {
                            PBluetooth.INSTANCE.sendWeather(mBluetoothCallback, weather.city,
                                    weatherInfo.getTempType()==0, mWeatherBTs);
                        }
                    }
                }
            } else if (requestType == RequestType.PUSH_REGISTER) {
                LogUtil.i(TAG, "推送注册成功");
            }
        }

        @Override
        public void onFail(PVServerCallback.RequestType requestType, int errorCode, String msg) {
            // Failures of every request type end here and are only logged, with no retry.
            LogUtil.i(TAG, "推送注册失败");
        }
    };


    /**
     * Registers the push id with the server only when both the push id and the account id are
     * non-empty and the network is up; the result returns as PUSH_REGISTER in mServerCallBack.
     */
    private void registerPush(){
        String registerId = SharedPreferenceService.getPushRegisterId();
        String accountId=SharedPreferenceService.getAccountId();
        if(TextUtils.isEmpty(registerId)){
            LogUtil.i(TAG, "推送注册ID为空");
            return;
        }
        if(TextUtils.isEmpty(accountId)){
            LogUtil.i(TAG, "账户为空");
            return;
        }
        if(!NetWorkUtils.checkNetWork(this)){
            LogUtil.i(TAG, "网络异常");
            return;
        }
        PServer.INSTANCE.pushRegister(accountId, registerId, "Noisefit X", mServerCallBack);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, while onCreate runs once per service instance.
        LogUtil.i(TAG, "431--Service: onStartCommand  执行了 isServiceStarted: "+isServiceStarted);
        //首次启动时显示前台通知
        if(!isServiceStarted){
            isServiceStarted=true;
            startForegroundNotify();
        }
        // A sticky restart delivers a null intent, which counts as no close request.
        boolean isCloseFindPhone =intent!=null
                &&intent.getBooleanExtra("is_close_find_phone", false);
        if(isCloseFindPhone){
            // Closing from the notification stamps the stop time, as endFindPhone does, so the 3 s
            // debounce also applies here.
            mLastStopFindPhoneTime=System.currentTimeMillis();
            stopVibratorAlarm();
            IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
            // The end command is sent only to connected device types that report
            // isNeedSendEndFindPhone.
            if (BluetoothUtils.checkBluetoothConnectState(false)
                    &&device!=null&&device.isNeedSendEndFindPhone()){
                pvBluetoothCall.controlDevice(mBluetoothCallback,16);
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;//指定服务被系统强行结束后的重新启动方式
    }

    /**
     * 检测通知监听服务有没有打开，如果没打开，则重启
     */
    private void checkNotificationListenerService(){
        // Three outcomes: access not granted (check again in 60 s); granted but not running
        // (disable and re-enable the component so the system binds it again, then check again in
        // 60 s); running (polling stops).
        boolean state = AppUtils.checkNotificationPermission(this, NotificationPushService.class);
        if(state){
            boolean isRunning = NotificationPushService.isRunning();
            if(!isRunning){
                LogUtil.i(TAG, "通知监听打开了，但是服务没有启动，现在重置监听服务");
                PackageManager pm = getPackageManager();
                pm.setComponentEnabledSetting(new ComponentName(this, NotificationPushService.class),
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                pm.setComponentEnabledSetting(new ComponentName(this, NotificationPushService.class),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                // Removing any pending check first keeps at most one check queued.
                mHandler.removeMessages(MSG_START_NOTIFICATION_SERVICE);
                mHandler.sendEmptyMessageDelayed(MSG_START_NOTIFICATION_SERVICE, 60*1000);
            }else{
                LogUtil.i(TAG, "推送服务启动成功");
            }
        }else {
            LogUtil.i(TAG, "通知监听器没有打开");
            mHandler.removeMessages(MSG_START_NOTIFICATION_SERVICE);
            mHandler.sendEmptyMessageDelayed(MSG_START_NOTIFICATION_SERVICE, 60*1000);
        }
    }



    //设置前台服务，防止app被杀死
    private NotificationCompat.Builder builder = null;
    /**
     * Requires context to be set, which onCreate does before the first onStartCommand calls this.
     */
    private void startForegroundNotify() {
        LogUtil.i(TAG, "startForegroundNotify");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8+ the notification must belong to a channel, and this id must match the
            // one given to the builder below.
            NotificationChannel channel = new NotificationChannel("com.kjtech.app.N1",
                    "Channel One", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true); //是否在久按桌面图标时显示此渠道的通知
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(
                    Service.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
        PendingIntent pendingIntent;
        Intent openGlobalServiceIntent = new Intent("click_global_service_notification");
        // Tapping the notification body sends the click_global_service_notification broadcast that
        // mNotificationReceiver listens for.
        pendingIntent = PendingIntent.getBroadcast(context, 0, openGlobalServiceIntent, 0);
        Bundle bundleYes = new Bundle();
        bundleYes.putInt("broadcast_key", 1);
        Intent intentYes = new Intent();
        intentYes.setAction("close_forground_service_lemovt");
        intentYes.putExtras(bundleYes);
        // The stop action uses request code 12345, distinct from the 0 above, so the two
        // PendingIntents stay separate; FLAG_UPDATE_CURRENT refreshes the broadcast_key extra on
        // an existing one.
        pendingIntentYes = PendingIntent.getBroadcast(context, 12345, intentYes, PendingIntent.FLAG_UPDATE_CURRENT);
        // setOngoing keeps the notification from being swiped away, and setWhen(0) gives it a
        // fixed timestamp.
        builder = new NotificationCompat.Builder(context, "com.kjtech.app.N1")
                .setContentTitle(getString(R.string.launcher_name)).setTicker(getString(R.string.launcher_name))
                .setContentText(AppUtils.updateAppName(R.string.app_is_running, this))
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.gonosie_logo))
                .setSmallIcon(R.mipmap.foreground_apk)
                .setContentIntent(pendingIntent)//获取PendingIntent
                .addAction(R.mipmap.foreground_apk_64,
                        AppUtils.updateAppName(R.string.stop_app_capital, this), pendingIntentYes)//关闭APP
                .setOngoing(true)//设置常驻
                .setWhen(0);
        // If building or starting foreground throws, the error is printed and the service runs
        // without a foreground notification.
        try {
            Notification notification = builder.build();
            startForeground(FOREGROUND_ID, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Bluetooth service starts before the state receiver is registered, then both
     * remote-control handlers are registered with the presenter.
     */
    private void init(){
        LogUtil.i(TAG,"准备开启服务...");
        //开启蓝牙服务..
        PBluetooth.INSTANCE.startService();
        //监听蓝牙的广播
        registerBluetoothState();
        //查找手机
        pvOtherCall.registerRemoteFindPhone(iRemoteFindPhotoControl);
        pvOtherCall.registerRemoteBrightnessChange(iRemoteBrightnessChangeControl);
    }
    /**
     * Called with true in onCreate and false in onDestroy; the two calls must stay paired.
     */
    private void setEventBus(boolean isRegister){
        CommonUtil.setEventBus(isRegister,this);
    }

    /**
     * 蓝牙开关、语言和时间变化的广播接收器
     */
    private BroadcastReceiver mGattUpdateReceiver=new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                final String action = intent.getAction();
                //监听蓝牙开/关的操作
                if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
                    if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,-1) == BluetoothAdapter.STATE_OFF) {
                        // On Bluetooth off the steps run in order: queued commands are dropped,
                        // scanning stops, OTA is told, the link is closed, the service ends, the
                        // sync flag is cleared and UI subscribers are told.
                        LogUtil.i(TAG, "蓝牙断开了");
                        PBluetooth.INSTANCE.clearSendCommand();
                        pvBluetoothScanCall.stopScan();
                        pvOtaCall.onBluetoothClose();
                        pvBluetoothCall.disConnect();
                        pvBluetoothCall.endService();
                        GlobalValue.isSyncBluetoothData=false;
                        EventBus.getDefault().post(
                                new UIModuleCallBackInfo("MSG_TYPE_BLUETOOTH_OFF"));
                    }else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,-1) == BluetoothAdapter.STATE_ON) {
                        // On Bluetooth on, UI subscribers are told, the service restarts, and
                        // reconnection is tried only when location permission is held and GPS is
                        // on.
                        EventBus.getDefault().post(
                                new UIModuleCallBackInfo("MSG_TYPE_BLUETOOTH_ON"));
                        LogUtil.i(TAG, "蓝牙开启了");
                        //开启蓝牙服务..
                        pvBluetoothCall.startService();
                        //判断是否有打开GPS的权限和是否已经打开了GPS
                        if(DeviceUtil.checkGPSPermission(GlobalNewService.this)&&DeviceUtil.checkGPSStatus(context)) {
                            //延时1S后扫描连接设备
                            mHandler.postDelayed(new Runnable(){
                                @Override
                                public void run() {
                                    // One second later any running scan is stopped, and a
                                    // scan-based connect starts using the bound device type's
                                    // flag; nothing happens if no device type is bound.
                                    pvBluetoothScanCall.stopScan();
                                    IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
                                    if(device!=null){
                                        pvBluetoothCall.connectByScan(device.isNeedSend03ToDevice());
                                    }
                                }
                            },1000);
                        }
                    }
                }else if(Intent.ACTION_LOCALE_CHANGED.equals(action)){
                    //如果用户切换语言，立即结束进程
                    LogUtil.i(TAG,"语言切换了");
                    // A language change ends the process so it restarts with the new locale.
                    AppUtils.killProcess();
                }else if (Intent.ACTION_TIMEZONE_CHANGED.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_DATE_CHANGED.equals(action)) {
                    LogUtil.i(TAG,"时间改变了");
                    // Time, date and zone changes post EventBusMsg type 3; this service's own
                    // handler has no case for 3.
                    EventBus.getDefault().post(new EventBusMsg(3));
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * 注册蓝牙状态
     */
    private void registerBluetoothState(){
        // Registered through the application context and unregistered through the same context in
        // onDestroy; priority 1000 is the highest usual receiver priority.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        intentFilter.setPriority(1000);//一般也会设置最大值，即：1000
        context.registerReceiver(mGattUpdateReceiver,intentFilter);
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "----停止服务...");
        // Teardown reverses onCreate: sync services, location, push, EventBus, remote handlers and
        // the weather callback.
        mDataSynService.destroy();
        NetSyncService.INSTANCE.onStop();
        weatherLocationGather.stopLocation();
        PresenterAppContext.INSTANCE.onExitPush();
        setEventBus(false);
        // Passing null unregisters the handlers so the presenter no longer calls into this
        // destroyed service.
        pvOtherCall.registerRemoteFindPhone(null);
        pvOtherCall.registerRemoteBrightnessChange(null);
        RemoteControlManager.INSTANCE.setRequestWeatherCallback(null);
        try{
            // Unregistering is wrapped in a try block so an exception here does not stop the rest
            // of the teardown.
            context.unregisterReceiver(mGattUpdateReceiver);
        }catch (Exception e){

        }
        unregisterReceiver(mNotificationReceiver);
        // Clears pending notification checks, device-init checks and the delayed reconnect
        // runnable before the handler is nulled.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        isServiceStarted=false;
        // true also removes the foreground notification.
        stopForeground(true);//清除前台服务通知
        // Stops any find-phone ring and vibration still active.
        stopVibratorAlarm();
        super.onDestroy();

    }
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Only logs, so the service keeps running after the app's task is swiped away.
        super.onTaskRemoved(rootIntent);
        LogUtil.i(TAG, "onTaskRemoved执行了...");
    }

    /**
     * 蓝牙连接事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusMsg(String msgEvent) {
        // Only the connected event is handled; other strings and empty strings are ignored.
        if (!TextUtils.isEmpty(msgEvent)) {
            if (msgEvent.equals("cn.selnorex.bluetooth.connected")) {
                //当蓝牙连接上后，进行检查是否需要解绑，需要则断开
                pvBluetoothScanCall.stopScan();
                //或者获取当前设备， 根据设备类型，来处理设备的初始化情况
                LogUtil.i(TAG,"蓝牙已经连接上，开始检查是否需要解绑");
                IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
                if(device == null){
                    return;
                }
                // The init check runs only for device types that need it and only with a bound
                // device; pending checks are removed first, so several connect events in quick
                // succession lead to a single check 1 s after the last.
                if (device.isNeedCheckInit() && AppUtils.hasBindDevice()) {
                    mHandler.removeMessages(MSG_INIT_DEVICE);
                    mHandler.sendEmptyMessageDelayed(MSG_INIT_DEVICE, 1000);
                }
            }
        }
    }

    private PVBluetoothCallback mBluetoothCallback=new PVBluetoothCallback(){
        @Override
        public void onSuccess(Object[] responseValues, int cmd, int errorCode, String errorMsg, BluetoothCommandType bluCmdType) {
            // A successful weather send clears the force flag and stores the time, so the next
            // hourly limit counts from this send.
            if(bluCmdType==BluetoothCommandType.SEND_WEATHER){
                GlobalValue.isForceUpdateWeather=false;
                SharedPreferenceService.setLastSyncWeatherTime(System.currentTimeMillis());
            }else if(bluCmdType==BluetoothCommandType.CHECK_INIT){
                // The CHECK_INIT result in responseValues[0] is cast to boolean; false unpairs the
                // device on the server (no callback) and locally.
                boolean isInit = (boolean) responseValues[0];
                if (!isInit) {
                    LogUtil.i(TAG, "设备初始化未完成，跳转至未绑定");
                    pvServerCall.unPair(null);
                    AppUtils.unPairDevice(GlobalNewService.this);
                } else {
                    LogUtil.i(TAG, "设备初始化完成");
                }
            }
        }
        @Override
        public void onFail(String errorMsg, BluetoothCommandType bluCmdType) {

        }
    };

    @Override
    public void onLocationUpdate(LocationMode location) {
        // Asks the server for weather at the reported coordinates in the app's language; the
        // answer comes back as GET_WEATHER_BY_LOCATION.
        PServer.INSTANCE.getWeatherByLocation(location.getLatitude(), location.getLongitude(), CommonUtil.returnLanguage(), mServerCallBack);
    }

    @Override
    public void onTimeOutLocate() {
        // On timeout the last known location is used if there is one; otherwise no request is made
        // until weather is requested again.
        if (weatherLocationGather.getLastLocation() != null) {
            LocationMode location = weatherLocationGather.getLastLocation();
            PServer.INSTANCE.getWeatherByLocation(location.getLatitude(), location.getLongitude(), CommonUtil.returnLanguage(), mServerCallBack);
        }
    }

    /**
     * 事件监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusMsg(EventBusMsg event) {
        if (event == null) {
            return;
        }
        // Type 0 syncs data and weather, 4 syncs weather only, 6 registers push, 9 starts message
        // push after permission is granted, 8 uploads workouts; other types are ignored.
        switch (event.getMsgType()) {
            case 0:
                LogUtil.i(TAG, "收到同步消息，开始同步数据");
                mDataSynService.syncData();
                requestWeather();
                break;

            case 4:
                LogUtil.i(TAG, "收到同步天气信息，开始同步天气");
                requestWeather();
                break;

            case 6:
                LogUtil.i(TAG, "收到推送注册消息，开始注册推送");
                registerPush();
                break;

            case 9:
                LogUtil.i(TAG, "用户授予手动");
                PresenterAppContext.INSTANCE.initMessagePush();
                break;
            case 8:
                WorkoutUploadService.INSTANCE.upload();
                break;
        }
    }


    private void playAlarm() {
        try {
            // Returns at once while already ringing or when no alarm type is set.
            if(isPlayRingFlag||alarmType == -1){
                return;
            }
            LogUtil.i(TAG, "准备播放铃声");
            initMedia();
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
            isPlayRingFlag =true;
        } catch (Exception e) {
            // If starting the find-phone ring throws, the type changes to 1 and playAlarm runs
            // once more; a second failure is only printed, because the type is no longer 4.
            LogUtil.i(TAG, "播放音乐异常...");
            if (alarmType == 4) {
                alarmType = 1;
                playAlarm();
            }else {
                e.printStackTrace();
            }
        }
    }
    /**
     * Creates the beep player from the raw resource only when none exists; MediaPlayer.create
     * returns null on failure, and the exception that follows is caught in playAlarm.
     */
    private void initMedia() {
        int rid;
        rid = R.raw.beep;
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(context, rid);
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

    }
    /**
     * The flags are cleared first so the next find request can ring and vibrate again; the player
     * is released and nulled and the vibrator canceled, and both are null-checked, so it can also
     * be called when nothing is playing.
     */
    private void stopVibratorAlarm() {
        isPlayRingFlag =false;
        mIsShocking = false;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(false);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
