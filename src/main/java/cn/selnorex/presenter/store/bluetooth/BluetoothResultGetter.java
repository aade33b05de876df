package cn.selnorex.presenter.store.bluetooth;

import cn.selnorex.presenter.interfaces.PVBluetoothCallback;

/**
 * Picks the result of a task out of the watch's answer.
 */
public interface BluetoothResultGetter<T> {

    T getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type);
}
