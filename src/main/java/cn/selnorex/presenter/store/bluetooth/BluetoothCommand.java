package cn.selnorex.presenter.store.bluetooth;

/**
 * Sends one command to the watch, answering through the callbacks of the delegate.
 */
public interface BluetoothCommand {

    void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate);
}
