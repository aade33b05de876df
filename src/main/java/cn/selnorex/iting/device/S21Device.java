/*
 * S21 model: reuses S22 entirely, overriding only the device type and the Bluetooth names it
 * matches.
 */
package cn.selnorex.iting.device;

import cn.selnorex.iting.service.WatchDeviceFactory;

/**
 * S21：与 S22 相同的机芯手表（表冠、闹钟、S21 表盘），型号与蓝牙名不同
 */
public class S21Device extends S22Device {

    @Override
    public String getDeviceType() {
        return WatchDeviceFactory.DeviceType.S21;
    }

    @Override
    public String[] getNormalBleNames() {
        return WatchDeviceFactory.BleNamePrex.S21_BLENAMES;
    }
}
