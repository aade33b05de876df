package cn.selnorex.presenter.store.bluetooth;

/**
 * Ways a running task is failed from outside its command callback. TaskInterrupter delivers at
 * most one of the close or timeout calls.
 */
public interface BluetoothTaskErrorHandle {

    /**
     * Bluetooth is closed during the execution of a command
     */
    void onBluetoothClosed();

    /**
     * No device is bound or bluetooth is not connected when the task starts
     */
    void onBluetoothDisable();

    /**
     * The operation timeout
     */
    void onBluetoothTaskTimeout();
}
