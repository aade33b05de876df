package cn.selnorex.presenter.implement;

import cn.selnorex.presenter.interfaces.PVBluetoothScanCall;

/**
 * The Bluetooth layer's scan for the bound watch (connectByScan and auto-reconnect), stopped so
 * that a pairing screen or an OTA link does not compete with it.
 */
public enum PBluetoothScan implements PVBluetoothScanCall {
    INSTANCE;

    @Override
    public void stopScan() {
        PBluetooth.INSTANCE.stopScan();
    }
}
