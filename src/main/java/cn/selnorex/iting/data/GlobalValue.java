/*
 * Holds app-wide state as public static, non-final fields with no locks or accessors, so any code
 * can read or overwrite them directly.
 */
package cn.selnorex.iting.data;

import cn.selnorex.ota.mode.OTAPathVersion;

/**
 * 应用级全局变量
 */

public class GlobalValue {
    public static boolean isSyncBluetoothData;
    public static String serverVersion = "";//服务器版本 Version Number
    public static boolean existNewVersion;//是否有新的大版本
    public static boolean existNewAGPSPackage;//是否有新的AGPS包
    public static String agpsPackagePath = "";
    public static long agpsUpdateStamp;//agps包更新时间
    public static OTAPathVersion otaPathVersion;//OTA包升级信息
    public static boolean isNeedUpdateDisplayCard;//是否需要更新显示卡条目
    /**
     * Starts true so the first weather update is forced, unlike the other boolean flags, which
     * start false.
     */
    public static boolean isForceUpdateWeather = true;//是否强制更新天气
}
