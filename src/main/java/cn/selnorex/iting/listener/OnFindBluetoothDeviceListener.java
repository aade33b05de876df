package cn.selnorex.iting.listener;

import android.bluetooth.BluetoothDevice;

/**
 * 发现蓝牙设备监听器
 */
public interface OnFindBluetoothDeviceListener {
    /**
     * 发现设备
     * @param device 设备
     */
    void onFindDevice(BluetoothDevice device);

    /**
     * 停止扫描
     */
    void onStopDiscovery();
}
