/*
 * Describes the W007GA hybrid watch to the app: the Bluetooth names for normal and OTA mode, the
 * bottom tabs, the dashboard display items, the grouped settings screens, and a set of fixed
 * capability flags and device codes. Most methods return constants. getDisplayInfos,
 * getSettingInfos and getAdvancedSettingInfos also read saved state from SharedPreferenceService
 * on each call, so their rows reflect the preferences at the moment they are built. W007HADevice
 * extends this class and inherits all of it except its type string and OTA name.
 */
package cn.selnorex.iting.device;

import cn.selnorex.baselib.bean.AllDisplayStateInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.DisplayInfo;
import cn.selnorex.iting.bean.SettingInfo;
import cn.selnorex.iting.bean.TabItem;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.fragment.ActivityFragment;
import cn.selnorex.iting.ui.fragment.LeadersFragment;
import cn.selnorex.iting.ui.fragment.SettingsFragment;
import cn.selnorex.iting.ui.fragment.WatchfaceFragment;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds no fields, so every result is either a constant or rebuilt, with fresh preference reads,
 * on each call.
 */
public class W007GADevice extends HybridWatchDevice {

    /**
     * 获取普通状态下的蓝牙名字
     * @return
     */
    @Override
    public String[] getNormalBleNames() {
        // Returns the array held by WatchDeviceFactory.BleNamePrex, the same one W007HADevice
        // returns, so both models match on the same normal-mode names.
        return WatchDeviceFactory.BleNamePrex.W0007GA_BLENAMES;
    }

    /**
     * 获取OTA状态下的蓝牙名字
     * @return
     */
    @Override
    public String getOTABleName() {
        return "W007GA";
    }

    /**
     * 获得心率频率
     * @return
     */
    @Override
    public List<String> getHeartRateFrequencies() {
        // A new ArrayList is built on each call, so a caller may change it without affecting later
        // calls. The six values are strings in ascending order, from 5 to 60.
        List<String> freqsList = new ArrayList<>();
        freqsList.add("5");
        freqsList.add("10");
        freqsList.add("15");
        freqsList.add("30");
        freqsList.add("45");
        freqsList.add("60");
        return freqsList;
    }

    @Override
    public TabItem[] getBottomTabItems() {
        // The sixth constructor argument runs from 0 to 3 in the same order as the returned array.
        TabItem activityTab = new TabItem(R.string.activity,R.mipmap.icon_tab_activity_normal,R.mipmap.icon_tab_activity_select,R.color.tab_normal_text_color, R.color.white, 0,
                ActivityFragment.class);
        TabItem leadersTab = new TabItem(R.string.leaders,R.mipmap.icon_tab_leaders_normal,R.mipmap.icon_tab_leaders_select,R.color.tab_normal_text_color, R.color.white,1,
                LeadersFragment.class);
        TabItem watchfaceTab = new TabItem(R.string.watchface,R.mipmap.icon_tab_watchface_normal,R.mipmap.icon_tab_watchface_select,R.color.tab_normal_text_color, R.color.white,2,
                WatchfaceFragment.class);
        TabItem settingsTab = new TabItem(R.string.settings,R.mipmap.icon_tab_settings_normal,R.mipmap.icon_tab_settings_select,R.color.tab_normal_text_color, R.color.white,3,
                SettingsFragment.class);
        return new TabItem[] {activityTab, leadersTab,watchfaceTab, settingsTab};
    }

