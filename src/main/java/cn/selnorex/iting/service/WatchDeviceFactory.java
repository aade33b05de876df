/*
 * Maps watch identities to their handler objects. getDeviceTypeByBleName turns an advertised
 * Bluetooth name into a type string by prefix matching. getDevice turns a type string into an
 * IWatchDevice that is created on first request and then cached per type. isSupportDevice checks a
 * type string against the constants declared in DeviceType by reflection. CurrentDeviceType
 * compares those same constants with the bound device type stored in SharedPreferenceService.
 */
package cn.selnorex.iting.service;

import android.text.TextUtils;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.device.L42ADevice;
import cn.selnorex.iting.device.LeMovtP01ADevice;
import cn.selnorex.iting.device.LeMovtP03ADevice;
import cn.selnorex.iting.device.S11Device;
import cn.selnorex.iting.device.S21Device;
import cn.selnorex.iting.device.S22Device;
import cn.selnorex.iting.device.W007GADevice;
import cn.selnorex.iting.device.W007HADevice;
import cn.selnorex.iting.device.X11Device;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Description:设备工厂类 提供针对不同设备的输出/输出数据处理类，便于业务层使用
 */
public class WatchDeviceFactory {

    private static final String TAG = "WatchDeviceFactory";

    /**
     * Keyed by type string, this map holds one handler per recognized type for the life of the
     * process. Unrecognized types are never stored, so they re-run the branch chain on every call.
     */
    private static Map<String, IWatchDevice> sDeviceMap;

    /**
     * 根据设备类型取得对应的设备处理接口
     */
    public static IWatchDevice getDevice(String deviceType) {
        if (sDeviceMap == null) {
            sDeviceMap = new HashMap<>();
        }
        IWatchDevice device = sDeviceMap.get(deviceType);
        if (device == null) {
            // P03A and P03B both get a LeMovtP03ADevice, but each key is cached as its own
            // separate instance.
            if (DeviceType.LEMOVT_P03A.equals(deviceType)) {
                device = new LeMovtP03ADevice();
            } else if (DeviceType.LEMOVT_P03B.equals(deviceType)) {
                device = new LeMovtP03ADevice();
            } else if (DeviceType.X11.equals(deviceType)) {
                device = new X11Device();
            } else if (DeviceType.L42A.equals(deviceType)) {
                device = new L42ADevice();
            } else if (DeviceType.S21.equals(deviceType)) {
                device = new S21Device();
            } else if (DeviceType.LEMOVT_P01A.equals(deviceType)) {
                device = new LeMovtP01ADevice();
            } else if (DeviceType.W007GA_GoNoise.equals(deviceType)) {
                device = new W007GADevice();
            } else if (DeviceType.W007HA_GoNoise.equals(deviceType)) {
                device = new W007HADevice();
            } else if (DeviceType.S11.equals(deviceType)) {
                device = new S11Device();
            } else if (DeviceType.S22.equals(deviceType)) {
                device = new S22Device();
            }

            // A null or unrecognized type falls through every branch and is returned as null
            // without being cached.
            if (device != null) {
                sDeviceMap.put(deviceType, device);
            }
        }

        return device;
    }

    /**
     * 通过蓝牙名称 判断属于哪种设备
     */
    public static String getDeviceTypeByBleName(String bleName) {
        // The order matters because matching is by prefix. "LeMovt P1" has to be tested before the
        // P03A list, which contains "LeMovt"; a name such as "LeMovt P1 X" therefore resolves to
        // P01A rather than P03A.
        if (isFindDevice(BleNamePrex.LEMOVT_P01A_BLENAMES, bleName)) {
            return DeviceType.LEMOVT_P01A;
        } else if (isFindDevice(BleNamePrex.LEMOVT_P03A_BLENAMES, bleName)) {
            return DeviceType.LEMOVT_P03A;
        } else if (isFindDevice(BleNamePrex.L42A_BLENAMES, bleName)) {
            return DeviceType.L42A;
        } else if (isFindDevice(BleNamePrex.X11_BLENAMES, bleName)) {
            return DeviceType.X11;
        } else if (isFindDevice(BleNamePrex.S21_BLENAMES, bleName)) {
            return DeviceType.S21;
        } else if (isFindDevice(BleNamePrex.W0007GA_BLENAMES, bleName)) {
            return DeviceType.W007GA_GoNoise;
        } else if(isFindDevice(BleNamePrex.S11_BLENAMES,bleName)) {
            return DeviceType.S11;
        } else if(isFindDevice(BleNamePrex.S22_BLENAMES,bleName)) {
            return DeviceType.S22;
        }else {
            // An empty string means no prefix matched. No Bluetooth name resolves to P03B or
            // W007HA_GoNoise here.
            return "";
        }
    }

