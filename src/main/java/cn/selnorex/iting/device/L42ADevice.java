/*
 * Describes a watch model built on SmartWatchDevice that reports device type "42AP", chip type 1
 * and the BLE name "Vibe+". It replaces the watchface tab with L42aWatchfaceFragment and supplies
 * its own settings and advanced settings lists. Both lists are built anew on every call, with
 * switch states read from SharedPreferenceService at that moment. Its feature checks report GPS
 * support but no calibration time and no HRV.
 */
package cn.selnorex.iting.device;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.SettingInfo;
import cn.selnorex.iting.bean.TabItem;
import cn.selnorex.iting.ui.fragment.ActivityFragment;
import cn.selnorex.iting.ui.fragment.L42aWatchfaceFragment;
import cn.selnorex.iting.ui.fragment.LeadersFragment;
import cn.selnorex.iting.ui.fragment.SettingsFragment;
import cn.selnorex.iting.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class L42ADevice extends SmartWatchDevice {
    @Override
    public String[] getNormalBleNames() {
        return new String[]{"Vibe+"};
    }

    /**
     * The same four tabs and indices as in HybridWatchDevice; only the third tab's fragment is
     * different.
     */
    @Override
    public TabItem[] getBottomTabItems() {
        return new TabItem[]{
                new TabItem(R.string.activity, R.mipmap.icon_tab_activity_normal, R.mipmap.icon_tab_activity_select, R.color.tab_normal_text_color, R.color.white, 0, ActivityFragment.class),
                new TabItem(R.string.leaders, R.mipmap.icon_tab_leaders_normal, R.mipmap.icon_tab_leaders_select, R.color.tab_normal_text_color, R.color.white, 1, LeadersFragment.class),
                new TabItem(R.string.watchface, R.mipmap.icon_tab_watchface_normal, R.mipmap.icon_tab_watchface_select, R.color.tab_normal_text_color, R.color.white, 2, L42aWatchfaceFragment.class),
                new TabItem(R.string.settings, R.mipmap.icon_tab_settings_normal, R.mipmap.icon_tab_settings_select, R.color.tab_normal_text_color, R.color.white, 3, SettingsFragment.class)
        };
    }

    /**
     * Four groups laid out like HybridWatchDevice's list, but the first group has no calibration
     * row (id 2), which fits isSupportCalibrationTime returning false, and the reminder row uses
     * id 26 instead of 7. The group sizes are 4, 3, 5 and 7, or 6 in the last group when the reset
     * password row is skipped.
     */
    @Override
    public List<List<SettingInfo>> getSettingInfos() {
        List<List<SettingInfo>> list = new LinkedList<>();
        List<SettingInfo> one = new LinkedList<>();
        SettingInfo autoSyncInfo = new SettingInfo(R.mipmap.icon_autosync_setting, R.string.auto_sync, 0, true);
        // The switch state is copied from the stored auto sync preference when the list is built,
        // so a later change shows only after this method is called again.
        autoSyncInfo.setSwitchState(SharedPreferenceService.isAutoSync());
        one.add(autoSyncInfo);
        one.add(ConfigUtils.getGoogleFitSettingInfo());
        one.add(ConfigUtils.getConnectSettingInfo());
        one.add(new SettingInfo(R.mipmap.icon_unity_settings, R.string.device_unit, 3));
        list.add(one);
        one = new LinkedList<>();
        one.add(new SettingInfo(R.mipmap.icon_heart_settings, R.string.heart_rate_monitor, 4));
        one.add(new SettingInfo(R.mipmap.icon_sleep_settings, R.string.preset_sleep, 5));
        one.add(new SettingInfo(R.mipmap.icon_inactivityalert_settings, R.string.inactivity_alert, 6));
        list.add(one);
        one = new LinkedList<>();
        one.add(new SettingInfo(R.mipmap.icon_reminders_settings, R.string.reminder, 26));
        one.add(new SettingInfo(R.mipmap.icon_notification_settings, R.string.notification, 8));
        one.add(new SettingInfo(R.mipmap.icon_display_settings, R.string.display, 10));
        one.add(new SettingInfo(R.mipmap.icon_goals_settings, R.string.goals, 11));
        one.add(new SettingInfo(R.mipmap.weather, R.string.weather, 12));
        list.add(one);
        one = new LinkedList<>();
        one.add(new SettingInfo(R.mipmap.icon_info_settings, R.string.info, 13));
        one.add(new SettingInfo(R.mipmap.icon_feedback_settings, R.string.feedback, 14));
        // The reset password row is offered only when isThirdLogin is false, which shifts the
        // position of every later row in this group.
        if (!SharedPreferenceService.isThirdLogin()) {
            one.add(new SettingInfo(R.mipmap.icon_resetpassword_settings, R.string.reset_pwd, 15));
        }
        one.add(new SettingInfo(R.mipmap.icon_restart_settings, R.string.restart, 24));
        one.add(new SettingInfo(R.mipmap.icon_reset_settings, R.string.reset, 23));
        one.add(new SettingInfo(R.mipmap.icon_fiq_settings, R.string.fiq, 16));
        one.add(new SettingInfo(R.mipmap.icon_exit_settings, R.string.log_out, 17));
        list.add(one);
        return list;
    }

    @Override
    public List<SettingInfo> getAdvancedSettingInfos() {
        // Only the raise-to-wake, time format and screen time rows (ids 18 to 20) appear, with no
        // brightness or shock rows, so the list holds three items even though its initial capacity
        // is five.
        List<SettingInfo> settingInfos = new ArrayList<>(5);
        SettingInfo settingInfo = new SettingInfo(R.mipmap.icon_liftwristawaken_advancedsetup, R.string.lift_wrist_awaken, 18, true);
        settingInfo.setSwitchState(SharedPreferenceService.isUseRaiseWake());
        settingInfos.add(settingInfo);
        settingInfo = new SettingInfo(R.mipmap.icon_24hour_advancedsetup, R.string.time_format, 19, true);
        settingInfo.setSwitchState(SharedPreferenceService.isUse24HourFormat());
        settingInfos.add(settingInfo);
        settingInfos.add(new SettingInfo(R.mipmap.icon_screentime_advancedsetup, R.string.screen_time, 20));
        return settingInfos;
    }

    @Override
    public int getChipType() {
        return 1;
    }

    @Override
    public String getDeviceType() {
        return "42AP";
    }

    @Override
    public boolean isSupportCalibrationTime() {
        return false;
    }

    @Override
    public boolean isSupportGps() {
        return true;
    }

    @Override
    public boolean isSupportHRV() {
        return false;
    }
}