    @Override
    public List<DisplayInfo> getDisplayInfos() {
        List<DisplayInfo> infos = new ArrayList<>(7);

        // When no saved display state exists, a fresh AllDisplayStateInfo stands in, so each item
        // takes that class's default flag instead of failing with a NullPointerException.
        AllDisplayStateInfo allDisplayStateInfo = SharedPreferenceService.getAllDisplayStateInfo();
        if (allDisplayStateInfo == null) {
            allDisplayStateInfo = new AllDisplayStateInfo();
        }
        // Six items are added. Each pairs an icon and a label with a number from 0 to 5 that
        // matches its position and with the saved show flag for that metric.
        infos.add(new DisplayInfo(R.mipmap.icon_steps, R.string.steps, 0,allDisplayStateInfo.isShowStep()));
        infos.add(new DisplayInfo(R.mipmap.icon_activetime, R.string.active_time, 1, allDisplayStateInfo.isShowActiveTime()));
        infos.add(new DisplayInfo(R.mipmap.icon_distance, R.string.distance, 2, allDisplayStateInfo.isShowDistance()));
        infos.add(new DisplayInfo(R.mipmap.icon_calorie, R.string.calorie, 3, allDisplayStateInfo.isShowCalorie()));
        infos.add(new DisplayInfo(R.mipmap.icon_sleep, R.string.sleep, 4, allDisplayStateInfo.isShowSleep()));
        infos.add(new DisplayInfo(R.mipmap.icon_heartrate, R.string.heart_rate, 5, allDisplayStateInfo.isShowHeartRate()));
        return infos;
    }

    @Override
    public List<List<SettingInfo>> getSettingInfos() {
        // Builds four groups in this order: device control, device functions, notices and others.
        // The outer list and each inner list are new LinkedLists on every call.
        List<List<SettingInfo>> allSettingsList = new LinkedList<>();

        // 设备控制相关
        List<SettingInfo> controlSettingsList = new LinkedList<>();

        // This row, like the other rows given true as a fourth argument, gets its switch state set
        // from preferences right after construction, so it shows the saved auto-sync choice.
        SettingInfo autoSyncSettingInfo = new SettingInfo(R.mipmap.icon_autosync_setting, R.string.auto_sync, 0, true);
        autoSyncSettingInfo.setSwitchState(SharedPreferenceService.isAutoSync());
        controlSettingsList.add(autoSyncSettingInfo);
        controlSettingsList.add(ConfigUtils.getConnectSettingInfo());
        controlSettingsList.add(new SettingInfo(R.mipmap.icon_calibraiton_settings, R.string.calibration, 2));
        controlSettingsList.add(new SettingInfo(R.mipmap.icon_unity_settings, R.string.device_unit, 3));
        allSettingsList.add(controlSettingsList);

        // 设备功能相关
        List<SettingInfo> functionSettingList = new LinkedList<>();
        functionSettingList.add(new SettingInfo(R.mipmap.icon_heart_settings, R.string.heart_rate_monitor, 4));
        // Camera has code 27 but sits between heart rate (4) and preset sleep (5), so its place in
        // the group comes from insertion order, not from the code.
        functionSettingList.add(new SettingInfo(R.mipmap.icon_setting_camera, R.string.camera, 27));

        functionSettingList.add(new SettingInfo(R.mipmap.icon_sleep_settings, R.string.preset_sleep, 5));
        functionSettingList.add(new SettingInfo(R.mipmap.icon_inactivityalert_settings, R.string.inactivity_alert, 6));
        allSettingsList.add(functionSettingList);

        // 提示设置相关
        List<SettingInfo> noticeList = new LinkedList<>();
        noticeList.add(new SettingInfo(R.mipmap.icon_reminders_settings, R.string.reminder, 7));
        noticeList.add(new SettingInfo(R.mipmap.icon_notification_settings, R.string.notification, 8));
        SettingInfo info;

        info = new SettingInfo(R.mipmap.icon_display_settings, R.string.display, 10);
        noticeList.add(info);
        noticeList.add(new SettingInfo(R.mipmap.icon_goals_settings, R.string.goals, 11));
        noticeList.add(new SettingInfo(R.mipmap.weather, R.string.weather, 12));
        allSettingsList.add(noticeList);


        List<SettingInfo> othersList = new LinkedList<>();
        othersList.add(new SettingInfo(R.mipmap.icon_info_settings, R.string.info, 13));
        othersList.add(new SettingInfo(R.mipmap.icon_feedback_settings, R.string.feedback, 14));
        // The reset-password row is added only when isThirdLogin is false. The group then holds
        // eight rows, or seven otherwise.
        if (!SharedPreferenceService.isThirdLogin()) {
            othersList.add(new SettingInfo(R.mipmap.icon_resetpassword_settings, R.string.reset_pwd, 15));
        }
        
        othersList.add(new SettingInfo(R.mipmap.icon_reset_settings, R.string.reset, 23));
        othersList.add(new SettingInfo(R.mipmap.icon_fiq_settings, R.string.fiq, 16));
        othersList.add(new SettingInfo(R.mipmap.icon_how_to_videos,R.string.how_to_videos,31));
        othersList.add(new SettingInfo(R.mipmap.icon_warranty_registration,R.string.warranty_registration,30));
        othersList.add(new SettingInfo(R.mipmap.icon_exit_settings, R.string.log_out, 17));
        allSettingsList.add(othersList);
        return allSettingsList;
    }

