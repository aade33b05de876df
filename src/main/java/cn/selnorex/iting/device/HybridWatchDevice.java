/*
 * Supplies the shared configuration for the hybrid watch models: the tab, settings, display,
 * reminder and share item lists, the Bluetooth bind and sync flag sets, and the fixed yes/no
 * answers required by IWatchDevice. It is abstract and leaves getNormalBleNames, getDeviceType,
 * getChipType, isSupportCalibrationTime, isSupportGps and isSupportHRV to subclasses, and
 * getOTABleName builds on getDeviceType. The class holds no fields. Every list method builds new
 * objects on each call, and several read SharedPreferenceService at that moment, so a caller sees
 * changed switch states only by calling again.
 */
package cn.selnorex.iting.device;

import cn.selnorex.baselib.bean.AllDisplayStateInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.DisplayInfo;
import cn.selnorex.iting.bean.ReminderInfo;
import cn.selnorex.iting.bean.SettingInfo;
import cn.selnorex.iting.bean.ShareItemInfo;
import cn.selnorex.iting.bean.TabItem;
import cn.selnorex.iting.ui.fragment.ActivityFragment;
import cn.selnorex.iting.ui.fragment.LeadersFragment;
import cn.selnorex.iting.ui.fragment.SettingsFragment;
import cn.selnorex.iting.ui.fragment.WatchfaceFragment;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.iting.utils.UnitUtils;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 混合手表
 */

public abstract class HybridWatchDevice implements IWatchDevice {

    /**
     * Defaults the OTA name to the subclass's device type, so a model that does not override it
     * uses that same string, for example "P03A_ITING" for LeMovtP03ADevice.
     */
    @Override
    public String getOTABleName() {
        return getDeviceType();
    }

    /**
     * Four tabs whose index argument, 0 to 3, matches their array position; a model can change a
     * single tab's fragment by overriding this method, as L42ADevice does for the watchface tab.
     */
    @Override
    public TabItem[] getBottomTabItems() {
        return new TabItem[]{new TabItem(R.string.activity, R.mipmap.icon_tab_activity_normal, R.mipmap.icon_tab_activity_select, R.color.tab_normal_text_color, R.color.white, 0, ActivityFragment.class),
                new TabItem(R.string.leaders, R.mipmap.icon_tab_leaders_normal, R.mipmap.icon_tab_leaders_select, R.color.tab_normal_text_color, R.color.white, 1, LeadersFragment.class),
                new TabItem(R.string.watchface, R.mipmap.icon_tab_watchface_normal, R.mipmap.icon_tab_watchface_select, R.color.tab_normal_text_color, R.color.white, 2, WatchfaceFragment.class),
                new TabItem(R.string.settings, R.mipmap.icon_tab_settings_normal, R.mipmap.icon_tab_settings_select, R.color.tab_normal_text_color, R.color.white, 3, SettingsFragment.class)};
    }

