/*
 * Presents the bound device to the architecture, message-push and workout modules. Its identity
 * and type come from SharedPreferenceService, remote music, phone and workout-location listeners
 * are handed to RemoteControlManager, and connection state reaches the registered
 * OnDeviceConnectedListeners. setup must run before events arrive: it subscribes this object to
 * EventBus and registers a receiver for adapter state changes, and release undoes both with the
 * same Context. PowerContext calls setup right after constructing it.
 */
package cn.selnorex.presenter.device;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.selnorex.architecture.model.IBluetoothDevice;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.messagepush.MessagePushType;
import cn.selnorex.messagepush.model.MPBluetoothDevice;
import cn.selnorex.presenter.remotecontrol.RemoteControlManager;
import cn.selnorex.presenter.store.bluetooth.BluetoothContext;
import cn.selnorex.presenter.store.bluetooth.BluetoothStore;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.workout.model.WorkoutBluetoothDevice;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BlueToothDevice implements IBluetoothDevice, MPBluetoothDevice, WorkoutBluetoothDevice {
    private BluetoothContext mContext;
    private BluetoothStore mBluetoothStore;
    /**
     * A plain ArrayList: a listener added twice is notified twice, and remove drops one
     * occurrence.
     */
    private List<OnDeviceConnectedListener> mConnectListenerList;
    private BroadcastReceiver mBluetoothStateReceiver;


    public BlueToothDevice(Context context, BluetoothStore bluetoothStore) {
        mContext = new BluetoothContext(context);
        mBluetoothStore = bluetoothStore;
        mConnectListenerList = new ArrayList<>();

    }

    /**
     * The three register methods only forward to the RemoteControlManager singleton; this object
     * keeps no reference to those listeners.
     */
    @Override
    public void registerMusicControlListener(IRemoteMusicControl remoteMusicControl) {
        RemoteControlManager.INSTANCE.registerRemoteMusicControl(remoteMusicControl);
    }

    @Override
    public void registerPhoneListener(IRemotePhoneControl remoteMusicControl) {
        RemoteControlManager.INSTANCE.registerRemotePhoneControl(remoteMusicControl);
    }

    @Override
    public void registerWorkoutLocationControl(IRemoteWorkoutLocationControl IRemoteWorkoutLocationControl) {
        RemoteControlManager.INSTANCE.registerWorkoutLocationListener(IRemoteWorkoutLocationControl);
    }

    @Override
    public void addConnectListener(OnDeviceConnectedListener listener) {
        mConnectListenerList.add(listener);
    }

    @Override
    public void removeConnectListener(OnDeviceConnectedListener listener) {
        mConnectListenerList.remove(listener);
    }

    /**
     * A bound type of "P02A_LEMOVT" yields the perfect-social type and "W04D" yields the W04D
     * type. Any other value, including null, yields the new type.
     */
    @Override
    public MessagePushType getMessagePushType() {
        if (isSupportNewSocial()) {
            return MessagePushType.ofPerfectSocial();
        } else {
            if (DeviceType.W04D.equals(SharedPreferenceService.getBindDeviceType())) {
                return MessagePushType.ofW04d();
            }
            return MessagePushType.ofNew();
        }
    }

    private boolean isSupportNewSocial() {
        // Each comparison calls the constant's equals, so a null bound type gives false rather
        // than throwing. L42APLUS matches the stored value "42AP".
        return DeviceType.L42APLUS.equals(SharedPreferenceService.getBindDeviceType())
                || DeviceType.LEMOVT_P01A.equals(SharedPreferenceService.getBindDeviceType())
                || DeviceType.LEMOVT_P03A.equals(SharedPreferenceService.getBindDeviceType())
                || DeviceType.LEMOVT_P03B.equals(SharedPreferenceService.getBindDeviceType())
                || DeviceType.LEMOVT_P02A.equals(SharedPreferenceService.getBindDeviceType())
                || DeviceType.Y2.equals(SharedPreferenceService.getBindDeviceType());
    }

    @Override
    public boolean isBind() {
        // Bind and connect state come from the BluetoothContext this class builds itself, not from
        // the BluetoothStore passed in.
        return mContext.isBind();
    }

    @Override
    public String getDeviceId() {
        // Device id and type are read from stored preferences on each call; nothing is cached
        // here.
        return SharedPreferenceService.getBindDeviceId();
    }

    @Override
    public String getDeviceType() {
        return SharedPreferenceService.getBindDeviceType();
    }

    public boolean isConnect() {
        return mContext.isConnect();
    }

    public void setup(Context context) {
        CommonUtil.setEventBus(true, this);
        mBluetoothStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Only STATE_OFF reaches the store; other states, and a missing extra that reads
                // as -1, are ignored.
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (blueState) {
                    case BluetoothAdapter.STATE_OFF:
                        mBluetoothStore.onBluetoothClosed();
                        break;
                    default:
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.setPriority(999);
        context.registerReceiver(mBluetoothStateReceiver, intentFilter);


    }

    public void release(Context context) {
        CommonUtil.setEventBus(false, this);
        // Needs the receiver registered by setup, because Android throws IllegalArgumentException
        // when asked to unregister a receiver it does not know.
        context.unregisterReceiver(mBluetoothStateReceiver);
    }

    /**
     * Receives every String posted on EventBus, on the main thread. Strings other than the four
     * Bluetooth actions leave connectState at -1 and notify nobody.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallBackHandle(String event) {
        // 0: 已连接, 1: 断开, 2: 超时, 3: 连接异常
        int connectState = -1;
        switch (event) {
            case "cn.selnorex.bluetooth.connected":
                connectState = 0;
                break;
            case "cn.selnorex.bluetooth.disconnected":
                connectState = 1;
                break;
            case "cn.selnorex.bluetooth.timeout":
                connectState = 2;
                break;
            case "cn.selnorex.bluetooth.connected.exception":
                connectState = 3;
                break;
        }
        switch (connectState) {
            case 0:
                // Iterate over a copy so a listener may remove itself inside onDeviceConnect.
                for (OnDeviceConnectedListener listener : new ArrayList<>(mConnectListenerList)) {
                    listener.onDeviceConnect(true);
                }
                break;
            // Disconnect, timeout and connection exception are all reported the same way, as
            // onDeviceConnect(false).
            case 1:
            case 2:
            case 3:
                for (OnDeviceConnectedListener listener : new ArrayList<>(mConnectListenerList)) {
                    listener.onDeviceConnect(false);
                }
                break;
        }
    }
}
