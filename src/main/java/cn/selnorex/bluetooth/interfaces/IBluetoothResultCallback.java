package cn.selnorex.bluetooth.interfaces;

import cn.selnorex.bluetooth.BluetoothVar;

/**
 * Result of one {@link cn.selnorex.bluetooth.protocol.CustomLeaf} command.
 */
public interface IBluetoothResultCallback {

    /**
     * The whole answer has been parsed into the device state.
     */
    void onSuccess(BluetoothVar bluetoothVar);

    /**
     * @param errorCode the negative code the parser returned
     */
    void onFail(int errorCode);
}
