/*
 * Hybrid model with device type "P01A_LEMOVT" and chip type 0. It reports "P01A" as its OTA name
 * instead of its device type, sets the exit camera code to 3, enables isNeedSend03ToDevice, and
 * supports calibration time and HRV but not GPS.
 */
package cn.selnorex.iting.device;

public class LeMovtP01ADevice extends HybridWatchDevice {
    @Override
    public String[] getNormalBleNames() {
        return new String[]{""};
    }

    @Override
    public int getChipType() {
        return 0;
    }

    @Override
    public String getDeviceType() {
        return "P01A_LEMOVT";
    }

    @Override
    public int getExitCameraTimeCode() {
        return 3;
    }

    @Override
    public String getOTABleName() {
        return "P01A";
    }

    @Override
    public boolean isNeedSend03ToDevice() {
        return true;
    }

    @Override
    public boolean isSupportCalibrationTime() {
        return true;
    }

    @Override
    public boolean isSupportGps() {
        return false;
    }

    @Override
    public boolean isSupportHRV() {
        return true;
    }
}
