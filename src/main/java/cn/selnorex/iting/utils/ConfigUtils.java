/*
 * Holds static helpers that build the pick lists, goal, display and setting rows, and reminder
 * beans the app shows, and that turn reminder beans into the Bluetooth objects sent to the watch.
 * Several methods read the bound device type from SharedPreferenceService and ask
 * WatchDeviceFactory for the matching device, so their results follow whichever device is bound.
 * Reminders move in one direction: getReminderInfo turns a ReminderDB row into a ReminderInfo, and
 * getReminderBT, getReminderExBT or getAlarmExBT turn that into a command object, with type codes
 * remapped at each step. The class keeps no fields of its own.
 */
package cn.selnorex.iting.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.selnorex.baselib.bean.AllDisplayStateInfo;
import cn.selnorex.baselib.bean.DeviceGoalInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.mode.ReminderBT;
import cn.selnorex.bluetooth.mode.ReminderExBT;
import cn.selnorex.db.mode.ReminderDB;
import cn.selnorex.fitnessstore.util.FitnessPermissionUtil;
import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.DisplayInfo;
import cn.selnorex.iting.bean.GoalInfo;
import cn.selnorex.iting.bean.ReminderInfo;
import cn.selnorex.iting.bean.SettingInfo;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.presenter.implement.PDB;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xutils.x;

public class ConfigUtils
{
    /**
     * 工具类不允许进行构造
     */
    private ConfigUtils()
    {
        // Throwing here, not only hiding the constructor, also makes any reflective instantiation
        // fail.
        throw new RuntimeException("不允许实例化");
    }

