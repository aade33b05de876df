package cn.selnorex.baselib.bean;

/**
 * Heart-rate settings of the bound watch, saved as JSON under DEVICE_CONFIG_INFO. The states are
 * 1 for on and 0 for off. The defaults lie inside the wheels the heart-rate screen offers:
 * frequency 5..60 minutes, low limit 40..80 and high limit 90..220 bpm.
 */
public class DeviceConfigInfo {
    private int heartRateFrequency = 10;
    private int lowHRLimit = 50;
    private int highHRLimit = 150;
    private int autoHeartRateState;
    private int heartAlertState;
    private int hrvState;

    public int getHeartRateFrequency() {
        return heartRateFrequency;
    }

    public void setHeartRateFrequency(int heartRateFrequency) {
        this.heartRateFrequency = heartRateFrequency;
    }

    public int getLowHRLimit() {
        return lowHRLimit;
    }

    public void setLowHRLimit(int lowHRLimit) {
        this.lowHRLimit = lowHRLimit;
    }

    public int getHighHRLimit() {
        return highHRLimit;
    }

    public void setHighHRLimit(int highHRLimit) {
        this.highHRLimit = highHRLimit;
    }

    public int getAutoHeartRateState() {
        return autoHeartRateState;
    }

    public void setAutoHeartRateState(int autoHeartRateState) {
        this.autoHeartRateState = autoHeartRateState;
    }

    public int getHeartAlertState() {
        return heartAlertState;
    }

    public void setHeartAlertState(int heartAlertState) {
        this.heartAlertState = heartAlertState;
    }

    public int getHrvState() {
        return hrvState;
    }

    public void setHrvState(int hrvState) {
        this.hrvState = hrvState;
    }
}
