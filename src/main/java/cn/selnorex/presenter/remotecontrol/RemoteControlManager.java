/*
 * Routes commands from a connected device to whichever phone-side listener is registered, and
 * sends quick-reply SMS messages for the device. init takes the application context, builds the
 * quick-reply repository, hands the anonymous command handler to RemoteControlSend and registers
 * receivers for SMS sent and delivered results; unregister removes those receivers once. Most
 * command methods forward to their listener only when one is set and otherwise do nothing, so
 * listeners can be registered before or after init. A reply request stores sendType, lets
 * QuickReplyRepository resolve number and body, then sends the SMS, and the sent receiver reports
 * the outcome back through PBluetooth.
 */
package cn.selnorex.presenter.remotecontrol;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import cn.selnorex.bluetooth.implement.RemoteControlSend;
import cn.selnorex.bluetooth.interfaces.IRemoteControlCommand;
import cn.selnorex.messagepush.model.MPBluetoothDevice;
import cn.selnorex.presenter.BaseDataListener;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.CalibrationCallback;
import cn.selnorex.presenter.interfaces.IRemoteBrightnessChangeControl;
import cn.selnorex.presenter.interfaces.IRemoteDeviceWorkoutGetGPS;
import cn.selnorex.presenter.interfaces.IRemoteFindPhotoControl;
import cn.selnorex.presenter.interfaces.IRemoteTakePhotoControl;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.interfaces.RequestWeatherCallback;
import cn.selnorex.presenter.mode.SMSMode;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.repository.QuickReplyRepository;
import cn.selnorex.presenter.util.DeviceUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.workout.model.WorkoutBluetoothDevice;

import org.greenrobot.eventbus.EventBus;

/**
 * The single enum constant makes one process-wide instance, so every field below is state shared
 * by all callers of INSTANCE.
 */
public enum RemoteControlManager {

    INSTANCE;

    private static final String TAG = RemoteControlManager.class.getSimpleName();

    /**
     * Action of the sent-result broadcast; sentIntent in sendSMS and the filter in
     * registerSMSReceiver must use the same string or mSMSReceiver never fires.
     */
    private static final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    /**
     * Action used both for the delivery PendingIntent and for the mSMSDeliver filter; the two have
     * to match.
     */
    String SMS_DELIVERED = "SMS_DELIVERED";

    private Context context;

    private CalibrationCallback mCalibrationCallback;
    private MPBluetoothDevice.IRemoteMusicControl iRemoteMusicControl;
    private MPBluetoothDevice.IRemotePhoneControl iRemotePhoneControl;
    private IRemoteTakePhotoControl iRemoteTakePhotoControl;
    private IRemoteFindPhotoControl iRemoteFindPhotoControl;
    private IRemoteDeviceWorkoutGetGPS iRemoteDeviceWorkoutGetGPS;
    private IRemoteBrightnessChangeControl iRemoteBrightnessChangeControl;
    private WorkoutBluetoothDevice.IRemoteWorkoutLocationControl workoutLocationListener;
    private RequestWeatherCallback mWeatherCallback;

    /**
     * Guards unregister so the receivers are unregistered at most once per init, since
     * unregistering a receiver that is not registered throws IllegalArgumentException; init sets
     * it back to false.
     */
    private boolean  startUnRegister;

    private QuickReplyRepository quickReplyRepository;

    /**
     * If no context is available yet it returns before anything is registered, so init must be
     * called again once PresenterAppContext has a context.
     */
    public void init() {
        context = PresenterAppContext.INSTANCE.getContext();
        if (context == null)
            return;
        // The repository gets the power context, which is a different getter from the context used
        // for receivers and activities.
        quickReplyRepository = new QuickReplyRepository(PresenterAppContext.INSTANCE.getPowerContext());
        // 注册遥控指令回调
        RemoteControlSend.INSTANCE.registerRemoteControl(iRemoteControlCommand);
        // Cleared after registration so that the next unregister call actually removes the
        // receivers registered just below.
        startUnRegister = false;
        // 注册短信相关广播
        registerSMSReceiver();
    }

