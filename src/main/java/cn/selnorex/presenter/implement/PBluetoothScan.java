package cn.selnorex.presenter.implement;

import android.bluetooth.BluetoothAdapter;

import cn.selnorex.presenter.interfaces.PVBluetoothScanCall;
import cn.selnorex.presenter.util.LogUtil;

/**
 * Stops the phone's Bluetooth LE discovery, so that a connect or an OTA link does not compete with
 * a running scan.
 */
public enum PBluetoothScan implements PVBluetoothScanCall {
    INSTANCE;

    @Override
    public void stopScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
            LogUtil.i("PBluetoothScan", "scan stopped");
        }
    }
}
