/*
 * Hybrid model with device type "P03A_ITING", chip type 1 and four BLE names. It keeps the
 * inherited OTA name, which therefore also equals "P03A_ITING", and supports the user guide,
 * calibration time and HRV, but not GPS.
 */
package cn.selnorex.iting.device;

public class LeMovtP03ADevice extends HybridWatchDevice {
    @Override
    public String[] getNormalBleNames() {
        return new String[]{"P3", "LeMovt", "Helio", "CREATE"};
    }

    @Override
    public int getChipType() {
        return 1;
    }

    @Override
    public String getDeviceType() {
        return "P03A_ITING";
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

    @Override
    public boolean isSupportUserGuide() {
        return true;
    }
}
