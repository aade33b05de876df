package cn.selnorex.server.mode.device;

import cn.selnorex.server.mode.base.BaseResponse;

/**
 * The device the account is paired with on the server; all fields are empty when it has none.
 */
public class GetPairDeviceNet extends BaseResponse {

    public String deviceId;
    public String deviceMac;
    public String deviceName;
    public String deviceType;
    public String deviceVersion;
}
