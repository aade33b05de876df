package cn.selnorex.presenter.interfaces;

public interface PVBluetoothScanCall {

    void stopScan();
}
