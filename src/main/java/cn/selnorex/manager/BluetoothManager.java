package cn.selnorex.manager;

import android.bluetooth.BluetoothAdapter;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.util.LogUtil;

import java.util.Calendar;

/**
 * The hand-calibration SDK's link to the watch: the device check and the hand commands that
 * {@code DynamicTimeManager} gives, sent to the bound watch through the app's Bluetooth presenter.
 */
public enum BluetoothManager {

    INSTANCE;

    private static final String TAG = "BluetoothManager";

    private boolean isDeviceReady = false;
    private int pendingHourSteps = 0;

    /**
     * Checks that the phone has Bluetooth switched on; the SDK's commands need it.
     */
    public void checkDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        isDeviceReady = adapter != null && adapter.isEnabled();
        if (!isDeviceReady) {
            LogUtil.w(TAG, "Bluetooth is off or missing");
        }
    }

    /**
     * Moves the hour hand one step, so overlapping hands come apart.
     */
    public void setHourMoveOne() {
        pendingHourSteps++;
        LogUtil.i(TAG, "hour hand one step, pending steps: " + pendingHourSteps);
        PBluetooth.INSTANCE.watchMoveOne(null, 1, true, 1);
    }

    /**
     * Tells the watch where its hands stand, so it sets them to the phone's time.
     */
    public void machineTiming(int hour, int min) {
        pendingHourSteps = 0;
        LogUtil.i(TAG, "hands at " + hour + ":" + min + ", device ready: " + isDeviceReady);
        Calendar now = Calendar.getInstance();
        PBluetooth.INSTANCE.machineTiming(null, hour, min, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
                now.get(Calendar.SECOND), 2, SharedPreferenceService.getBindDeviceMac());
    }
}
