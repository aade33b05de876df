/*
 * S11 model: keeps all X11 behaviour and changes only the device type, the accepted Bluetooth
 * names and the OTA name.
 */
package cn.selnorex.iting.device;

import cn.selnorex.iting.service.WatchDeviceFactory;

/**
 * S11：与 X11 相同的单表冠机芯手表，型号与蓝牙名不同
 */
public class S11Device extends X11Device {

    @Override
    public String getDeviceType() {
        return WatchDeviceFactory.DeviceType.S11;
    }

    @Override
    public String[] getNormalBleNames() {
        return WatchDeviceFactory.BleNamePrex.S11_BLENAMES;
    }

    @Override
    public String getOTABleName() {
        // The OTA Bluetooth name is the device type string itself.
        return getDeviceType();
    }
}