    /**
     * Builds four groups of setting rows, each row told apart by its third argument. The ids here
     * skip 9, leave 18 to 22 to getAdvancedSettingInfos, and put restart (24) before reset (23),
     * so row order and id order are independent. The groups hold 5, 3, 5 and 7 rows, or 6 in the
     * last group when the reset password row is left out.
     */
    @Override
    public List<List<SettingInfo>> getSettingInfos() {
        List<List<SettingInfo>> settingInfos = new LinkedList<>();
        List<SettingInfo> settingInfo = new LinkedList<>();
        // Built with the four-argument constructor and given a switch state read from the stored
        // auto sync preference when the list is built, so a later preference change shows only
        // after a rebuild.
        SettingInfo autoSyncInfo = new SettingInfo(R.mipmap.icon_autosync_setting, R.string.auto_sync, 0, true);
        autoSyncInfo.setSwitchState(SharedPreferenceService.isAutoSync());
        settingInfo.add(autoSyncInfo);
        // The Google Fit and connection rows come ready-made from ConfigUtils, so their ids and
        // states are decided there and not in this class.
        settingInfo.add(ConfigUtils.getGoogleFitSettingInfo());
        settingInfo.add(ConfigUtils.getConnectSettingInfo());
        settingInfo.add(new SettingInfo(R.mipmap.icon_calibraiton_settings, R.string.calibration, 2));
        settingInfo.add(new SettingInfo(R.mipmap.icon_unity_settings, R.string.device_unit, 3));
        settingInfos.add(settingInfo);
        settingInfo = new LinkedList<>();
        settingInfo.add(new SettingInfo(R.mipmap.icon_heart_settings, R.string.heart_rate_monitor, 4));
        settingInfo.add(new SettingInfo(R.mipmap.icon_sleep_settings, R.string.preset_sleep, 5));
        settingInfo.add(new SettingInfo(R.mipmap.icon_inactivityalert_settings, R.string.inactivity_alert, 6));
        settingInfos.add(settingInfo);
        settingInfo = new LinkedList<>();
        settingInfo.add(new SettingInfo(R.mipmap.icon_reminders_settings, R.string.reminder, 7));
        settingInfo.add(new SettingInfo(R.mipmap.icon_notification_settings, R.string.notification, 8));
        settingInfo.add(new SettingInfo(R.mipmap.icon_display_settings, R.string.display, 10));
        settingInfo.add(new SettingInfo(R.mipmap.icon_goals_settings, R.string.goals, 11));
        settingInfo.add(new SettingInfo(R.mipmap.weather, R.string.weather, 12));
        settingInfos.add(settingInfo);
        settingInfo = new LinkedList<>();
        settingInfo.add(new SettingInfo(R.mipmap.icon_info_settings, R.string.info, 13));
        settingInfo.add(new SettingInfo(R.mipmap.icon_feedback_settings, R.string.feedback, 14));
        // When isThirdLogin is true the reset password row is skipped, and every later row in this
        // group moves up one position, so rows are best found by id rather than by index.
        if (!SharedPreferenceService.isThirdLogin()) {
            settingInfo.add(new SettingInfo(R.mipmap.icon_resetpassword_settings, R.string.reset_pwd, 15));
        }
        settingInfo.add(new SettingInfo(R.mipmap.icon_restart_settings, R.string.restart, 24));
        settingInfo.add(new SettingInfo(R.mipmap.icon_reset_settings, R.string.reset, 23));
        settingInfo.add(new SettingInfo(R.mipmap.icon_fiq_settings, R.string.fiq, 16));
        settingInfo.add(new SettingInfo(R.mipmap.icon_exit_settings, R.string.log_out, 17));
        settingInfos.add(settingInfo);
        return settingInfos;
    }

    @Override
    public List<SettingInfo> getAdvancedSettingInfos() {
        // Five rows with ids 18 to 22, matching the initial capacity. Only the first two get a
        // switch state, read from the raise-to-wake and 24-hour format preferences.
        List<SettingInfo> settingInfos = new ArrayList<>(5);
        SettingInfo settingInfo = new SettingInfo(R.mipmap.icon_liftwristawaken_advancedsetup, R.string.lift_wrist_awaken, 18, true);
        settingInfo.setSwitchState(SharedPreferenceService.isUseRaiseWake());
        settingInfos.add(settingInfo);
        settingInfo = new SettingInfo(R.mipmap.icon_24hour_advancedsetup, R.string.time_format, 19, true);
        settingInfo.setSwitchState(SharedPreferenceService.isUse24HourFormat());
        settingInfos.add(settingInfo);
        settingInfos.add(new SettingInfo(R.mipmap.icon_screentime_advancedsetup,
                R.string.screen_time, 20));
        settingInfos.add(new SettingInfo(R.mipmap.icon_brightness_advancedsetup, R.string.brightness,
                21));
        settingInfos.add(new SettingInfo(R.mipmap.icon_shock_advancedstep, R.string.shock,
                22));
        return settingInfos;
    }

    @Override
    public List<Integer> getScreenTimes() {
        // Arrays.asList gives a fixed-size list, so a caller cannot add or remove entries; the
        // options are 5, 15, 30 and 60, in that order.
        return Arrays.asList(5, 15, 30, 60);
    }

    @Override
    public int getQRBindType() {
        // The flags are joined with bitwise OR into one int. This set includes
        // BIND_TYPE_SUPPORT_QR_CODE_PAIR, which the manual bind set lacks.
        return PVBluetoothCall.BIND_TYPE_SET_LANGUAGE |
                PVBluetoothCall.BIND_TYPE_SET_TIME_SURFACE_SETTING |
                PVBluetoothCall.BIND_TYPE_SET_UNIT | PVBluetoothCall.BIND_TYPE_SET_USER_INFO |
                PVBluetoothCall.BIND_TYPE_SUPPORT_QR_CODE_PAIR | PVBluetoothCall.BIND_TYPE_GET_GOAL;
    }