    /**
     * Returns true at the first entry that is a case-sensitive prefix of srcBleName. srcBleName
     * must be non-null, or startsWith throws.
     */
    private static boolean isFindDevice(String[] bleNames, String srcBleName) {
        boolean isFind = false;
        for (String bleName : bleNames) {
            if (srcBleName.startsWith(bleName)) {
                isFind = true;
                break;
            }
        }

        return isFind;
    }

    /**
     * 判断本客户端设备类型种类是否支持该设备类型
     */
    public static boolean isSupportDevice(String type) {
        boolean result = false;
        if (!TextUtils.isEmpty(type)) {
            // Every field declared in the DeviceType interface is a static String constant, so
            // field.get(null) reads its value. The match is against the value, not the field name:
            // "42AP" is supported, while "L42A" is not.
            Field[] fields = DeviceType.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                try {
                    // An exception while reading one field is printed, and the loop moves on to
                    // the next field.
                    if (type.equals(field.get(null))) {
                        result = true;
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 判断当前设备类型是哪一种
     */
    public static class CurrentDeviceType {

        /**
         * Each check re-reads the stored bound type on every call, so it reflects the latest
         * binding.
         */
        public static boolean isP03() {
            return DeviceType.LEMOVT_P03A.equals(SharedPreferenceService.getBindDeviceType());
        }

        public static boolean isP03B() {
            return DeviceType.LEMOVT_P03B.equals(SharedPreferenceService.getBindDeviceType());
        }

        public static boolean isP01A() {
            return DeviceType.LEMOVT_P01A.equals(SharedPreferenceService.getBindDeviceType());
        }

        public static boolean isX11() {
            return DeviceType.X11.equals(SharedPreferenceService.getBindDeviceType());
        }

        public static boolean isL42A() {
            return DeviceType.L42A.equals(SharedPreferenceService.getBindDeviceType());
        }

        public static boolean isS21() {
            return DeviceType.S21.equals(SharedPreferenceService.getBindDeviceType());
        }

        public static boolean isS11() {
            return DeviceType.S11.equals(SharedPreferenceService.getBindDeviceType());
        }

        public static boolean isW007gaGoNoise() {
            return DeviceType.W007GA_GoNoise.equals(SharedPreferenceService.getBindDeviceType());
        }

        public static boolean isW007haGoNoise() {
            return DeviceType.W007HA_GoNoise.equals(SharedPreferenceService.getBindDeviceType());
        }
    }

    /**
     * 设备ble的一些前缀
     */
    public interface BleNamePrex {
        /**
         * "P3" matches any name that starts with P3. "LeMovt" catches LeMovt names that the P01A
         * check did not already claim.
         */
        String[] LEMOVT_P03A_BLENAMES = {"P3", "LeMovt"};

        String[] LEMOVT_P01A_BLENAMES = {"LeMovt P1"};

        String[] L42A_BLENAMES = {"Vibe+",};

        String[] X11_BLENAMES = {"YoWatch"};

        String[] S21_BLENAMES = {"S21"};

        String[] W0007GA_BLENAMES = {"Fusion"};

        String[] S11_BLENAMES = {"S11"};

        String[] S22_BLENAMES = {"S22"};
    }

    /**
     * These values are the type strings that are stored and compared. A value can differ from its
     * field name, as with L42A = "42AP".
     */
    public interface DeviceType {
        String LEMOVT_P03A = "P03A_LEMOVT";
        String LEMOVT_P03B = "P03B_LEMOVT";
        String LEMOVT_P01A = "P01A_LEMOVT";
        String X11 = "X11";
        String L42A = "42AP";
        String W007GA_GoNoise = "W007GA_GoNoise";
        String W007HA_GoNoise = "W007HA_GoNoise";

        String S21 = "S21";
        String S11 = "S11";
        String S22 = "S22";
    }
}