    /**
     * Starts from the bound device's own sync bitmask and ORs in the user-info flag when the
     * preference is on; |= keeps every device bit, so this method can only add the flag, never
     * clear one.
     */
    public static int getSyncType()
    {
        int syncType = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType()).getSyncType();
        if (SharedPreferenceService.isSyncUserInfoToWatch())
        {
            syncType |= PVBluetoothCall.SYNC_TYPE_SET_USER_INFO;
        }
        return syncType;
    }

    /**
     * Builds a new two-entry array on each call, so callers may change it without affecting later
     * calls.
     */
    public static int[] getHeightWidthPixelSize()
    {
        // The default {360, 210} applies to every device type except the three matched below,
        // which get {240, 180}.
        int[] size = new int[]{360, 210};
        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        // Matching is exact, case-sensitive string equality on the bound device's type, so any
        // other spelling keeps the default size.
        if ("P01A_LEMOVT".equals(device.getDeviceType()) || "W007GA_GoNoise".equals(device.getDeviceType()) || "W007HA_GoNoise".equals(device.getDeviceType()))
        {
            size[0] = 240;
            size[1] = 180;
        }
        return size;
    }

    /**
     * 运动 目标 列表
     */
    public static List<GoalInfo> getGoalInfos(DeviceGoalInfo bean)
    {
        // Builds five goals with indexes 0 to 4, each holding the current value from bean plus
        // unit, minimum, maximum and step; bean must not be null. For steps the range runs from
        // 1000 to 100 * 1000 = 100000 in steps of 1000, which gives 100 choices.
        List<GoalInfo> goalInfos = new ArrayList<>(5);
        GoalInfo goalInfo = new GoalInfo(R.mipmap.icon_steps, R.string.steps, 0, bean.getStep(), R.string.goal_unit_step, 1000, 100 * 1000, 1000);
        goalInfos.add(goalInfo);
        goalInfo = new GoalInfo(R.mipmap.icon_activetime, R.string.active_time, 1, bean.getActiveTime(), R.string.goal_unit_min, 15, 300, 5);
        goalInfos.add(goalInfo);

        // Distance is the only goal whose unit comes from UnitUtils rather than a fixed string
        // resource, so its unit can vary while its range stays 1 to 100.
        goalInfo = new GoalInfo(R.mipmap.icon_distance, R.string.distance, 2, bean.getDistance(), UnitUtils.getDistanceUnit(), 1, 100, 1);
        goalInfos.add(goalInfo);

        goalInfo = new GoalInfo(R.mipmap.icon_calorie, R.string.calorie, 3, bean.getCalorie(), R.string.goal_unit_kcal, 50, 5000, 50);
        goalInfos.add(goalInfo);

        goalInfo = new GoalInfo(R.mipmap.icon_sleep, R.string.sleep, 4, bean.getSleep(), R.string.goal_unit_hour, 1, 24, 1);
        goalInfos.add(goalInfo);

        return goalInfos;
    }

    /**
     * Returns "5", "10", up to "60": twelve entries in steps of five.
     */
    public static List<String> getHeartRateFrequencies()
    {
        List<String> values = new ArrayList<>();
        for (int i = 5; i <= 60; i += 5)
        {
            values.add(i + "");
        }
        return values;
    }

    public static List<String> getLowHeartRateRanges()
    {
        // The loop is inclusive at both ends, so it yields 41 values from "40" to "80"; the
        // capacity of 40 is only an initial size and the list grows past it.
        List<String> values = new ArrayList<>(40);
        for (int i = 40; i <= 80; i++)
        {
            values.add(i + "");
        }
        return values;
    }

    public static List<String> getHighHeartRateRanges()
    {
        // Inclusive 90 to 220 gives 131 entries; this range and the low range do not overlap, and
        // 81 to 89 appear in neither.
        List<String> values = new ArrayList<>(100);
        for (int i = 90; i <= 220; i++)
        {
            values.add(i + "");
        }
        return values;
    }

    public static List<String> getSleepHours()
    {
        List<String> values = new ArrayList<>(24);
        for (int i = 0; i < 24; i++)
        {
            // Zero-padded with the default locale, so 7 becomes "07" and every entry is two
            // characters wide.
            String value = String.format(Locale.getDefault(), "%02d", i);
            values.add(value);
        }
        return values;
    }

    public static List<String> getSleepMinutes()
    {
        List<String> values = new ArrayList<>(60);
        for (int i = 0; i < 60; i++)
        {
            String value = String.format(Locale.getDefault(), "%02d", i);
            values.add(value);
        }
        return values;
    }

    /**
     * 15, 30, up to 120 gives exactly eight entries, matching the initial capacity.
     */
    public static List<String> getInActivityIntervals()
    {
        List<String> values = new ArrayList<>(8);
        for (int i = 15; i <= 120; i += 15)
        {
            values.add(i + "");
        }
        return values;
    }

    /**
     * Maps the stored reminder type (0 to 8) to the type code ReminderInfo uses and sets the
     * matching icons and title. The two codings differ: stored 1 becomes 4, stored 4 becomes 2,
     * stored 6 becomes 1, while 0 and 3 keep their values.
     */
    public static ReminderInfo getReminderInfo(ReminderDB reminderDB, boolean isEdit)
    {
        ReminderInfo info = new ReminderInfo();
        switch (reminderDB.getType())
        {
            case 0:
                info.setNormalIcon(R.mipmap.reminder_eat_default);
                info.setSelIcon(R.mipmap.reminder_eat_select);
                info.setType(0);
                info.setTitle(R.string.reminder_eat);
                break;

            case 1:
                info.setNormalIcon(R.mipmap.reminder_medicine_default);
                info.setSelIcon(R.mipmap.reminder_medicine_select);
                info.setType(4);
                info.setTitle(R.string.reminder_medicine);
                break;

            case 2:
                info.setNormalIcon(R.mipmap.reminder_drink_default);
                info.setSelIcon(R.mipmap.reminder_drink_start);
                info.setType(5);
                info.setTitle(R.string.reminder_drink);
                break;

            case 3:
                info.setNormalIcon(R.mipmap.reminder_sleep_default);
                info.setSelIcon(R.mipmap.reminder_sleep_start);
                info.setType(3);
                info.setTitle(R.string.reminder_sleep);
                break;

            case 4:
                info.setNormalIcon(R.mipmap.reminder_wakeup_default);
                info.setSelIcon(R.mipmap.reminder_wakeup_select);
                info.setType(2);
                info.setTitle(R.string.reminder_wakeup);
                break;

            case 5:
                info.setNormalIcon(R.mipmap.reminder_sport_default);
                info.setSelIcon(R.mipmap.reminder_sport_start);
                info.setType(6);
                info.setTitle(R.string.reminder_sport);
                break;

            case 6:
                info.setNormalIcon(R.mipmap.reminder_meeting_default);
                info.setSelIcon(R.mipmap.reminder_meeting_start);
                info.setType(1);
                info.setTitle(R.string.reminder_meeting);
                break;

            case 7:
                info.setNormalIcon(R.mipmap.reminder_custom_default);
                info.setSelIcon(R.mipmap.reminder_custom_select);
                info.setType(8);
                info.setTitle(R.string.reminder_custom);
                break;

            case 8:
                info.setNormalIcon(R.mipmap.reminder_bill_default);
                info.setSelIcon(R.mipmap.reminder_bill_select);
                info.setType(7);
                info.setTitle(R.string.reminder_bills);
                break;

            // An unknown stored type leaves type, icons and title at whatever a new ReminderInfo
            // holds; the fields below are still copied.
            default:
                break;
        }
        // Ids, open state, cycle, content, shock and snooze time are copied as they are, whatever
        // the type.
        info.setId(reminderDB.getId());
        info.setDeviceReminderId(reminderDB.getDeviceReminderId());
        info.setOpen(reminderDB.getIsCheck());
        info.setEdit(isEdit);
        // Builds "HH:mm", so hour 7 and minute 5 give "07:05"; the three converters below split
        // this string on ":" and parse both halves, so its format must stay in step with them.
        String time = String.format(Locale.getDefault(), "%02d", reminderDB.getHour()) + ":" +
                String.format(Locale.getDefault(), "%02d", reminderDB.getMin());
        info.setTime(time);
        info.setCycle(reminderDB.getCycle());
        info.setContent(reminderDB.getContent());
        info.setShock(reminderDB.getShock());
        info.setSnoozeTime(reminderDB.getSnoozeTime());
        return info;
    }

    /**
     * Nine templates, one for each type code 0 to 8, listed in the order shown rather than by
     * code; only the first (code 0) passes true as its last argument. The codes and icons match
     * those getReminderInfo assigns, so a template and a stored reminder of the same kind look
     * alike.
     */
    public static List<ReminderInfo> getReminderInfos()
    {
        List<ReminderInfo> infos = new ArrayList<>(9);
        ReminderInfo reminderInfo;
        reminderInfo = new ReminderInfo(R.mipmap.reminder_eat_default, R.mipmap.reminder_eat_select, R.string.reminder_eat, 0, true);
        infos.add(reminderInfo);
        reminderInfo = new ReminderInfo(R.mipmap.reminder_meeting_default, R.mipmap.reminder_meeting_start, R.string.reminder_meeting, 1, false);
        infos.add(reminderInfo);
        reminderInfo = new ReminderInfo(R.mipmap.reminder_wakeup_default, R.mipmap.reminder_wakeup_select, R.string.reminder_wakeup, 2, false);
        infos.add(reminderInfo);
        reminderInfo = new ReminderInfo(R.mipmap.reminder_sleep_default, R.mipmap.reminder_sleep_start, R.string.reminder_sleep, 3, false);
        infos.add(reminderInfo);
        reminderInfo = new ReminderInfo(R.mipmap.reminder_bill_default, R.mipmap.reminder_bill_select, R.string.reminder_bills, 7, false);
        infos.add(reminderInfo);
        reminderInfo = new ReminderInfo(R.mipmap.reminder_sport_default, R.mipmap.reminder_sport_start, R.string.reminder_sport, 6, false);
        infos.add(reminderInfo);
        reminderInfo = new ReminderInfo(R.mipmap.reminder_medicine_default, R.mipmap.reminder_medicine_select, R.string.reminder_medicine, 4, false);
        infos.add(reminderInfo);
        reminderInfo = new ReminderInfo(R.mipmap.reminder_drink_default, R.mipmap.reminder_drink_start, R.string.reminder_drink, 5, false);
        infos.add(reminderInfo);
        reminderInfo = new ReminderInfo(R.mipmap.reminder_custom_default, R.mipmap.reminder_custom_select, R.string.reminder_custom, 8, false);
        infos.add(reminderInfo);
        return infos;
    }

    /**
     * With isFilterShockType true only the single-vibration label is returned; otherwise both
     * labels are, so the list holds one or two entries.
     */
    public static List<String> getReminderAlertTypes(Context context, boolean isFilterShockType)
    {
        List<String> alertTypes = new ArrayList<>(5);
        alertTypes.add(context.getString(R.string.reminder_vibration));
        if (isFilterShockType)
        {
            return alertTypes;
        }
        alertTypes.add(context.getString(R.string.reminder_double_vibration));
        return alertTypes;
    }

    /**
     * Returns the fixed values 2 and 4, in that order.
     */
    public static List<Integer> getReminderShockTypes()
    {
        List<Integer> shockList = new ArrayList<>(5);
        shockList.add(2);
        shockList.add(4);
        return shockList;
    }

    /**
     * Remaps the ReminderInfo type code to the Bluetooth one. Combined with getReminderInfo, every
     * stored type 0 to 8 comes back to its own value: stored 6 becomes info type 1 and then 6
     * again, stored 1 becomes 4 and then 1. Type 0 and any unknown code send 0.
     */
    public static ReminderBT getReminderBT(ReminderInfo info)
    {
        int reminderType;
        int type = info.getType();
        switch (type)
        {
            case 1:
                reminderType = 6;
                break;

            case 2:
                reminderType = 4;
                break;

            case 3:
                reminderType = 3;
                break;

            case 4:
                reminderType = 1;
                break;

            case 5:
                reminderType = 2;
                break;

            case 6:
                reminderType = 5;
                break;

            case 7:
                reminderType = 8;
                break;

            case 8:
                reminderType = 7;
                break;

            default:
                reminderType = 0;
                break;
        }

        // The time must be two numeric parts joined by ":": "07:05" gives hour 7 and minute 5, a
        // string without ":" throws ArrayIndexOutOfBoundsException, and non-digits throw
        // NumberFormatException.
        String[] values = info.getTime().split(":");
        int hour = Integer.parseInt(values[0]);
        int minute = Integer.parseInt(values[1]);
        // Cycle is narrowed to byte, so only its low eight bits reach the device; the reminder is
        // always sent enabled.
        return new ReminderBT(0, reminderType, 0, 0, 0, hour, minute, info.getShock(), (byte) info.getCycle(), true, info.getContent());
    }

    /**
     * Uses the same type remapping as getReminderBT except that code 2 has no case and falls
     * through to 0; wake-up alarms are built by getAlarmExBT with type 4 instead.
     */
    public static ReminderExBT getReminderExBT(ReminderInfo info)
    {
        int reminderType;
        int type = info.getType();
        switch (type)
        {
            case 1:
                reminderType = 6;
                break;

            case 3:
                reminderType = 3;
                break;

            case 4:
                reminderType = 1;
                break;

            case 5:
                reminderType = 2;
                break;

            case 6:
                reminderType = 5;
                break;

            case 7:
                reminderType = 8;
                break;

            case 8:
                reminderType = 7;
                break;

            default:
                reminderType = 0;
                break;
        }

        String[] values = info.getTime().split(":");
        ReminderExBT.Time time = new ReminderExBT.Time(Integer.parseInt(values[0]), Integer.parseInt(values[1]));
        ArrayList<ReminderExBT.Time> times = new ArrayList<>();
        times.add(time);
        // Unlike getReminderBT, this carries the device-side reminder id and a list of times, here
        // always a single entry taken from info's time string.
        return new ReminderExBT.Builder()
                .id(info.getDeviceReminderId())
                .type(reminderType)
                .timeList(times)
                .shockRingType(info.getShock())
                .cycle(info.getCycle())
                .enable(true)
                .customType(info.getContent())
                .build();
    }

    /**
     * The alarm variant fixes the type at 4, sends the snooze time and leaves out the content;
     * info's time must parse as in getReminderExBT or the same exceptions follow.
     */
    public static ReminderExBT getAlarmExBT(ReminderInfo info)
    {
        String[] values = info.getTime().split(":");
        ReminderExBT.Time time = new ReminderExBT.Time(Integer.parseInt(values[0]), Integer.parseInt(values[1]));
        ArrayList<ReminderExBT.Time> times = new ArrayList<>();
        times.add(time);
        return new ReminderExBT.Builder()
                .id(info.getDeviceReminderId())
                .type(4)
                .timeList(times)
                .shockRingType(info.getShock())
                .cycle(info.getCycle())
                .enable(true)
                .snoozeTime(info.getSnoozeTime())
                .build();
    }

    /**
     * Filters the full reminder list from PDB into a new list, keeping the original order; an
     * empty database yields an empty list.
     */
    public static List<ReminderDB> getAlarmDBs()
    {
        List<ReminderDB> reminderList = new ArrayList<>();
        List<ReminderDB> list = PDB.INSTANCE.getReminderList();
        for (ReminderDB bean : list)
        {
            // 4 = wake-up alarm
            if (bean.getType() == 4)
            {
                reminderList.add(bean);
            }
        }
        return reminderList;
    }

    /**
     * Labels are stored by index in preferences; a missing key, or a null or empty label, falls
     * back to the default wake-up title.
     */
    public static String getAlarmLabel(Context context, int index)
    {
        HashMap<Integer, String> alarmLabels = SharedPreferenceService.getAlarmLabels();
        if (!alarmLabels.containsKey(index) || TextUtils.isEmpty(alarmLabels.get(index)))
        {
            return context.getString(R.string.reminder_wakeup);
        }
        return alarmLabels.get(index);
    }

    public static List<DisplayInfo> getDisplayInfos()
    {
        // Seven entries with types 0 to 6, each with its visibility flag taken from the saved
        // state.
        List<DisplayInfo> infos = new ArrayList<>(7);
        AllDisplayStateInfo state = SharedPreferenceService.getAllDisplayStateInfo();
        if (state == null)
        {
            // Without a saved state a fresh AllDisplayStateInfo supplies the flags, so the list
            // still has all seven entries.
            state = new AllDisplayStateInfo();
        }

        DisplayInfo info = new DisplayInfo(R.mipmap.icon_steps, R.string.steps, 0, state.isShowStep());
        infos.add(info);
        info = new DisplayInfo(R.mipmap.icon_activetime, R.string.active_time, 1, state.isShowActiveTime());
        infos.add(info);

        info = new DisplayInfo(R.mipmap.icon_distance, R.string.distance, 2, state.isShowDistance());
        infos.add(info);

        info = new DisplayInfo(R.mipmap.icon_calorie, R.string.calorie, 3, state.isShowCalorie());
        infos.add(info);

        info = new DisplayInfo(R.mipmap.icon_sleep, R.string.sleep, 4, state.isShowSleep());
        infos.add(info);

        info = new DisplayInfo(R.mipmap.icon_heartrate, R.string.heart_rate, 5, state.isShowHeartRate());
        infos.add(info);

        info = new DisplayInfo(R.mipmap.icon_exercise, R.string.exercise, 6, state.isShowExercise());
        infos.add(info);

        return infos;
    }

    /**
     * Example: saved types [0, 3] give [-1, 0, 3], saved types [2] give [-1, 2, -2], and an empty
     * saved list gives [-1, -2, -2].
     */
    public static List<Integer> getIndexDisplayOrders()
    {
        List<Integer> types = new ArrayList<>(9);
        // -1 heads the list, -2 pads it to at least three entries
        types.add(-1);
        AllDisplayStateInfo state = SharedPreferenceService.getAllDisplayStateInfo();
        // A saved state whose type list is null counts as no state, and the bound device's default
        // display order is used; an empty but non-null saved list is kept and padded below.
        if (state == null || state.getDisplayTypes() == null)
        {
            IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
            List<DisplayInfo> infos = device.getDisplayInfos();
            List<Integer> integers = new ArrayList<>(7);
            for (DisplayInfo info : infos)
            {
                integers.add(info.getType());
            }
            types.addAll(integers);
        }
        else
        {
            types.addAll(state.getDisplayTypes());
        }
        // Only sizes 1 and 2 are padded, so every result has at least three entries; longer lists
        // pass unchanged.
        if (types.size() == 1)
        {
            types.add(-2);
            types.add(-2);
        }
        else if (types.size() == 2)
        {
            types.add(-2);
        }
        return types;
    }

    /**
     * Five rows: the first two are switch rows whose state is read from preferences, the last
     * three carry no switch state. The ids 18 to 22 are passed through unchanged.
     */
    public static List<SettingInfo> getAdvancedSettingInfos()
    {
        SharedPreferenceService.getBindDeviceInfo();
        List<SettingInfo> infos = new ArrayList<>(5);
        SettingInfo settingInfo = new SettingInfo(R.mipmap.icon_liftwristawaken_advancedsetup, R.string.lift_wrist_awaken, 18, true);
        settingInfo.setSwitchState(SharedPreferenceService.isUseRaiseWake());
        infos.add(settingInfo);
        settingInfo = new SettingInfo(R.mipmap.icon_24hour_advancedsetup, R.string.time_format, 19, true);
        settingInfo.setSwitchState(SharedPreferenceService.isUse24HourFormat());
        infos.add(settingInfo);
        settingInfo = new SettingInfo(R.mipmap.icon_screentime_advancedsetup, R.string.screen_time, 20);
        infos.add(settingInfo);
        settingInfo = new SettingInfo(R.mipmap.icon_brightness_advancedsetup, R.string.brightness, 21);
        infos.add(settingInfo);
        settingInfo = new SettingInfo(R.mipmap.icon_shock_advancedstep, R.string.shock, 22);
        infos.add(settingInfo);
        return infos;
    }

    /**
     * Arrays.asList gives a fixed-size list, so callers that add or remove entries get
     * UnsupportedOperationException; replacing an element works.
     */
    public static List<Integer> getScreenTimes()
    {
        return Arrays.asList(5, 15, 30, 60);
    }

    /**
     * Delegates to the bound device, so the maximum changes when a different device type is bound.
     */
    public static int getMaxBrightNess()
    {
        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        return device.getMaxBrightNess();
    }

    /**
     * Returns three string ids; getShockStrengths returns the same number of values.
     */
    public static int[] getShcokStrengthDes()
    {
        return new int[]{R.string.shock_week, R.string.shock_normal, R.string.shock_strong};
    }

    public static List<Integer> getShockStrengths()
    {
        // i runs from 1 to 3 and adds i + 1, so the result is [2, 3, 4].
        List<Integer> list = new ArrayList<>();
        for (int i = 1; i <= 3; i++)
        {
            list.add(i + 1);
        }
        return list;
    }
    /**
     * Codes 1 to 6 have their own titles; 0, negatives and anything above 6 all get the generic
     * title.
     */
    public static String getDefaultOnLineWatchTypeTitle(Context context, int watchType)
    {
        switch (watchType)
        {
            case 1:
                return context.getString(R.string.online_watchface_cool);
            case 2:
                return context.getString(R.string.online_watchface_starry_sky);
            case 3:
                return context.getString(R.string.online_watchface_simple);
            case 4:
                return context.getString(R.string.online_watchface_comic);
            case 5:
                return context.getString(R.string.online_watchface_mature);
            case 6:
                return context.getString(R.string.online_watchface_zodiac);
            default:
                return context.getString(R.string.online_watchface_other);
        }
    }

    /**
     * Both rows use id 1; only the title changes, depending on whether a device is bound.
     */
    public static SettingInfo getConnectSettingInfo()
    {
        if (AppUtils.hasBindDevice())
        {
            return new SettingInfo(R.mipmap.icon_connect_settings, R.string.unpair, 1);
        }
        else
        {
            return new SettingInfo(R.mipmap.icon_connect_settings, R.string.connect, 1);
        }
    }

    public static SettingInfo getGoogleFitSettingInfo()
    {
        SettingInfo info = new SettingInfo(R.mipmap.icon_setting_googlefit, R.string.setting_google_fit, 28, true);
        // The switch shows on only when the preference is on and the fitness permission check
        // passes; && skips the permission check entirely when the preference is off.
        boolean isEnable = SharedPreferenceService.isOpenGoogleFit() && FitnessPermissionUtil.checkPermission(x.app());
        info.setSwitchState(isEnable);
        return info;
    }


    public static String[] getAllRequestPermissions()
    {
        // Seventeen permissions are always included, plus one more on Android 8.0 (API 26) and
        // later, so the array has 17 or 18 entries.
        List<String> permissionList = new ArrayList<>(30);
        String[] permissions = new String[]{Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_SMS,
                Manifest.permission.SEND_SMS,
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.RECEIVE_MMS,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR};

        permissionList.addAll(Arrays.asList(permissions));
        // ANSWER_PHONE_CALLS exists only from API 26, so the version check keeps it out of
        // requests on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            permissionList.add(Manifest.permission.ANSWER_PHONE_CALLS);
        }

        // Passing an empty array lets toArray allocate a String[] of exactly the list's size.
        return permissionList.toArray(new String[0]);
    }

    /**
     * Returns one constant string; no preference or device state affects it.
     */
    public static String getPrivacyUrl()
    {
        return "https://privacy.example/privacyNew.html?url=https://www.vendor.example/&name=Watch App&email=support@vendor.example&&service=Vendor Software License and Service Agreement&&language=201&company=Vendor&tdsourcetag=s_pcqq_aiomsg";
    }

}
