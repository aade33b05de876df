/*
 * Holds app-wide constant tables as public static final fields, all built once when the class is
 * first loaded. MAX_YEAR and SHARE_PHOTO_DIR are computed at that moment. MAX_YEAR therefore stays
 * the year of class loading even if the process runs past New Year, and the directory reflects
 * external storage as reported then. Each array is final only as a reference, so any caller can
 * still overwrite its elements.
 */
package cn.selnorex.iting.data;

import android.os.Environment;

import java.io.File;
import java.util.Calendar;

import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.GuideInfo;
import cn.selnorex.iting.bean.RequestPermissionInfo;
import cn.selnorex.iting.bean.ToastPhoneInfo;
import cn.selnorex.iting.bean.WatchTypeInfo;

/**
 * 应用的固定配置：可绑定的手表种类及其蓝牙名前缀、权限说明、分享背景等
 */
public class Configs {

    /**
     * 绑定时可选的手表种类（类型：0 混合手表，1 智能手表，3 机芯手表）
     */
    public static final WatchTypeInfo[] ALL_WATCH_TYPE_INFOS = {
            new WatchTypeInfo(0, R.mipmap.binding_hybrid_watch, R.string.hybrid_watch),
            new WatchTypeInfo(1, R.mipmap.binding_smart_watch, R.string.smart_watch),
            new WatchTypeInfo(3, R.mipmap.binding_movement_watch, R.string.movement_watch)};

    /**
     * 各种类手表的蓝牙名前缀（与 WatchDeviceFactory.BleNamePrex 中各型号的前缀相同）
     */
    public static final String[] HYBRID_BLE_NAME_PREXS = {"LeMovt P1", "P3", "LeMovt", "Fusion"};

    /**
     * A single smart watch prefix; a name such as "Vibe+ 2" would match it by a starts-with test.
     */
    public static final String[] SMART_BLE_NAME_PREXS = {"Vibe+"};

    /**
     * No prefix in any of the three arrays is a prefix of one in another array, so a name matched
     * by a starts-with test falls into at most one watch kind; within the hybrid list, though,
     * "LeMovt P1" and "LeMovt" both match a name beginning "LeMovt P1".
     */
    public static final String[] MOVEMENT_BLE_NAME_PREXS = {"YoWatch", "S11", "S21", "S22"};

    /**
     * 首次启动的引导页（图片、标题、说明；说明为 0 时不显示）：应用的四个主要页面
     */
    public static final GuideInfo[] ALL_GUIDE_INFOS = {
            new GuideInfo(R.mipmap.icon_tab_activity_select, R.string.activity, 0),
            new GuideInfo(R.mipmap.icon_tab_leaders_select, R.string.leaders, 0),
            new GuideInfo(R.mipmap.icon_tab_watchface_select, R.string.watchface, 0),
            new GuideInfo(R.mipmap.icon_tab_settings_select, R.string.settings, 0)};

    /**
     * 首次校正后的教程页（raw 视频或图片、标题、说明）
     */
    public static final GuideInfo[] USER_GUIDE_INFOS = {
            new GuideInfo(R.mipmap.icon_calibraiton_settings, R.string.calibration, 0),
            new GuideInfo(R.mipmap.icon_crown_setting, R.string.crown_setting, 0),
            new GuideInfo(R.mipmap.icon_notification_settings, R.string.notification, 0)};

    /**
     * 申请权限页列出的权限（与 ConfigUtils.getAllRequestPermissions 的分组一致）
     */
    public static final RequestPermissionInfo[] REQUEST_PERMISSION_INFOS = {
            new RequestPermissionInfo(R.mipmap.icon_permission_camera, R.string.s_permission_camera),
            new RequestPermissionInfo(R.mipmap.icon_permission_storage, R.string.s_permission_storage),
            new RequestPermissionInfo(R.mipmap.icon_permission_phone, R.string.s_permission_phone),
            new RequestPermissionInfo(R.mipmap.icon_permission_sms, R.string.s_permission_sms),
            new RequestPermissionInfo(R.mipmap.icon_permission_contact, R.string.s_permission_contact),
            new RequestPermissionInfo(R.mipmap.icon_permission_location, R.string.s_permission_location),
            new RequestPermissionInfo(R.mipmap.icon_permission_calendar, R.string.s_permission_calendar)};

    /**
     * 分享页的默认背景（随机换图要求至少两张）
     */
    public static final int[] SHARE_BG_IDS = {R.mipmap.share_bg_01, R.mipmap.share_bg_02, R.mipmap.share_bg_03};

    /**
     * 生日可选的最大年份
     */
    public static final int MAX_YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * 不使用系统 Toast 的机型
     */
    public static final ToastPhoneInfo[] NO_TOAST_PHONES = {};

    /**
     * 分享图片保存的目录
     */
    public static final String SHARE_PHOTO_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "iting" + File.separator + "share" + File.separator;
}