    private void registerSMSReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SENT_SMS_ACTION);
        context.registerReceiver(mSMSReceiver, filter);
        context.registerReceiver(mSMSDeliver, new IntentFilter(SMS_DELIVERED));
    }

    public void registerRemoteTakePhoto(IRemoteTakePhotoControl iRemoteTakePhotoControl) {
        this.iRemoteTakePhotoControl = iRemoteTakePhotoControl;
    }

    public void registerRemoteFindPhone(IRemoteFindPhotoControl iRemoteFindPhotoControl) {
        this.iRemoteFindPhotoControl = iRemoteFindPhotoControl;
    }

    public void registerWorkoutGetGps(IRemoteDeviceWorkoutGetGPS iRemoteDeviceWorkoutGetGPS) {
        this.iRemoteDeviceWorkoutGetGPS = iRemoteDeviceWorkoutGetGPS;
    }

    public void registerWorkoutLocationListener(WorkoutBluetoothDevice.IRemoteWorkoutLocationControl workoutLocationListener) {
        this.workoutLocationListener = workoutLocationListener;
    }

    public void setRequestWeatherCallback(RequestWeatherCallback mWeatherCallback) {
        this.mWeatherCallback = mWeatherCallback;
    }

    public void setCalibrationCallback(CalibrationCallback callback) {
        this.mCalibrationCallback = callback;
    }

    /**
     * The try block also covers the case where init returned early and context is null; the
     * exception is printed and nothing else happens. After one call the flag stays true, so later
     * calls do nothing until init runs again.
     */
    public void unregister() {
        try {LogUtil.i(TAG,"MainActivity 执行 unregister()");
            if (!startUnRegister) {
                startUnRegister = true;
                context.unregisterReceiver(mSMSReceiver);
                context.unregisterReceiver(mSMSDeliver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the broadcast fired by sentPI in sendSMS; getResultCode carries the SmsManager
     * outcome. RESULT_OK reports success with the type stored by the latest sendReply, and every
     * other code sends one fixed failure response.
     */
    private final BroadcastReceiver mSMSReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context _context, Intent intent) {
            try {
                // The number is the extra attached to sentIntent and is used only for the log
                // line.
                String phoneNum = intent.getStringExtra("KEY_PHONENUM");
                int resultCode = getResultCode();
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        LogUtil.e(TAG, "回复: Send Message to " + phoneNum + " success!");
                        pvBluetoothCall.sendReplyResponse(sendType, true);
                        break;
                    default:
                        LogUtil.e(TAG, "回复: Send Message to " + phoneNum + " fail!");
                        pvBluetoothCall.sendResponse(1, -24);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Delivery reports are only logged and nothing is sent back to the device; result codes other
     * than RESULT_OK and RESULT_CANCELED produce no log at all.
     */
    private final BroadcastReceiver mSMSDeliver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context _context, Intent intent) {
            int resultCode = getResultCode();

            switch (resultCode) {
                case Activity.RESULT_OK:
                    LogUtil.i(TAG, "短信回复送达成功---sendType: " + sendType);
                    break;
                case Activity.RESULT_CANCELED:
                    LogUtil.i(TAG, "短信回复送达不成功---sendType: " + sendType);
                    break;
            }
        }
    };

    /**
     * Without SMS permission it only logs and the device gets no response. A successful call only
     * queues the message; the outcome arrives later through mSMSReceiver, while an exception
     * thrown here is reported right away with the same failure response.
     */
    private void sendSMS(String num, String smsContent) {
        // 发送权限检查
        if (DeviceUtil.checkSMSPermission(context)) {
            try {
                // 发送短信状态：判断服务端是否发送短信
                Intent sentIntent = new Intent(SENT_SMS_ACTION);
                sentIntent.putExtra("KEY_PHONENUM", num);
                // Request code 100 with FLAG_ONE_SHOT, so this PendingIntent can be fired only
                // once; it broadcasts SENT_SMS_ACTION with the number as an extra.
                PendingIntent sentPI = PendingIntent.getBroadcast(context, 100, sentIntent, PendingIntent.FLAG_ONE_SHOT);
                // Request code 0 and no flags; it broadcasts SMS_DELIVERED to mSMSDeliver.
                PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(SMS_DELIVERED), 0);
                SmsManager sms = SmsManager.getDefault();
                LogUtil.i(TAG, "回复--------num : " + num + " body : " + smsContent);
                // A null service-center address makes SmsManager use the default one.
                sms.sendTextMessage(num, null, smsContent, sentPI, pi);
            } catch (Exception e) {
                LogUtil.i(TAG, "短信回复有异常...");
                pvBluetoothCall.sendResponse(1, -24);
            }
        } else {
            LogUtil.i(TAG, "短信回复没有权限...");
        }
    }

    /**
     * Only read in the sendReplyContent log; this class never assigns it, so that log prints 0.
     */
    private int crcValueKey;
    /**
     * Written by sendReply and read by both receivers when the result broadcast arrives.
     */
    private int sendType;
    //上次发信息的手机号
    private String lastSMSNumber = "";

    /**
     * Public so callers outside the command handler can end a call; it is a no-op when no phone
     * control is registered.
     */
    public void rejectCall() {
        if (iRemotePhoneControl != null)
            iRemotePhoneControl.rejectCall();
    }

    public void acceptCall() {
        if (iRemotePhoneControl != null)
            iRemotePhoneControl.acceptCall();
    }

    /**
     * Channel for sending results back to the device; pvspCall below stores the SOS time.
     */
    private PVBluetoothCall pvBluetoothCall = PBluetooth.INSTANCE;
    private PVSPCall pvspCall = PSP.INSTANCE;
    /**
     * The handler passed to RemoteControlSend in init. Methods with empty bodies ignore those
     * commands.
     */
    private IRemoteControlCommand iRemoteControlCommand = new IRemoteControlCommand() {
        @Override
        public void setPhoneNextSong() {
            LogUtil.i(TAG, "音乐管理者:设置手机下一曲");
            if (iRemoteMusicControl != null) {
                iRemoteMusicControl.setPhoneNextSong();
            }
        }

        @Override
        public void setPhonePreSong() {
            LogUtil.i(TAG, "音乐管理者:设置手机上一曲");
            if (iRemoteMusicControl != null) {
                iRemoteMusicControl.setPhonePreSong();
            }
        }

        @Override
        public void setPhonePlay() {
            LogUtil.i(TAG, "音乐管理者:设置手机播放");
            if (iRemoteMusicControl != null) {
                iRemoteMusicControl.setPhonePlay();
            }
        }

        @Override
        public void setPhonePause() {
            LogUtil.i(TAG, "音乐管理者:设置手机暂停");
            if (iRemoteMusicControl != null) {
                iRemoteMusicControl.setPhonePause();
            }
        }

        @Override
        public void checkMusicStatus() {
            LogUtil.i(TAG, "音乐管理者:查询音乐状态");
            if (iRemoteMusicControl != null) {
                iRemoteMusicControl.checkMusicStatus();
            }
        }

        @Override
        public void startTakePhoto() {
            if (iRemoteTakePhotoControl != null) {
                LogUtil.i(TAG, "回调开始拍照");
                iRemoteTakePhotoControl.startTakePhoto();
            }
        }

        @Override
        public void endTakePhoto() {
            if (iRemoteTakePhotoControl != null) {
                LogUtil.i(TAG, "回调结束拍照");
                iRemoteTakePhotoControl.endTakePhoto();
            }
        }

        @Override
        public void startFindPhone() {
            if (iRemoteFindPhotoControl != null) {
                iRemoteFindPhotoControl.startFindPhone();
            }
        }

        @Override
        public void endFindPhone() {
            if (iRemoteFindPhotoControl != null) {
                iRemoteFindPhotoControl.endFindPhone();
            }
        }

        @Override
        public void measureRealHeartRateFail() {

        }

        @Override
        public void endRectify() {
            LogUtil.i(TAG, "结束调整机型");
            if (mCalibrationCallback != null)
                mCalibrationCallback.onEnd();
        }

        @Override
        public void rectifyHour() {

        }

        @Override
        public void rectifyMin() {

        }

        @Override
        public void requestSyncData() {

        }

        @Override
        public void requestSyncWeather() {
            LogUtil.i(TAG, "请求天气");
            if (mWeatherCallback != null)
                mWeatherCallback.onRequestWeather();
        }

        @Override
        public void requestAGPSData() {

        }

        // The percentage is passed through unchanged, with no range check here.
        @Override
        public void setPhoneVolumes(int percentage) {
            if (iRemoteMusicControl != null) {
                iRemoteMusicControl.setPhoneVolumes(percentage);
            }
        }

        @Override
        public void setPhoneVolumesIncrease() {
            LogUtil.i(TAG, "setPhoneVolumesIncrease");
            if (iRemoteMusicControl != null) {
                iRemoteMusicControl.setPhoneVolumesIncrease();
            }
        }

        @Override
        public void setPhoneVolumesReduce() {
            LogUtil.i(TAG, "setPhoneVolumesReduce");
            if (iRemoteMusicControl != null) {
                iRemoteMusicControl.setPhoneVolumesReduce();
            }
        }

        // A callState of 0 accepts the call and any other value rejects it; without phone
        // permission the command is dropped and no response goes back.
        @Override
        public void setIncomeCallResponse(int callState) {
            if(DeviceUtil.checkPhonePermission(context)) {
                if (callState == 0) {
                    acceptCall();
                } else {
                    rejectCall();
                }
            }
        }

        // The type is stored before the repository call so that mSMSReceiver can report it once
        // the SMS result arrives.
        @Override
        public void sendReply(int type, String replyContent, int crc, byte isWatchCustom, int deviceTime, Object deviceFaceID) {
            sendType = type;
            quickReplyRepository.sendReply(type, replyContent, crc, isWatchCustom, deviceTime, deviceFaceID, new BaseDataListener<SMSMode>() {
                @Override
                public void onNext(SMSMode model) {
                    // An SMS is sent only when the repository marks the model legal; otherwise
                    // nothing is sent and no response goes to the device.
                    if (model.isLegal())
                        sendSMS(model.getPhoneNum(), model.getSmsBody());
                }

                @Override
                public void onError(String errMessage) {
                    // Only logs; no response is sent back from this branch.
                    LogUtil.i(TAG, "短信发送失败，发送失败指令");
                }
            });
        }

        // Leaves sendType untouched, so a success response uses the type stored by the last
        // sendReply, or 0 if none has run.
        @Override
        public void sendReplyContent(int type, int operateKey, String replyNumber) {
            LogUtil.i(TAG, "社交/短信回复内容 : " + replyNumber + ",index: " + operateKey + ",crcValueKey" + crcValueKey + ",lastSMSNumber: " + lastSMSNumber);

            quickReplyRepository.sendReplyContent(type, operateKey, replyNumber, new BaseDataListener<SMSMode>() {
                @Override
                public void onNext(SMSMode model) {
                    if (model.isLegal())
                        sendSMS(model.getPhoneNum(), model.getSmsBody());
                }

                @Override
                public void onError(String errMessage) {
                    LogUtil.i(TAG, "短信发送失败，发送失败指令");
                }
            });
        }

        @Override
        public void getThreeAxesSensorData(byte[] data) {

        }

        // The time is saved through PSP before the event is posted, so a subscriber that reads it
        // from PSP when handling MSG_TYPE_SEND_SOS gets this value.
        @Override
        public void getSOSSignal(long time) {
            pvspCall.setSosTime(time);
            EventBus.getDefault().post(new UIModuleCallBackInfo("MSG_TYPE_SEND_SOS"));
        }

        // Only open=true does anything: it starts a fixed activity of another app.
        // FLAG_ACTIVITY_NEW_TASK is needed because the context is not an Activity, and failures
        // such as ActivityNotFoundException when that app is absent are silently ignored.
        @Override
        public void controlAVI(boolean open) {
            if (open) {
                try {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ComponentName name = new ComponentName("allview.allviewassistant", "allview.allviewassistant.LoaderActivity");
                    intent.setComponent(name);
                    context.startActivity(intent);
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void uploadNFCData(byte[] data) {

        }

        @Override
        public void deviceActiveResponse(int duration, int distance) {

        }

        // Uses workoutLocationListener, not iRemoteDeviceWorkoutGetGPS. States map as 0 start, 1
        // pause, 2 resume, 3 stop, 4 getDistance, 5 prepare, 6 getCurrentLocation, and any other
        // value is ignored. Each call gets only some of the arguments; for example state 1 passes
        // duration and distance and drops altitude and speed.
        @Override
        public void workoutGetGPS(int state, long duration, long distance, long altitude, long speed) {
            if (workoutLocationListener == null) {
                return;
            }
            switch (state) {
                case 0:
                    workoutLocationListener.start(duration);
                    break;
                case 1:
                    workoutLocationListener.pause(duration, distance);
                    break;
                case 2:
                    workoutLocationListener.resume(duration, distance, altitude);
                    break;
                case 3:
                    workoutLocationListener.stop(duration, speed);
                    break;
                case 5:
                    workoutLocationListener.prepare();
                    break;
                case 4:
                    workoutLocationListener.getDistance(duration, distance, altitude);
                    break;
                case 6:
                    workoutLocationListener.getCurrentLocation();
            }
        }

        @Override
        public void deviceBrightnessChange(int percentBrightness) {
            if (iRemoteBrightnessChangeControl != null)
                iRemoteBrightnessChangeControl.deviceBrightnessChange(percentBrightness);
        }
    };

    /**
     * The parameter shares its name with the command handler field, but it is stored as the
     * brightness listener.
     */
    public void registerRemoteBrightnessChange(IRemoteBrightnessChangeControl iRemoteControlCommand) {
        this.iRemoteBrightnessChangeControl = iRemoteControlCommand;
    }

    public void registerRemoteMusicControl(MPBluetoothDevice.IRemoteMusicControl iRemoteControlCommand) {
        this.iRemoteMusicControl = iRemoteControlCommand;
    }

    public void registerRemotePhoneControl(MPBluetoothDevice.IRemotePhoneControl iRemotePhoneControl) {
        this.iRemotePhoneControl = iRemotePhoneControl;
    }
}
