package cn.selnorex.iting.device;

import cn.selnorex.baselib.bean.AllDisplayStateInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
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
 * 机芯手表（指针由机芯驱动，没有心率）的共同设置；各型号给出蓝牙名、型号、芯片、设置列表等
 */
public abstract class MovementDevice implements IWatchDevice {

    @Override
    public int getQRBindType() {
        return PVBluetoothCall.BIND_TYPE_SET_LANGUAGE |
                PVBluetoothCall.BIND_TYPE_SET_TIME_SURFACE_SETTING |
                PVBluetoothCall.BIND_TYPE_SET_UNIT | PVBluetoothCall.BIND_TYPE_SET_USER_INFO |
                PVBluetoothCall.BIND_TYPE_SUPPORT_QR_CODE_PAIR | PVBluetoothCall.BIND_TYPE_GET_GOAL;
    }

    @Override
    public int getManualBindType() {
        return PVBluetoothCall.BIND_TYPE_SET_LANGUAGE |
                PVBluetoothCall.BIND_TYPE_SET_TIME_SURFACE_SETTING |
                PVBluetoothCall.BIND_TYPE_SET_UNIT | PVBluetoothCall.BIND_TYPE_SET_USER_INFO |
                PVBluetoothCall.BIND_TYPE_GET_GOAL | PVBluetoothCall.BIND_TYPE_GET_WATCH_ID |
                PVBluetoothCall.BIND_TYPE_GET_DEVICE_TYPE | PVBluetoothCall.BIND_TYPE_GET_BUILD_VERSION;
    }

    /**
     * 没有心率，同步时不取心率
     */
    @Override
    public int getSyncType() {
        return PVBluetoothCall.SYNC_TYPE_GET_UNIT | PVBluetoothCall.SYNC_TYPE_SET_LANGUAGE
                | PVBluetoothCall.SYNC_TYPE_GET_REAL_TIME_SPORT | PVBluetoothCall.SYNC_TYPE_GET_GOAL;
    }

    @Override
    public TabItem[] getBottomTabItems() {
        return new TabItem[]{new TabItem(R.string.activity, R.mipmap.icon_tab_activity_normal, R.mipmap.icon_tab_activity_select, R.color.tab_normal_text_color, R.color.white, 0, ActivityFragment.class),
                new TabItem(R.string.leaders, R.mipmap.icon_tab_leaders_normal, R.mipmap.icon_tab_leaders_select, R.color.tab_normal_text_color, R.color.white, 1, LeadersFragment.class),
                new TabItem(R.string.watchface, R.mipmap.icon_tab_watchface_normal, R.mipmap.icon_tab_watchface_select, R.color.tab_normal_text_color, R.color.white, 2, X11WatchFaceFragment.class),
                new TabItem(R.string.settings, R.mipmap.icon_tab_settings_normal, R.mipmap.icon_tab_settings_select, R.color.tab_normal_text_color, R.color.white, 3, SettingsFragment.class)};
    }

    @Override
    public ShareItemInfo[] getShareItemInfos() {
        return new ShareItemInfo[]{
                new ShareItemInfo(R.mipmap.icon_distance_share, UnitUtils.getDistanceUnit(), 0),
                new ShareItemInfo(R.mipmap.icon_activetime_share, R.string.unit_min, 1),
                new ShareItemInfo(R.mipmap.icon_calorie_share, R.string.unit_kcal, 2)
        };
    }

    @Override
    public List<DisplayInfo> getDisplayInfos() {
        List<DisplayInfo> infos = new ArrayList<>(5);
        AllDisplayStateInfo stateInfo = SharedPreferenceService.getAllDisplayStateInfo();
        if (stateInfo == null) {
            stateInfo = new AllDisplayStateInfo();
        }
        infos.add(new DisplayInfo(R.mipmap.icon_steps, R.string.steps, 0, stateInfo.isShowStep()));
        infos.add(new DisplayInfo(R.mipmap.icon_activetime, R.string.active_time, 1, stateInfo.isShowActiveTime()));
        infos.add(new DisplayInfo(R.mipmap.icon_distance, R.string.distance, 2, stateInfo.isShowDistance()));
        infos.add(new DisplayInfo(R.mipmap.icon_calorie, R.string.calorie, 3, stateInfo.isShowCalorie()));
        infos.add(new DisplayInfo(R.mipmap.icon_sleep, R.string.sleep, 4, stateInfo.isShowSleep()));
        return infos;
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
    public boolean isOldSleep() {
        return false;
    }

    @Override
    public boolean isNeedSend03ToDevice() {
        return false;
    }

    @Override
    public boolean isNeedCheckInit() {
        return true;
    }

    @Override
    public boolean isSupportMusicControl() {
        return false;
    }

    @Override
    public boolean isSupportLossProtection() {
        return false;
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
    public boolean isSupportGoogleFit() {
        return true;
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
    public boolean isSupportManualBindJump() {
        return true;
    }

    @Override
    public boolean isSupportWeather() {
        return false;
    }

    @Override
    public int getMaxBrightNess() {
        return 5;
    }

    @Override
    public int getManualTimeMoveAngle() {
        return 2;
    }

    @Override
    public int getInitCameraTimeCode() {
        return 4;
    }

    @Override
    public int getExitCameraTimeCode() {
        return 5;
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
    public int getManualBindConfirmImg() {
        return R.mipmap.pic_word_right;
    }

    @Override
    public boolean isNeedSendEndFindPhone() {
        return true;
    }

    @Override
    public boolean isNeedResponseStartFindPhone() {
        return true;
    }
}
