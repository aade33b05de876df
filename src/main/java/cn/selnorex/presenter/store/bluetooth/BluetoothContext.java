/*
 * Answers the two preconditions each BlueToothSyncTask checks, whether a device is bound and
 * whether it is reachable, and reads string resources through the wrapped Android Context.
 */
package cn.selnorex.presenter.store.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.text.TextUtils;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.presenter.implement.PBluetooth;

public class BluetoothContext {
    private Context mContext;

    public BluetoothContext(Context context) {
        mContext = context;
    }

    public String getString(int resId) {
        return mContext.getString(resId);
    }

    /**
     * @return is there a bound device
     */
    public boolean isBind() {
        BindDeviceInfo bindDeviceInfo = SharedPreferenceService.getBindDeviceInfo();
        // A missing record and an empty device id both count as unbound.
        if (bindDeviceInfo == null || TextUtils.isEmpty(bindDeviceInfo.getDeviceId())) {
            return false;
        }
        return true;
    }

    /**
     * @return whether bluetooth is enabled and the device is connected
     */
    public boolean isConnect() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth; an adapter that is
        // switched off, or a PBluetooth that reports no connection, also gives false.
        if (defaultAdapter == null || !defaultAdapter.isEnabled() || !PBluetooth.INSTANCE.isConnect()) {
            return false;
        }
        return true;
    }
}
