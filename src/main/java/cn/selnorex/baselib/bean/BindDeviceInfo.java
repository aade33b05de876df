/*
 * Plain holder for the bound watch's identity: each field has a getter and a setter, and the
 * setters store what they are given without any checks.
 */
package cn.selnorex.baselib.bean;

import java.io.Serializable;

/**
 * The bound watch, saved as JSON under BIND_DEVICE_INFO and passed between the pairing screens as
 * the "bind_device_info" extra. deviceId scopes the per-device preference keys.
 */
public class BindDeviceInfo implements Serializable {
    /**
     * Fixed so a copy serialized as the intent extra reads back under the same class id even after
     * the class is recompiled.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field starts as null until a setter runs.
     */
    private String deviceId;
    private String deviceMac;
    private String deviceName;
    private String deviceType;
    private String deviceVersion;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }
}
