/*
 * A single enum instance groups helpers over process-wide GlobalValue fields. The reset methods
 * and the two setters write firmware (OTA) and AGPS update state from callback info, and
 * checkOTAInfoReady and checkAgpsInfoReady read it back. A setter therefore has to run before a
 * check reports ready, and a reset makes both checks false. It also opens and closes the soft
 * keyboard, maps notification types to watch switch bits, intersects weekday masks, and tests
 * whether a millisecond time is today or yesterday.
 */
package cn.selnorex.iting.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Calendar;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.data.ConstData;
import cn.selnorex.iting.data.GlobalValue;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.logic.NetOTA;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;

/**
 * 杂项工具：全局状态、固件/AGPS 升级信息、软键盘、提醒周期
 */
public enum ToolUtils {
    INSTANCE;

    /**
     * 清除进程内的全局状态；resetOtaInfo 时连同升级信息一起清除（换账号登录时）
     */
    public void resetGlobalValue(boolean resetOtaInfo) {
        GlobalValue.isSyncBluetoothData = false;
        GlobalValue.isNeedUpdateDisplayCard = false;
        // The weather flag is set to true on reset, unlike the two sync flags, which are cleared.
        GlobalValue.isForceUpdateWeather = true;
        if (resetOtaInfo) {
            // The session flags above are always reset; update info is cleared only when asked.
            resetOtaUpdateInfo();
        }
    }

    public void resetOtaUpdateInfo() {
        // Stores the same "nothing" values the setters use: empty strings, a null path, false
        // flags and a zero stamp.
        GlobalValue.serverVersion = "";
        GlobalValue.existNewVersion = false;
        GlobalValue.otaPathVersion = null;
        GlobalValue.existNewAGPSPackage = false;
        GlobalValue.agpsPackagePath = "";
        GlobalValue.agpsUpdateStamp = 0;
    }

    /**
     * 记下服务器找到的新固件（MSG_TYPE_NEW_VERSION）
     */
    public void setPublicOTAPathAndVersion(UIModuleCallBackInfo info) {
        if (info == null) {
            return;
        }
        // A null server version is stored as an empty string.
        GlobalValue.serverVersion = info.serverVersion == null ? "" : info.serverVersion;
        GlobalValue.otaPathVersion = info.otaPathVersion;
        // Availability follows whether a path object is present, not whether the version string is
        // empty.
        GlobalValue.existNewVersion = info.otaPathVersion != null;
    }

    /**
     * 记下已下载的新 AGPS 包（MSG_TYPE_NEW_A_GPS_VERSION）
     */
    public void setPublicAgpsPathAndStamp(UIModuleCallBackInfo info) {
        if (info == null || info.agpsInfo == null) {
            return;
        }
        // A null path is stored as an empty string, which leaves existNewAGPSPackage false.
        GlobalValue.agpsPackagePath = info.agpsInfo.getPath() == null ? "" : info.agpsInfo.getPath();
        // The stamp is copied even when the path is empty.
        GlobalValue.agpsUpdateStamp = info.agpsInfo.getCurrentStamp();
        GlobalValue.existNewAGPSPackage = !TextUtils.isEmpty(GlobalValue.agpsPackagePath);
    }

    public boolean checkOTAInfoReady() {
        // Needs both the flag and the path; after resetOtaUpdateInfo both are cleared, so this
        // returns false.
        return GlobalValue.existNewVersion && GlobalValue.otaPathVersion != null;
    }

    public boolean checkAgpsInfoReady() {
        // Needs both the flag and a non-empty package path.
        return GlobalValue.existNewAGPSPackage && !TextUtils.isEmpty(GlobalValue.agpsPackagePath);
    }

    /**
     * 已绑定手表时立即重新检查固件
     */
    public void checkDeviceIsNeedUpdate() {
        String deviceType = SharedPreferenceService.getBindDeviceType();
        // No bound device type (null or empty) skips the firmware check.
        if (!TextUtils.isEmpty(deviceType)) {
            NetOTA.INSTANCE.checkUpdateNow(deviceType);
        }
    }

    public void closeInputMethod(Activity activity, View view) {
        // Delegates to InputMethodUtils, which falls back to the activity's decor view when view
        // is null.
        InputMethodUtils.closeInputMethod(activity, view);
    }

    public void showInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Focus is requested first because showSoftInput acts on the view that has input
            // focus.
            view.requestFocus();
            // SHOW_IMPLICIT makes this a request the system may decline, rather than a forced
            // display.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 一月到十二月的简称（Calendar.MONTH 顺序）
     */
    public String[] getMonthShortArray(Context context) {
        return context.getResources().getStringArray(R.array.leader_months);
    }

    /**
     * 两个提醒周期（第 i 位 = 星期 i）共有的日子，0 = 不重叠
     */
    public int checkCycle(int cycle1, int cycle2) {
        // Bit i stands for weekday i: 0b0011 & 0b0110 = 0b0010, so only weekday 1 is shared.
        return cycle1 & cycle2;
    }

    /**
     * 通知类型（ConstData.NotificationType）对应的手表开关位
     */
    public int returnSwitch(int notificationType) {
        // Unknown types return -1, so callers have to check before using the value as a switch.
        switch (notificationType) {
            case ConstData.NotificationType.INCOMING_CALL:
                return PSP.SWITCH_CALL;
            case ConstData.NotificationType.MISSED_CALL:
                return PSP.SWITCH_MISS_CALL;
            case ConstData.NotificationType.SMS:
                return PSP.SWITCH_SMS;
            case ConstData.NotificationType.SOCIAL_MEDIA:
                return PSP.SWITCH_SOCIAL;
            case ConstData.NotificationType.E_MAIL:
                return PSP.SWITCH_EMAIL;
            case ConstData.NotificationType.CALENDER:
                return PSP.SWITCH_CALENDAR;
            case ConstData.NotificationType.LOSS_PROTECTION:
                return PSP.SWITCH_ANTI;
            default:
                return -1;
        }
    }

    /** 是否今天 */
    public boolean timeInTwoday(long timeMillis) {
        // Compares against the current moment in the default time zone.
        return isSameDay(timeMillis, Calendar.getInstance());
    }

    /** 是否昨天 */
    public boolean timeInYesterday(long timeMillis) {
        Calendar yesterday = Calendar.getInstance();
        // add on DAY_OF_MONTH rolls across month and year boundaries, so the first of a month
        // gives the last day of the previous month.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        return isSameDay(timeMillis, yesterday);
    }

    private boolean isSameDay(long timeMillis, Calendar day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Comparing both year and day of year matches the same calendar day; day of year alone
        // would match dates a year apart.
        return calendar.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && calendar.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }
}
