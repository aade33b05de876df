/*
 * Holds the shared defaults for watch-type devices: bottom tabs, grouped settings rows, advanced
 * rows, reminder kinds, display toggles, share items and a set of capability flags. Bind and sync
 * requests are each described as one integer mask, formed by OR-ing PVBluetoothCall constants.
 * Methods that build lists create new objects on every call. Several read SharedPreferenceService
 * at that moment, so their switch and toggle states follow the stored preferences of the moment.
 * The OTA name comes from getDeviceType, whose value the concrete device reports, and subclasses
 * override whichever defaults differ for their model.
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

public abstract class SmartWatchDevice implements IWatchDevice
{
    @Override
    public String getOTABleName()
    {
        // Delegates to getDeviceType, so the OTA name always matches the type string of the
        // concrete subclass.
        return this.getDeviceType();
    }

    @Override
    public TabItem[] getBottomTabItems()
    {
        // Four tabs. The integer before each fragment class runs 0 to 3 and matches its array
        // position.
        return new TabItem[]{
                new TabItem(R.string.activity, R.mipmap.icon_tab_activity_normal, R.mipmap.icon_tab_activity_select,
                        R.color.tab_normal_text_color, R.color.white, 0, ActivityFragment.class),
                new TabItem(R.string.leaders, R.mipmap.icon_tab_leaders_normal, R.mipmap.icon_tab_leaders_select,
                        R.color.tab_normal_text_color, R.color.white, 1, LeadersFragment.class),
                new TabItem(R.string.watchface, R.mipmap.icon_tab_watchface_normal, R.mipmap.icon_tab_watchface_select,
                        R.color.tab_normal_text_color, R.color.white, 2, WatchfaceFragment.class),
                new TabItem(R.string.settings, R.mipmap.icon_tab_settings_normal, R.mipmap.icon_tab_settings_select,
                        R.color.tab_normal_text_color, R.color.white, 3, SettingsFragment.class),
        };
    }

    @Override
    public List<List<SettingInfo>> getSettingInfos()
    {
        List<List<SettingInfo>> settingInfos = new LinkedList<>();
        List<SettingInfo> list0 = new LinkedList<>();
        // The auto-sync row is a switch row whose state is copied from stored preferences at build
        // time; toggling the preference later does not update a list already returned.
        SettingInfo autoSync = new SettingInfo(R.mipmap.icon_autosync_setting, R.string.auto_sync, 0, true);
        autoSync.setSwitchState(SharedPreferenceService.isAutoSync());
        list0.add(autoSync);
        list0.add(ConfigUtils.getGoogleFitSettingInfo());
        list0.add(ConfigUtils.getConnectSettingInfo());
        list0.add(new SettingInfo(R.mipmap.icon_calibraiton_settings, R.string.calibration, 2));
        list0.add(new SettingInfo(R.mipmap.icon_unity_settings, R.string.device_unit, 3));
        settingInfos.add(list0);
        List<SettingInfo> list1 = new LinkedList<>();
        list1.add(new SettingInfo(R.mipmap.icon_heart_settings, R.string.heart_rate_monitor, 4));
        list1.add(new SettingInfo(R.mipmap.icon_sleep_settings, R.string.preset_sleep, 5));
        list1.add(new SettingInfo(R.mipmap.icon_inactivityalert_settings, R.string.inactivity_alert, 6));
        settingInfos.add(list1);
        List<SettingInfo> list2 = new LinkedList<>();
        list2.add(new SettingInfo(R.mipmap.icon_reminders_settings, R.string.reminder, 7));
        list2.add(new SettingInfo(R.mipmap.icon_notification_settings, R.string.notification, 8));
        list2.add(new SettingInfo(R.mipmap.icon_display_settings, R.string.display, 10));
        list2.add(new SettingInfo(R.mipmap.icon_goals_settings, R.string.goals, 11));
        list2.add(new SettingInfo(R.mipmap.weather, R.string.weather, 12));
        settingInfos.add(list2);

        List<SettingInfo> list3 = new LinkedList<>();
        list3.add(new SettingInfo(R.mipmap.icon_info_settings, R.string.info, 13));
        list3.add(new SettingInfo(R.mipmap.icon_feedback_settings, R.string.feedback, 14));
        // Reset password appears only for accounts that are not third-party logins, so this group
        // holds seven rows for other accounts and six for third-party ones.
        if (!SharedPreferenceService.isThirdLogin())
        {
            list3.add(new SettingInfo(R.mipmap.icon_resetpassword_settings, R.string.reset_pwd, 15));
        }
        list3.add(new SettingInfo(R.mipmap.icon_restart_settings, R.string.restart, 24));
        list3.add(new SettingInfo(R.mipmap.icon_reset_settings, R.string.reset, 23));
        list3.add(new SettingInfo(R.mipmap.icon_fiq_settings, R.string.fiq, 16));
        list3.add(new SettingInfo(R.mipmap.icon_exit_settings, R.string.log_out, 17));
        settingInfos.add(list3);
        return settingInfos;
    }

    @Override
    public List<SettingInfo> getAdvancedSettingInfos()
    {
        List<SettingInfo> list = new ArrayList<>(5);
        // Lift-to-wake and 24-hour format are switch rows whose states come from stored
        // preferences when the list is built.
        SettingInfo raiseWake = new SettingInfo(R.mipmap.icon_liftwristawaken_advancedsetup, R.string.lift_wrist_awaken, 18, true);
        raiseWake.setSwitchState(SharedPreferenceService.isUseRaiseWake());
        list.add(raiseWake);

        SettingInfo timeFormat = new SettingInfo(R.mipmap.icon_24hour_advancedsetup, R.string.time_format, 19, true);
        timeFormat.setSwitchState(SharedPreferenceService.isUse24HourFormat());
        list.add(timeFormat);
        list.add(new SettingInfo(R.mipmap.icon_screentime_advancedsetup, R.string.screen_time, 20));
        list.add(new SettingInfo(R.mipmap.icon_brightness_advancedsetup, R.string.brightness, 21));
        list.add(new SettingInfo(R.mipmap.icon_shock_advancedstep, R.string.shock, 22));
        return list;
    }

    @Override
    public List<Integer> getScreenTimes()
    {
        // Arrays.asList returns a fixed-size list, so a caller that calls add or remove on it gets
        // UnsupportedOperationException. Values are 5, 15, 30 and 60.
        return Arrays.asList(5, 15, 30, 60);
    }

    @Override
    public int getQRBindType()
    {
        // The QR bind mask is the only mask here that includes the QR-code-pair flag. It asks for
        // language, time surface, unit, user info and goal.
        return PVBluetoothCall.BIND_TYPE_SET_LANGUAGE
                | PVBluetoothCall.BIND_TYPE_SET_TIME_SURFACE_SETTING
                | PVBluetoothCall.BIND_TYPE_SET_UNIT | PVBluetoothCall.BIND_TYPE_SET_USER_INFO
                | PVBluetoothCall.BIND_TYPE_SUPPORT_QR_CODE_PAIR | PVBluetoothCall.BIND_TYPE_GET_GOAL;
    }

    @Override
    public int getManualBindType()
    {
        // The manual bind mask drops the QR-pair flag and adds watch id, device type and build
        // version on top of the common language, time surface, unit, user info and goal flags.
        return PVBluetoothCall.BIND_TYPE_SET_LANGUAGE
                | PVBluetoothCall.BIND_TYPE_SET_TIME_SURFACE_SETTING
                | PVBluetoothCall.BIND_TYPE_SET_UNIT | PVBluetoothCall.BIND_TYPE_SET_USER_INFO
                | PVBluetoothCall.BIND_TYPE_GET_GOAL | PVBluetoothCall.BIND_TYPE_GET_WATCH_ID
                | PVBluetoothCall.BIND_TYPE_GET_DEVICE_TYPE | PVBluetoothCall.BIND_TYPE_GET_BUILD_VERSION;
    }

    @Override
    public boolean isSupportManualBindJump() {
        return true;
    }

    @Override
    public int getManualBindConfirmImg() {
        return R.mipmap.pic_word_right;
    }

    @Override
    public int getSyncType()
    {
        // The sync mask OR-combines five flags: heart rate, unit, language, real-time sport and
        // goal. A subclass that needs a different set overrides this whole method.
        return PVBluetoothCall.SYNC_TYPE_GET_HEART_RATE
                | PVBluetoothCall.SYNC_TYPE_GET_UNIT
                | PVBluetoothCall.SYNC_TYPE_SET_LANGUAGE
                | PVBluetoothCall.SYNC_TYPE_GET_REAL_TIME_SPORT
                | PVBluetoothCall.SYNC_TYPE_GET_GOAL;
    }

    @Override
    public ShareItemInfo[] getShareItemInfos()
    {
        return new ShareItemInfo[]
                {
                        new ShareItemInfo(R.mipmap.icon_distance_share, UnitUtils.getDistanceUnit(), 0),
                        new ShareItemInfo(R.mipmap.icon_activetime_share, R.string.unit_min, 1),
                        new ShareItemInfo(R.mipmap.icon_calorie_share, R.string.unit_kcal, 2),
                        new ShareItemInfo(R.mipmap.icon_heartrate_share, R.string.hr_unit_bpm, 3),
                };
    }

    @Override
    public List<DisplayInfo> getDisplayInfos()
    {
        int index = 0;
        List<DisplayInfo> datas = new ArrayList<>(7);
        // With no stored state, a fresh AllDisplayStateInfo supplies the defaults, so the method
        // never dereferences null.
        AllDisplayStateInfo allDisplayStateInfo = SharedPreferenceService.getAllDisplayStateInfo();
        if (allDisplayStateInfo == null) {
            allDisplayStateInfo = new AllDisplayStateInfo();
        }
        // The post-increment hands out indices in statement order: steps 0, active time 1,
        // distance 2, calorie 3, sleep 4, heart rate 5, exercise 6. Reordering these blocks
        // renumbers them.
        DisplayInfo step = new DisplayInfo(R.mipmap.icon_steps, R.string.steps, index++, allDisplayStateInfo.isShowStep());
        datas.add(step);

        DisplayInfo activeTime = new DisplayInfo(R.mipmap.icon_activetime, R.string.active_time, index++,
                allDisplayStateInfo.isShowActiveTime());
        datas.add(activeTime);

        DisplayInfo distance = new DisplayInfo(R.mipmap.icon_distance, R.string.distance, index++,
                allDisplayStateInfo.isShowDistance());
        datas.add(distance);

        DisplayInfo calorie = new DisplayInfo(R.mipmap.icon_calorie, R.string.calorie, index++,
                allDisplayStateInfo.isShowCalorie());
        datas.add(calorie);

        DisplayInfo sleep = new DisplayInfo(R.mipmap.icon_sleep, R.string.sleep, index++
                , allDisplayStateInfo.isShowSleep());
        datas.add(sleep);

        DisplayInfo heartRate = new DisplayInfo(R.mipmap.icon_heartrate, R.string.heart_rate, index++,
                allDisplayStateInfo.isShowHeartRate());
        datas.add(heartRate);

        DisplayInfo exercise = new DisplayInfo(R.mipmap.icon_exercise, R.string.exercise, index++,
                allDisplayStateInfo.isShowExercise());
        datas.add(exercise);
        return datas;
    }

    @Override
    public List<String> getHeartRateFrequencies()
    {
        List<String> list = new ArrayList<>();
        // Builds the strings 5, 10, and so on up to 60 in steps of 5, which gives twelve entries.
        // Concatenating with the empty string turns each int into its text form.
        for (int i = 5; i <= 60;)
        {
            list.add(i + "");
            i += 5;
        }
        return list;
    }

    @Override
    public List<ReminderInfo> getReminderInfos()
    {

        // Nine reminder kinds, with the fourth argument covering 0 to 8 once each. List order
        // differs from that value (0, 1, 2, 3, 7, 6, 4, 5, 8), so position 4 holds kind 7. Only
        // the eat entry passes true as its last argument.
        List<ReminderInfo> datas = new ArrayList<>(9);

        datas.add(new ReminderInfo(R.mipmap.reminder_eat_default, R.mipmap.reminder_eat_select,
                R.string.reminder_eat, 0, true));
        datas.add(new ReminderInfo(R.mipmap.reminder_meeting_default, R.mipmap.reminder_meeting_start,
                R.string.reminder_meeting, 1, false));
        datas.add(new ReminderInfo(R.mipmap.reminder_wakeup_default, R.mipmap.reminder_wakeup_select,
                R.string.reminder_wakeup, 2, false));
        datas.add(new ReminderInfo(R.mipmap.reminder_sleep_default, R.mipmap.reminder_sleep_start,
                R.string.reminder_sleep, 3, false));
        datas.add(new ReminderInfo(R.mipmap.reminder_bill_default, R.mipmap.reminder_bill_select,
                R.string.reminder_bills, 7, false));
        datas.add(new ReminderInfo(R.mipmap.reminder_sport_default, R.mipmap.reminder_sport_start,
                R.string.reminder_sport, 6, false));
        datas.add(new ReminderInfo(R.mipmap.reminder_medicine_default, R.mipmap.reminder_medicine_select,
                R.string.reminder_medicine, 4, false));
        datas.add(new ReminderInfo(R.mipmap.reminder_drink_default, R.mipmap.reminder_drink_start,
                R.string.reminder_drink, 5, false));
        datas.add(new ReminderInfo(R.mipmap.reminder_custom_default, R.mipmap.reminder_custom_select,
                R.string.reminder_custom, 8, false));
        return datas;
    }

    @Override
    public int getManualCalibrationHourTip()
    {
        // The manual calibration hour tip, minute tip and move angle all default to 0 here. A
        // subclass needing other values overrides them.
        return 0;
    }

    @Override
    public int getManualCalibrationMinuteTip()
    {
        return 0;
    }

    @Override
    public int getManualTimeMoveAngle()
    {
        return 0;
    }

    @Override
    public boolean isNeedResponseStartFindPhone()
    {
        // The find-phone pair: both the start response and the end message are enabled by default
        // for watch devices.
        return true;
    }

    @Override
    public boolean isOldSleep()
    {
        return false;
    }

    @Override
    public boolean isNeedSend03ToDevice()
    {
        return false;
    }

    @Override
    public boolean isNeedSendEndFindPhone()
    {
        return true;
    }

    @Override
    public boolean isNeedCheckInit() {
        return true;
    }

    @Override
    public boolean isSupportUserGuide()
    {
        return false;
    }

    @Override
    public boolean isSupportPerfectSocial()
    {
        return false;
    }

    @Override
    public boolean isSupportStaticCalorie()
    {
        return false;
    }

    @Override
    public boolean isSupportSetTranspeed() {
        return false;
    }

    @Override
    public boolean isSupportLossProtection() {
        return false;
    }

    @Override
    public boolean isSupportNotificationPush()
    {
        return true;
    }

    @Override
    public boolean isSupportFullQRDescription()
    {
        return true;
    }

    @Override
    public boolean isSupportGoogleFit()
    {
        return true;
    }

    @Override
    public boolean isSupportMusicControl() {
        return true;
    }

    @Override
    public boolean isSupportWeather() {
        return true;
    }

    @Override
    public int getMaxBrightNess() {
        // The base maximum brightness is 3. A subclass with a different range overrides this
        // method.
        return 3;
    }

    @Override
    public boolean isSupportCameraTime()
    {
        return true;
    }

    @Override
    public int getInitCameraTimeCode()
    {
        // The enter and exit camera time codes both default to 0, even though isSupportCameraTime
        // returns true.
        return 0;
    }

    @Override
    public int getExitCameraTimeCode()
    {
        return 0;
    }
}
