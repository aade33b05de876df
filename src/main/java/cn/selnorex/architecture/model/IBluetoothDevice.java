package cn.selnorex.architecture.model;

public interface IBluetoothDevice {

    /**
     * 获取当前设备的地址
     * @return
     */
    String getDeviceId();

    String getDeviceType();

    /**
     * Reports connection changes; isConnect carries the new state.
     */
    interface OnDeviceConnectedListener {

        void onDeviceConnect(boolean isConnect);

    }
}
