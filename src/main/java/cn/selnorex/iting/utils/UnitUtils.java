/*
 * Formats and converts body and distance measures between metric and imperial units. Display
 * values are truncated, not rounded, to one or two decimals through getOnePointValue,
 * getTwoPointValue and getValueWithOnePoint, and the picker helpers clamp weight and height into
 * fixed ranges. The distance helpers read the unit type from SharedPreferenceService, where 1
 * selects miles and any other value kilometers.
 */
package cn.selnorex.iting.utils;

import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.xutils.x;

public class UnitUtils {

    private UnitUtils() {

    }

    /**
     * type 0 appends the cm unit and type 1 the ft/in unit, while any other type returns the bare
     * number; the value itself is not converted.
     */
    public static String getShowHeight(float height, int type) {
        String heightStr;
        heightStr = getValueWithOnePoint(height);

        if (type == 0) {
            heightStr = heightStr + x.app().getString(R.string.unit_cm);
        } else if (type == 1) {
            heightStr = heightStr + x.app().getString(R.string.unit_ft_in);
        }
        return heightStr;
    }

    public static String getShowWeight(float weight, int type) {
        String weightStr;
        weightStr = getValueWithOnePoint(weight);
        if (type == 0) {
            weightStr = weightStr + x.app().getString(R.string.unit_kg);
        } else if (type == 1) {
            weightStr = weightStr + x.app().getString(R.string.unit_lbs);
        }
        return weightStr;
    }


    public static int[] cm2FtIn(float cmHeight) {
        //身高单位是cm 根据身高得到的数据的对象数组
        int[] arr;
        //身高的Ft
        int ft;
        //身高的In
        int in;
        // Feet are whole 30.48 cm steps and the leftover inches are rounded: 180 cm gives 5 ft,
        // and 70.87 - 60 = 10.87 rounds to 11 in.
        ft = (int) (Math.floor(cmHeight / 30.48));

        double nft = ((double) cmHeight / 2.54) - (12 * ft);
        in = (int) Math.round(nft);
        //根据四舍五入得到12in 则ft进位，in置0
        if (Math.round(nft) == 12L) {
            // For example 182.6 cm gives 5 ft and 71.89 - 60 = 11.89 in, which rounds to 12 and
            // becomes 6 ft 0 in.
            ft = ft + 1;
            in = 0;
        }

        arr = new int[]{ft, in};
        return arr;

    }

    public static int[] getShowFtInWeight(float oriKg) {
        float tempPound = kgToPound(oriKg);
        int[] arr = new int[2];
        // Splits the pound value into its integer part and first decimal digit, both truncated:
        // 75.5 kg is 166.447 lbs, giving {166, 4}.
        arr[0] = (int) (tempPound);//显示用整数部分
        arr[1] = (int) (tempPound * 10) % 10;

        // The upper cap, 882.9, tests the integer part, while the lower bound, 70.0, tests the
        // exact pound value.
        if(arr[0] > 882){//上限882（即400*2.2046f）
            arr[0] = 882;
            arr[1] = 9;
        }else if(tempPound < 70){
            arr[0] = 70;
            arr[1] = 0;
        }

        return arr;
    }

    public static int[] getShowMetricWeight(float froKg) {
        // Same split for kilograms, clamped to 30.0 to 400.9: 72.36 gives {72, 3}.
        int[] arr = new int[]{(int) (froKg), (int)(froKg * 10) % 10};
        if(arr[0] > 400){
            arr[0] = 400;
            arr[1] = 9;
        }else if(arr[0] < 30){
            arr[0] = 30;
            arr[1] = 0;
        }
        return arr;
    }

    public static int[] getShowFtInHeight(float cmHeight) {
        int[] arr = cm2FtIn(cmHeight);
        // Clamps feet to 2 to 8 and resets inches to 0 whenever a bound applies, so 280 cm, 9 ft 2
        // in, becomes {8, 0}.
        if(arr[0] > 8){
            arr[0] = 8;
            arr[1] = 0;
        }else if(arr[0] < 2){
            arr[0] = 2;
            arr[1] = 0;
        }
        return arr;
    }


    /**
     * Returns a string resource id, not a value: miles when the stored user has unit type 1,
     * kilometers when there is no user or any other type.
     */
    public static int getDistanceUnit() {
        UserInfo userInfo = SharedPreferenceService.getUserInfo();
        if (userInfo != null && userInfo.getUnitType() == 1) {
            return R.string.unit_mi;
        } else {
            return R.string.unit_km;
        }
    }

    public static String getValueWithOnePoint(float value) {
        int temp = (int) (value * 10);
        // Truncates to one decimal and drops a zero decimal: 170.0 gives "170" and 65.47 gives
        // "65.4".
        return temp % 10 == 0 ? temp / 10 + "" : temp * 1.0f / 10 + "";
    }

    /**
     * Miles are cut to one decimal unless that falls below 0.1, when two are kept: 100 m is 0.0621
     * mi, so 0.0 becomes 0.06. Kilometers keep two decimals below 100 m and one from 100 m up, so
     * 1567 m gives 1.5.
     */
    public static float getDistanceValue(float meter){
        if(SharedPreferenceService.getUnitType() == 1){
            float m = meterToMile(meter);
            float meterM = getOnePointValue(m);
            if (meterM<0.1f){
                meterM=getTwoPointValue(meterToMile(meter));
            }
            return meterM;
        }else {
            if (meter<100f){
                return getTwoPointValue(meter*1f/1000);
            }else {
                return getOnePointValue(meter*1f/1000);
            }

        }
    }

    public static float perHourMeterToMile(float nKm) {
        return nKm / 1.609f;
    }

    public static float meterToMileN(float nMeter) {
        int tempa = (int) (nMeter * 0.0006214 * 10);// 保留一位小数,截取;即不四舍五入
        return tempa / 10f;
    }

    public static float perHourMeterToKM(float nMile) {
        return nMile * 1.609f;
    }

    public static float meterToKMN(float nMeter) {
        return (int) (nMeter / 1000f * 10) / 10f;
    }

    public static float ftInTocm(float nFootInch) {
        return nFootInch * 30.48f;
    }

    /**
     * new BigDecimal throws NumberFormatException for text that is not a decimal number;
     * RoundingMode.DOWN cuts toward zero, so "3.79" gives 3.7.
     */
    public static float getRealNum(String nNum){
        BigDecimal decimal = new BigDecimal(nNum);
        float f3= decimal.setScale(1, RoundingMode.DOWN).floatValue();//保留1位小数,截取
        return f3;
    }

    /**
     * The int cast truncates toward zero, so 2.38 gives 2.3 and -2.38 gives -2.3.
     */
    public static float getOnePointValue(float tempValue) {
        int temp = (int) (tempValue * 10);
        return 1f * temp / 10;
    }

    public static float getTwoPointValue(float tempValue) {
        int temp = (int) (tempValue * 100);
        return 1f * temp / 100;
    }

    public static float meterToKM(float metTer) {
        //The unit meter shows kilometers
        return metTer / 1000f;
    }

    public static float kgToPound(float valueKg) {
        //The unit is kg, and the unit of weight display is lbs
        return 2.2046f * valueKg;
    }

    public static float cmToFtin(float ncm) {
        return ncm / 30.48f;
    }

    private static float cm2In(float cmHeight) {
        float tempIn = cmHeight / 2.54f;

        return tempIn;
    }

    public static float PoundToKg(float Pound) {
        return Pound / 2.2046f;
    }

    public static float inToCm(float inValue) {
        return inValue * 2.54f;
    }

    public static float meterToMile(float nMeter) {
        return nMeter / 1609f;
    }
}
