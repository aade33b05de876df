/*
 * Immutable device name and address pair that compares by value, so two instances with the same
 * name and address count as one in sets and maps.
 */
package cn.selnorex.iting.bean;

import java.util.Objects;

public class WatchInfo {

    private String deviceName;
    private String deviceMac;

    public WatchInfo(String deviceName, String deviceMac) {
        this.deviceName = deviceName;
        this.deviceMac = deviceMac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceMac() {
        return deviceMac;
    }
     
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WatchInfo)) return false;
        WatchInfo other = (WatchInfo) o;
        // Objects.equals accepts null in either field: two nulls match, while null and non-null
        // don't.
        return Objects.equals(deviceName, other.deviceName) && Objects.equals(deviceMac, other.deviceMac);
    }
    
    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects always share a hash.
        return Objects.hash(deviceName, deviceMac);
    }
}
