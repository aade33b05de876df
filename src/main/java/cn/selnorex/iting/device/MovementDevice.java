/*
 * Holds the settings shared by movement-driven watches that have no heart rate, built on top of
 * HybridWatchDevice. It defines the sync flag mask, four bottom tabs, three share items and a
 * trimmed display-card list, and takes its reminder, screen-time and frequency lists from
 * ConfigUtils. Music control, loss protection and weather are switched off. Subclasses supply the
 * model-specific type, names and chip details.
 */
package cn.selnorex.iting.device;

import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.DisplayInfo;
import cn.selnorex.iting.bean.ReminderInfo;
import cn.selnorex.iting.bean.ShareItemInfo;
import cn.selnorex.iting.bean.TabItem;
import cn.selnorex.iting.ui.fragment.ActivityFragment;
import cn.selnorex.iting.ui.fragment.LeadersFragment;
import cn.selnorex.iting.ui.fragment.SettingsFragment;
import cn.selnorex.iting.ui.fragment.X11WatchFaceFragment;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.iting.utils.UnitUtils;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;

import java.util.ArrayList;
import java.util.List;

/**
 * 机芯手表（指针由机芯驱动，没有心率）的共同设置；各型号给出蓝牙名、型号、芯片、设置列表等。
 * 与混合手表相同的部分沿用 HybridWatchDevice，这里只写不同之处
 */
public abstract class MovementDevice extends HybridWatchDevice {

    /**
     * 没有心率，同步时不取心率
     */
    @Override
    public int getSyncType() {
        // The four flags are combined with bitwise OR into a single mask.
        return PVBluetoothCall.SYNC_TYPE_GET_UNIT | PVBluetoothCall.SYNC_TYPE_SET_LANGUAGE
                | PVBluetoothCall.SYNC_TYPE_GET_REAL_TIME_SPORT | PVBluetoothCall.SYNC_TYPE_GET_GOAL;
    }

    @Override
    public TabItem[] getBottomTabItems() {
        // The tabs run activity, leaders, watch face, settings, and the sixth argument numbers
        // them 0 to 3 in the same order as the array.
        return new TabItem[]{new TabItem(R.string.activity, R.mipmap.icon_tab_activity_normal, R.mipmap.icon_tab_activity_select, R.color.tab_normal_text_color, R.color.white, 0, ActivityFragment.class),
                new TabItem(R.string.leaders, R.mipmap.icon_tab_leaders_normal, R.mipmap.icon_tab_leaders_select, R.color.tab_normal_text_color, R.color.white, 1, LeadersFragment.class),
                new TabItem(R.string.watchface, R.mipmap.icon_tab_watchface_normal, R.mipmap.icon_tab_watchface_select, R.color.tab_normal_text_color, R.color.white, 2, X11WatchFaceFragment.class),
                new TabItem(R.string.settings, R.mipmap.icon_tab_settings_normal, R.mipmap.icon_tab_settings_select, R.color.tab_normal_text_color, R.color.white, 3, SettingsFragment.class)};
    }

    @Override
    public ShareItemInfo[] getShareItemInfos() {
        // The distance unit is read from UnitUtils on every call, while the other two units are
        // fixed string resources; the last argument numbers the items 0 to 2.
        return new ShareItemInfo[]{
                new ShareItemInfo(R.mipmap.icon_distance_share, UnitUtils.getDistanceUnit(), 0),
                new ShareItemInfo(R.mipmap.icon_activetime_share, R.string.unit_min, 1),
                new ShareItemInfo(R.mipmap.icon_calorie_share, R.string.unit_kcal, 2)
        };
    }

    /**
     * 没有心率和运动两张卡片
     */
    @Override
    public List<DisplayInfo> getDisplayInfos() {
        // Keeps the first five cards of the parent's list and copies them into a new ArrayList, so
        // callers can change the result without touching the parent's list; subList throws if the
        // parent returns fewer than five.
        return new ArrayList<>(super.getDisplayInfos().subList(0, 5));
    }

    @Override
    public List<ReminderInfo> getReminderInfos() {
        return ConfigUtils.getReminderInfos();
    }

    @Override
    public List<Integer> getScreenTimes() {
        return ConfigUtils.getScreenTimes();
    }

    @Override
    public List<String> getHeartRateFrequencies() {
        return ConfigUtils.getHeartRateFrequencies();
    }

    @Override
    public boolean isSupportMusicControl() {
        // These three features report false for every movement watch unless a subclass overrides
        // them again.
        return false;
    }

    @Override
    public boolean isSupportLossProtection() {
        return false;
    }

    @Override
    public boolean isSupportWeather() {
        return false;
    }
}
