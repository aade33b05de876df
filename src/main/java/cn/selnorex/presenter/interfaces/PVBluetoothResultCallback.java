package cn.selnorex.presenter.interfaces;

/**
 * A command answer that may also carry the watch's error code on failure.
 */
public interface PVBluetoothResultCallback extends PVBluetoothCallback {

    void onFail(String mac, BluetoothCommandType type, int errorCode);
}
