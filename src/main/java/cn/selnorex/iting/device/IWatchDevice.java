/*
 * Declares everything a watch model must answer: feature yes/no checks, numeric codes and resource
 * ids, the Bluetooth bind and sync flag sets, and the lists behind the tab, settings, display,
 * reminder and share screens. A caller holding only an IWatchDevice can shape its screens and
 * Bluetooth steps to that model.
 */
package cn.selnorex.iting.device;

import cn.selnorex.iting.bean.DisplayInfo;
import cn.selnorex.iting.bean.ReminderInfo;
import cn.selnorex.iting.bean.SettingInfo;
import cn.selnorex.iting.bean.ShareItemInfo;
import cn.selnorex.iting.bean.TabItem;

import java.util.List;

public interface IWatchDevice {
    boolean isSupportMusicControl();

    boolean isSupportLossProtection();

    boolean isSupportPerfectSocial();

    boolean isSupportSetTranspeed();

    boolean isSupportStaticCalorie();

    boolean isNeedSendEndFindPhone();

    int getMaxBrightNess();

    int getManualTimeMoveAngle();

    int getInitCameraTimeCode();

    boolean isNeedCheckInit();

    List<String> getHeartRateFrequencies();

    boolean isSupportCalibrationTime();

    boolean isSupportGps();

    boolean isSupportHRV();

    boolean isNeedSend03ToDevice();

    int getQRBindType();

    int getManualBindType();

    int getSyncType();

    TabItem[] getBottomTabItems();

    List<List<SettingInfo>> getSettingInfos();

    ShareItemInfo[] getShareItemInfos();

    List<DisplayInfo> getDisplayInfos();

    List<ReminderInfo> getReminderInfos();

    List<Integer> getScreenTimes();

    boolean isOldSleep();

    /**
     * HybridWatchDevice leaves this and getDeviceType to each concrete model, along with
     * getChipType and the calibration time, GPS and HRV checks.
     */
    String[] getNormalBleNames();

    String getOTABleName();

    List<SettingInfo> getAdvancedSettingInfos();

    boolean isSupportNotificationPush();

    boolean isSupportUserGuide();

    int getExitCameraTimeCode();

    int getManualCalibrationHourTip();

    int getManualCalibrationMinuteTip();

    boolean isSupportGoogleFit();

    boolean isSupportCameraTime();

    boolean isSupportFullQRDescription();

    int getManualBindConfirmImg();

    String getDeviceType();

    int getChipType();

    boolean isSupportManualBindJump();

    boolean isSupportWeather();

    boolean isNeedResponseStartFindPhone();
}