    @Override
    public List<SettingInfo> getAdvancedSettingInfos() {
        // Adds three rows: two switch rows whose states are read from preferences (lift-wrist wake
        // and 24-hour time format), then a plain screen-time row built without a switch flag.
        List<SettingInfo> settingInfoList = new ArrayList<>(5);

        SettingInfo wakeSettingInfo = new SettingInfo(R.mipmap.icon_liftwristawaken_advancedsetup, R.string.lift_wrist_awaken, 18,true);
        wakeSettingInfo.setSwitchState(SharedPreferenceService.isUseRaiseWake());
        settingInfoList.add(wakeSettingInfo);

        SettingInfo switchInfo = new SettingInfo(R.mipmap.icon_24hour_advancedsetup, R.string.time_format, 19 ,true);
        switchInfo.setSwitchState(SharedPreferenceService.isUse24HourFormat());
        settingInfoList.add(switchInfo);

        settingInfoList.add(new SettingInfo(R.mipmap.icon_screentime_advancedsetup, R.string.screen_time, 20));
        return settingInfoList;
    }

    /**
     * The capability flags below are constants. Changing one here also changes it for
     * W007HADevice, which inherits them.
     */
    @Override
    public boolean isSupportGps() {
        return false;
    }

    @Override
    public boolean isSupportSetTranspeed() {
        return true;
    }

    /**
     * 关闭静态卡路里
     *
     * @return 是否支持设置静态卡路里表盘
     */
    @Override
    public boolean isSupportStaticCalorie() {
        return false;
    }

    /**
     * 是否支持谷歌计步
     */
    @Override
    public boolean isSupportGoogleFit() {
        return false;
    }

    @Override
    public boolean isSupportHRV() {
        return false;
    }

    @Override
    public List<Integer> getScreenTimes() {
        // Arrays.asList gives a fixed-size list, so callers can replace elements but adding or
        // removing throws UnsupportedOperationException. A new list is created on each call.
        return Arrays.asList(5, 10, 15, 30, 60, 300);
    }



    @Override
    public boolean isSupportCalibrationTime() {
        return true;
    }


    @Override
    public String getDeviceType() {
        return "W007GA_GoNoise";
    }

    @Override
    public int getManualCalibrationHourTip() {
        return R.string.smartpoint_manual_calibration_hour_tip;
    }

    @Override
    public int getManualCalibrationMinuteTip() {
        return R.string.smartpoint_manual_calibration_minute_tip;
    }

    @Override
    public int getInitCameraTimeCode() {
        return 2;
    }

    @Override
    public int getExitCameraTimeCode() {
        return 3;
    }

    @Override
    public boolean isNeedSendEndFindPhone() {
        return false;
    }

    @Override
    public boolean isNeedResponseStartFindPhone() {
        return false;
    }

    @Override
    public boolean isNeedSend03ToDevice() {
        return true;
    }

    @Override
    public int getManualBindConfirmImg() {
        return R.mipmap.pic_word_right_w007g;
    }

    @Override
    public int getSyncType() {
        // Four PVBluetoothCall sync flags are combined with bitwise OR into one int, so a caller
        // can test each with a bitwise AND. Adding a sync step means OR-ing in another flag here.
        return PVBluetoothCall.SYNC_TYPE_GET_HEART_RATE | PVBluetoothCall.SYNC_TYPE_GET_UNIT
                | PVBluetoothCall.SYNC_TYPE_SET_LANGUAGE | PVBluetoothCall.SYNC_TYPE_GET_GOAL;
    }

    @Override
    public int getChipType() {
        return 0;
    }

    @Override
    public boolean isOldSleep() {
        return true;
    }


}
