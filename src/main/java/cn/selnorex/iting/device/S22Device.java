/*
 * Describes the S22 watch to the rest of the app: fixed capability flags, the BLE names and type
 * string it reports, and the rows and tabs the UI builds for it. Each list or array method builds
 * new objects on every call. Some of them read stored preferences (third-party login, auto sync)
 * at that moment, so a result reflects the state at call time. Compared with SmartWatchDevice, it
 * moves display, restart and reset into the advanced list and gives the watch-face tab a different
 * fragment.
 */
package cn.selnorex.iting.device;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.ReminderInfo;
import cn.selnorex.iting.bean.SettingInfo;
import cn.selnorex.iting.bean.TabItem;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.fragment.ActivityFragment;
import cn.selnorex.iting.ui.fragment.LeadersFragment;
import cn.selnorex.iting.ui.fragment.S21WatchFaceFragment;
import cn.selnorex.iting.ui.fragment.SettingsFragment;
import cn.selnorex.iting.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Extends MovementDevice, not SmartWatchDevice, so any method not overridden here takes its
 * behaviour from MovementDevice.
 */
public class S22Device extends MovementDevice
{
    @Override
    public boolean isSupportGps()
    {
        return false;
    }

    @Override
    public boolean isSupportMusicControl()
    {
        return true;
    }

    @Override
    public boolean isSupportNotificationPush()
    {
        return true;
    }

    @Override
    public String[] getNormalBleNames()
    {
        // Returns the static array held by WatchDeviceFactory.BleNamePrex itself, so a caller that
        // writes into it changes it for every later caller.
        return WatchDeviceFactory.BleNamePrex.S22_BLENAMES;
    }

    @Override
    public String getOTABleName()
    {
        // The OTA name is the device type, so it is always the string S22.
        return getDeviceType();
    }

    @Override
    public String getDeviceType()
    {
        return "S22";
    }

    @Override
    public List<List<SettingInfo>> getSettingInfos()
    {
        // The outer list holds four groups in display order. Each call builds new LinkedLists, so
        // a caller may add or remove rows without affecting later calls.
        List<List<SettingInfo>> settingInfos = new LinkedList<>();
        List<SettingInfo> list0 = new LinkedList<>();
        // The crown row takes the first slot, which SmartWatchDevice gives to auto sync. Here auto
        // sync appears in getAdvancedSettingInfos instead.
        SettingInfo crownTouch = new SettingInfo(R.mipmap.icon_crown_setting, R.string.crown_setting, 25);
        list0.add(crownTouch);
        list0.add(ConfigUtils.getGoogleFitSettingInfo());
        list0.add(ConfigUtils.getConnectSettingInfo());
        list0.add(new SettingInfo(R.mipmap.icon_calibraiton_settings, R.string.calibration, 2));
        list0.add(new SettingInfo(R.mipmap.icon_unity_settings, R.string.device_unit, 3));
        settingInfos.add(list0);
        List<SettingInfo> list1 = new LinkedList<>();
        list1.add(new SettingInfo(R.mipmap.icon_setting_camera, R.string.camera, 27));
        list1.add(new SettingInfo(R.mipmap.icon_sleep_settings, R.string.preset_sleep, 5));
        list1.add(new SettingInfo(R.mipmap.icon_inactivityalert_settings, R.string.inactivity_alert, 6));
        settingInfos.add(list1);
        List<SettingInfo> list2 = new LinkedList<>();
        list2.add(new SettingInfo(R.mipmap.icon_reminders_settings, R.string.reminder, 7));
        // Wake-up is offered here as a settings row, and getReminderInfos has no wake-up reminder
        // kind.
        list2.add(new SettingInfo(R.mipmap.icon_alarm_settings, R.string.reminder_wakeup, 29));
        list2.add(new SettingInfo(R.mipmap.icon_notification_settings, R.string.notification, 8));
        list2.add(new SettingInfo(R.mipmap.icon_goals_settings, R.string.goals, 11));
        settingInfos.add(list2);
        List<SettingInfo> list3 = new LinkedList<>();
        list3.add(new SettingInfo(R.mipmap.icon_info_settings, R.string.info, 13));
        list3.add(new SettingInfo(R.mipmap.icon_feedback_settings, R.string.feedback, 14));
        // Reset password is added only when the account is not a third-party login. This group
        // therefore has five rows for other accounts and four for third-party ones.
        if (!SharedPreferenceService.isThirdLogin())
        {
            list3.add(new SettingInfo(R.mipmap.icon_resetpassword_settings, R.string.reset_pwd, 15));
        }
        list3.add(new SettingInfo(R.mipmap.icon_fiq_settings, R.string.fiq, 16));
        list3.add(new SettingInfo(R.mipmap.icon_exit_settings, R.string.log_out, 17));
        settingInfos.add(list3);
        return settingInfos;
    }

