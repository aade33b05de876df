/*
 * Reuses all of W007GADevice and changes only the device type and OTA name. The normal-mode name
 * array stays the same.
 */
package cn.selnorex.iting.device;

import cn.selnorex.iting.service.WatchDeviceFactory;

public class W007HADevice extends W007GADevice {

    @Override
    public String[] getNormalBleNames() {
        return WatchDeviceFactory.BleNamePrex.W0007GA_BLENAMES;
    }

    @Override
    public String getDeviceType() {
        return "W007HA_GoNoise";
    }

    @Override
    public String getOTABleName() {
        return "W007HA";
    }

}