    @Override
    public int getManualBindType() {
        // Shares the language, time surface, unit, user info and goal flags with the QR set, drops
        // QR pairing, and adds the watch id, device type and build version reads.
        return PVBluetoothCall.BIND_TYPE_SET_LANGUAGE |
                PVBluetoothCall.BIND_TYPE_SET_TIME_SURFACE_SETTING |
                PVBluetoothCall.BIND_TYPE_SET_UNIT | PVBluetoothCall.BIND_TYPE_SET_USER_INFO |
                PVBluetoothCall.BIND_TYPE_GET_GOAL | PVBluetoothCall.BIND_TYPE_GET_WATCH_ID |
                PVBluetoothCall.BIND_TYPE_GET_DEVICE_TYPE | PVBluetoothCall.BIND_TYPE_GET_BUILD_VERSION;
    }

    @Override
    public int getSyncType() {
        // Sync flags combined the same way: heart rate, unit, language, real-time sport and goal.
        return PVBluetoothCall.SYNC_TYPE_GET_HEART_RATE | PVBluetoothCall.SYNC_TYPE_GET_UNIT
                | PVBluetoothCall.SYNC_TYPE_SET_LANGUAGE | PVBluetoothCall.SYNC_TYPE_GET_REAL_TIME_SPORT
                | PVBluetoothCall.SYNC_TYPE_GET_GOAL;
    }

    @Override
    public ShareItemInfo[] getShareItemInfos() {
        // The distance entry takes its unit from UnitUtils on each call, so it reflects whatever
        // UnitUtils returns at that moment, while the other three use fixed string resources.
        return new ShareItemInfo[]{
                new ShareItemInfo(R.mipmap.icon_distance_share, UnitUtils.getDistanceUnit(), 0),
                new ShareItemInfo(R.mipmap.icon_activetime_share, R.string.unit_min, 1),
                new ShareItemInfo(R.mipmap.icon_calorie_share, R.string.unit_kcal, 2),
                new ShareItemInfo(R.mipmap.icon_heartrate_share, R.string.hr_unit_bpm, 3)
        };
    }

    @Override
    public List<DisplayInfo> getDisplayInfos() {
        List<DisplayInfo> infos = new ArrayList<>(7);
		AllDisplayStateInfo stateInfo = SharedPreferenceService.getAllDisplayStateInfo();
        // A missing stored state is replaced by a fresh AllDisplayStateInfo, so the seven flags
        // below fall back to that object's defaults instead of failing with a
        // NullPointerException.
        if (stateInfo == null) {
            stateInfo = new AllDisplayStateInfo();
        }
        // Ids 0 to 6 follow list order, and each row's shown flag is copied from the stored state
        // at build time.
        infos.add(new DisplayInfo(R.mipmap.icon_steps, R.string.steps, 0, stateInfo.isShowStep()));
        infos.add(new DisplayInfo(R.mipmap.icon_activetime, R.string.active_time, 1, stateInfo.isShowActiveTime()));
        infos.add(new DisplayInfo(R.mipmap.icon_distance, R.string.distance, 2, stateInfo.isShowDistance()));
        infos.add(new DisplayInfo(R.mipmap.icon_calorie, R.string.calorie, 3, stateInfo.isShowCalorie()));
        infos.add(new DisplayInfo(R.mipmap.icon_sleep, R.string.sleep, 4, stateInfo.isShowSleep()));
        infos.add(new DisplayInfo(R.mipmap.icon_heartrate, R.string.heart_rate, 5, stateInfo.isShowHeartRate()));
        infos.add(new DisplayInfo(R.mipmap.icon_exercise, R.string.exercise, 6, stateInfo.isShowExercise()));
        return infos;
    }

    @Override
    public List<String> getHeartRateFrequencies() {
        List<String> frequencies = new ArrayList<>();
        // Counts from 5 to 60 inclusive in steps of 5, giving 12 strings: "5", "10", and so on up
        // to "60".
        for (int i = 5; i <= 60; i += 5) {
            frequencies.add(i + "");
        }
        return frequencies;
    }