    @Override
    public TabItem[] getBottomTabItems()
    {
        // These are the same four tabs as SmartWatchDevice, except that the watch-face tab opens
        // S21WatchFaceFragment. The integer before each fragment class runs 0 to 3 in array order.
        TabItem[] tabItems =
        {
                new TabItem(R.string.activity, R.mipmap.icon_tab_activity_normal, R.mipmap.icon_tab_activity_select,
                        R.color.tab_normal_text_color, R.color.white, 0, ActivityFragment.class),
                new TabItem(R.string.leaders, R.mipmap.icon_tab_leaders_normal, R.mipmap.icon_tab_leaders_select,
                        R.color.tab_normal_text_color, R.color.white, 1, LeadersFragment.class),
                new TabItem(R.string.watchface, R.mipmap.icon_tab_watchface_normal, R.mipmap.icon_tab_watchface_select,
                        R.color.tab_normal_text_color, R.color.white, 2, S21WatchFaceFragment.class),
                new TabItem(R.string.settings, R.mipmap.icon_tab_settings_normal, R.mipmap.icon_tab_settings_select,
                        R.color.tab_normal_text_color, R.color.white, 3, SettingsFragment.class),
        };
        return tabItems;
    }

    @Override
    public List<ReminderInfo> getReminderInfos()
    {
        // Seven reminder kinds. The fourth argument does not follow list position: it reads 0, 1,
        // 5, 3, 7, 6, 4 in order, so index 2 holds kind 5. Only the eat entry passes true as its
        // last argument. Kinds 2 and 8, which SmartWatchDevice includes, are absent here.
        List<ReminderInfo> datas = new ArrayList<>(8);
        datas.add(new ReminderInfo(R.mipmap.reminder_eat_default, R.mipmap.reminder_eat_select, R.string.reminder_eat, 0, true));
        datas.add(new ReminderInfo(R.mipmap.reminder_meeting_default, R.mipmap.reminder_meeting_start, R.string.reminder_meeting, 1, false));
        datas.add(new ReminderInfo(R.mipmap.reminder_drink_default, R.mipmap.reminder_drink_start, R.string.reminder_drink, 5, false));
        datas.add(new ReminderInfo(R.mipmap.reminder_sleep_default, R.mipmap.reminder_sleep_start, R.string.reminder_sleep, 3, false));
        datas.add(new ReminderInfo(R.mipmap.reminder_bill_default, R.mipmap.reminder_bill_select, R.string.reminder_bills, 7, false));
        datas.add(new ReminderInfo(R.mipmap.reminder_sport_default, R.mipmap.reminder_sport_start, R.string.reminder_sport, 6, false));
        datas.add(new ReminderInfo(R.mipmap.reminder_medicine_default, R.mipmap.reminder_medicine_select, R.string.reminder_medicine, 4, false));
        return datas;
    }

    @Override
    public List<SettingInfo> getAdvancedSettingInfos()
    {
        List<SettingInfo> sInfos = new ArrayList<>(5);
        sInfos.add(new SettingInfo(R.mipmap.icon_screentime_advancedsetup, R.string.screen_time, 20));
        SettingInfo autoSync = new SettingInfo(R.mipmap.icon_autosync_setting, R.string.auto_sync, 0, true);
        // The switch state is read from stored preferences when the list is built. A list kept
        // across a preference change still shows the old value until this method is called again.
        autoSync.setSwitchState(SharedPreferenceService.isAutoSync());
        sInfos.add(autoSync);

        // Display, restart and reset sit in the advanced list for this model, whereas
        // SmartWatchDevice puts them in the main settings groups.
        sInfos.add(new SettingInfo(R.mipmap.icon_display_settings, R.string.display, 10));
        sInfos.add(new SettingInfo(R.mipmap.icon_restart_settings, R.string.restart, 24));
        sInfos.add(new SettingInfo(R.mipmap.icon_reset_settings, R.string.reset, 23));
        return sInfos;
    }

    @Override
    public int getChipType()
    {
        return 3;
    }

    @Override
    public boolean isSupportHRV()
    {
        return false;
    }

    @Override
    public boolean isSupportCalibrationTime() {
        return true;
    }
}
