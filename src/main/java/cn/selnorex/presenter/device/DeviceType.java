/*
 * Defines model identifier strings for bound devices, with two lookups keyed by them: the prefix
 * used for a model's OTA files, and a true/false flag set for a fixed group of models. Both
 * lookups treat null or empty input as an unknown model and switch on these constants. A stored
 * type must therefore match a constant exactly, including case, to take a listed branch.
 */
package cn.selnorex.presenter.device;

import android.text.TextUtils;

/**
 * 设备型号
 */
public class DeviceType {
    public static final String L38U = "L38U";
    public static final String L28U = "L28U";
    public static final String W007I = "W007I";
    public static final String W007K = "W007K";
    public static final String L38I = "L38I_OEM1_Portronics";
    public static final String L38I_3PLUS = "L38I_3Plus";
    public static final String S11 = "S11";
    public static final String S12 = "S12";
    public static final String S21 = "S21";
    public static final String S22 = "S22";
    public static final String S23 = "S23";
    public static final String L42A = "L42A";
    public static final String L42B = "L42B";
    public static final String L42C = "L42C";
    public static final String LeMovt_W1 = "LeMovt_W1";

    /**
     * L42AP and L42APLUS share the value "42AP", so checks against either constant match the same
     * stored type.
     */
    public static final String L42AP = "42AP";
    public static final String L42APLUS = "42AP";
    public static final String L28T = "L28T";
    public static final String L53C = "L53C";
    public static final String L11 = "L11";
    public static final String P01A = "P01A";
    public static final String P01ATW = "P01ATW";
    public static final String P01AZL = "P01AZL";
    public static final String P01ABZ = "P01ABZ";
    public static final String P01B = "P01B";
    public static final String P02A = "P02A";
    public static final String X23P = "X23P";
    public static final String W007D = "W007D";
    public static final String W007C = "W007C";
    public static final String W007CTM = "TM_W007C";
    public static final String T11 = "T11";
    public static final String Y2 = "Y2";
    public static final String X3056 = "X3056";
    public static final String P03A_ITING = "P03A_ITING";
    public static final String W04D = "W04D";
    public static final String X11 = "X11";
    public static final String WNB11_A = "WNB11-A";
    public static final String WBT21_A = "WBT21-A";
    public static final String LEMOVT_P01A = "P01A_LEMOVT";
    public static final String LEMOVT_P03A = "P03A_LEMOVT";
    public static final String LEMOVT_P03B = "P03B_LEMOVT";
    public static final String LEMOVT_P02A = "P02A_LEMOVT";
    public static final String W007G = "W007G";
    public static final String W007GA = "W007GA";
    public static final String W007GA_GoNoise = "W007GA_GoNoise";
    public static final String W007H = "W007H";
    public static final String W007HA = "W007HA";
    public static final String W007HA_GoNoise = "W007HA_GoNoise";
    public static final String W007HT = "W007HT";
    public static final String W007GT = "W007GT";
    public static final String W007GTW = "W007GTW";

    //根据设备型号获取OTA文件前缀
    @SuppressWarnings("WeakerAccess")
    public static String getOTAPrefixByDeviceType(String deviceType) {
        // Empty or null input returns an empty string, as L28T and L11 also do.
        if (TextUtils.isEmpty(deviceType)) return "";
        switch (deviceType) {
            case L42A:
            case L42B:
            case L42C:
                return "42#";
            case L28T:
                return "";
            case L28U:
                return "28U";
            // Several variants share the "P01A" prefix: P01AZL, W007GTW, P01ABZ and P01ATW return
            // it explicitly, while plain P01A reaches the default and returns its own value, which
            // is also "P01A".
            case P01AZL:
                return "P01A";
            case L53C:
                return "LBT";
            case L38I_3PLUS:
                return "38I";
            // W007CTM maps to its own value, the same result the default would give.
            case W007CTM:
                return "TM_W007C";
            // Some prefixes end in '#' (42#, 38U#, WBT21-A#) and others do not, so callers get
            // each string exactly as written here.
            case L38U:
                return "38U#";
            case L38I:
                return "L38OTA";
            case W007GTW:
                return "P01A";
            case P01ABZ:
                return "P01A";
            case P01ATW:
                return "P01A";
            case L11:
                return "";
            case WBT21_A:
                return "WBT21-A#";
            // Any unlisted type is its own prefix, so "S11" returns "S11", while "L42B" returns
            // "42#".
            default:
                return deviceType;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static Boolean isContainsBuildVersion(String deviceType) {
        if (TextUtils.isEmpty(deviceType)) return false;
        switch (deviceType) {
            case W007GTW:
            case W007GT:
            case W007HT:
            case P01AZL:
            case P01ATW:
            case X3056:
            case WBT21_A:
                return true;
            default:
                return false;
        }
    }
}
