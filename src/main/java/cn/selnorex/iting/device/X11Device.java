/*
 * Extends MovementDevice with fixed capability flags, a chip type and Bluetooth names, plus a
 * grouped settings list that depends on the login type. No advanced settings list is provided.
 */
package cn.selnorex.iting.device;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.SettingInfo;
import cn.selnorex.iting.utils.ConfigUtils;

import java.util.LinkedList;
import java.util.List;

public class X11Device extends MovementDevice {
    @Override
    public boolean isSupportCalibrationTime() {
        return true;
    }

    @Override
    public boolean isSupportNotificationPush() {
        return true;
    }

    @Override
    public boolean isSupportHRV() {
        return false;
    }

    @Override
    public String getDeviceType() {
        return "X11";
    }

    @Override
    public int getChipType() {
        return 3;
    }

    @Override
    public String[] getNormalBleNames() {
        // A new one-element array is built on each call. Its name is the same string that
        // getOTABleName returns, so normal and OTA mode use one name.
        return new String[]{"YoWatch"};
    }

    @Override
    public String getOTABleName() {
        return "YoWatch";
    }

    @Override
    public boolean isSupportGps() {
        return false;
    }

    @Override
    public List<List<SettingInfo>> getSettingInfos() {
        // Returns four groups: five control rows, two function rows and two display rows. The
        // others group holds seven rows, or six when isThirdLogin is true, because the
        // reset-password row is then skipped.
        List<List<SettingInfo>> allSettingsList = new LinkedList<>();

        //相关功能
        List<SettingInfo> controlSettingsList = new LinkedList<>();
        // The Google Fit and connect rows come ready-made from ConfigUtils. The rest are built
        // here from an icon, a label and a numeric code.
        controlSettingsList.add(ConfigUtils.getGoogleFitSettingInfo());
        controlSettingsList.add(new SettingInfo(R.mipmap.icon_crown_setting, R.string.crown_setting, 25));
        controlSettingsList.add(ConfigUtils.getConnectSettingInfo());
        controlSettingsList.add(new SettingInfo(R.mipmap.icon_calibraiton_settings, R.string.calibration, 2));
        controlSettingsList.add(new SettingInfo(R.mipmap.icon_unity_settings, R.string.device_unit, 3));
        allSettingsList.add(controlSettingsList);
        //设备功能
        List<SettingInfo> functionSettingList = new LinkedList<>();
        functionSettingList.add(new SettingInfo(R.mipmap.icon_setting_camera, R.string.camera, 27));
        functionSettingList.add(new SettingInfo(R.mipmap.icon_sleep_settings, R.string.preset_sleep, 5));
        allSettingsList.add(functionSettingList);
        //显示设置
        List<SettingInfo> noticeList = new LinkedList<>();
        noticeList.add(new SettingInfo(R.mipmap.icon_display_settings, R.string.display, 10));
        noticeList.add(new SettingInfo(R.mipmap.icon_goals_settings, R.string.goals, 11));
        allSettingsList.add(noticeList);

        //其他
        List<SettingInfo> othersList = new LinkedList<>();
        othersList.add(new SettingInfo(R.mipmap.icon_info_settings, R.string.info, 13));
        othersList.add(new SettingInfo(R.mipmap.icon_feedback_settings, R.string.feedback, 14));
        if (!SharedPreferenceService.isThirdLogin()) {
            othersList.add(new SettingInfo(R.mipmap.icon_resetpassword_settings, R.string.reset_pwd, 15));
        }
        othersList.add(new SettingInfo(R.mipmap.icon_restart_settings, R.string.restart, 24));
        othersList.add(new SettingInfo(R.mipmap.icon_reset_settings, R.string.reset, 23));
        othersList.add(new SettingInfo(R.mipmap.icon_fiq_settings, R.string.fiq, 16));
        othersList.add(new SettingInfo(R.mipmap.icon_exit_settings, R.string.log_out, 17));
        allSettingsList.add(othersList);
        return allSettingsList;
    }

    @Override
    public List<SettingInfo> getAdvancedSettingInfos() {
        // Returns null rather than an empty list, so any caller has to check for null before
        // iterating.
        return null;
    }
}