    @Override
    public List<ReminderInfo> getReminderInfos() {
        // Nine reminders whose ids do not follow list order: positions 4 to 7 hold ids 7, 6, 4 and
        // 5, so a reminder has to be found by id, not by index. Only the eat reminder gets true as
        // its last argument.
        List<ReminderInfo> reminderInfos = new ArrayList<>(9);
        reminderInfos.add(new ReminderInfo(R.mipmap.reminder_eat_default, R.mipmap.reminder_eat_select, R.string.reminder_eat, 0, true));
        reminderInfos.add(new ReminderInfo(R.mipmap.reminder_meeting_default, R.mipmap.reminder_meeting_start, R.string.reminder_meeting, 1, false));
        reminderInfos.add(new ReminderInfo(R.mipmap.reminder_wakeup_default, R.mipmap.reminder_wakeup_select, R.string.reminder_wakeup, 2, false));
        reminderInfos.add(new ReminderInfo(R.mipmap.reminder_sleep_default, R.mipmap.reminder_sleep_start, R.string.reminder_sleep, 3, false));
        reminderInfos.add(new ReminderInfo(R.mipmap.reminder_bill_default, R.mipmap.reminder_bill_select, R.string.reminder_bills, 7, false));
        reminderInfos.add(new ReminderInfo(R.mipmap.reminder_sport_default, R.mipmap.reminder_sport_start, R.string.reminder_sport, 6, false));
        reminderInfos.add(new ReminderInfo(R.mipmap.reminder_medicine_default, R.mipmap.reminder_medicine_select, R.string.reminder_medicine, 4, false));
        reminderInfos.add(new ReminderInfo(R.mipmap.reminder_drink_default, R.mipmap.reminder_drink_start, R.string.reminder_drink, 5, false));
        reminderInfos.add(new ReminderInfo(R.mipmap.reminder_custom_default, R.mipmap.reminder_custom_select, R.string.reminder_custom, 8, false));
        return reminderInfos;
    }

    @Override
    public int getExitCameraTimeCode() {
        // The exit code (5) differs from the init code (4); LeMovtP01ADevice overrides only the
        // exit code, to 3.
        return 5;
    }

    @Override
    public int getInitCameraTimeCode() {
        return 4;
    }

    @Override
    public int getManualBindConfirmImg() {
        return R.mipmap.pic_word_right;
    }

    @Override
    public int getManualCalibrationHourTip() {
        return R.string.manual_calibration_hour_tip;
    }

    @Override
    public int getManualCalibrationMinuteTip() {
        return R.string.manual_calibration_minute_tip;
    }

    @Override
    public int getManualTimeMoveAngle() {
        return 2;
    }

    @Override
    public int getMaxBrightNess() {
        return 5;
    }

    /**
     * This method and the ones below give fixed answers for every hybrid model. Among the
     * subclasses shown, only LeMovtP01ADevice changes isNeedSend03ToDevice and only
     * LeMovtP03ADevice changes isSupportUserGuide.
     */
    @Override
    public boolean isNeedCheckInit() {
        return true;
    }

    @Override
    public boolean isNeedResponseStartFindPhone() {
        return true;
    }

    @Override
    public boolean isNeedSend03ToDevice() {
        return false;
    }

    @Override
    public boolean isNeedSendEndFindPhone() {
        return true;
    }

    @Override
    public boolean isOldSleep() {
        return false;
    }

    @Override
    public boolean isSupportCameraTime() {
        return true;
    }

    @Override
    public boolean isSupportFullQRDescription() {
        return true;
    }

    @Override
    public boolean isSupportGoogleFit() {
        return true;
    }

    @Override
    public boolean isSupportLossProtection() {
        return true;
    }

    @Override
    public boolean isSupportManualBindJump() {
        return true;
    }

    @Override
    public boolean isSupportMusicControl() {
        return true;
    }

    @Override
    public boolean isSupportNotificationPush() {
        return true;
    }

    @Override
    public boolean isSupportPerfectSocial() {
        return false;
    }

    @Override
    public boolean isSupportSetTranspeed() {
        return false;
    }

    @Override
    public boolean isSupportStaticCalorie() {
        return false;
    }

    @Override
    public boolean isSupportUserGuide() {
        return false;
    }

    @Override
    public boolean isSupportWeather() {
        return true;
    }
}
