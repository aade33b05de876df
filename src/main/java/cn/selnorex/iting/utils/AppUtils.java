/*
 * Static helpers used across the app's screens, covering several areas: notification listener and
 * runtime permission checks, camera and album launch, explicit share intents, watch face and crown
 * catalogues built from resource ids, chart label formatting, process shutdown and restart,
 * unpairing, and a time-zone table read from a raw JSON resource. Each list or map builder creates
 * fresh objects on every call, so callers may change what they get back. The watch face helpers
 * share index rules. A widget number n from 0 to 7 selects the nth details icon in
 * getWatchFaceDetailsWidgetInfos and case n of getRealWatchfaceWidgetIcons. A watch id k from 0 to
 * 4 selects layout k of getWatchfaceWidgetPositionInfos, which has k+1 slots. Device-dependent
 * helpers read the bound device from SharedPreferenceService, and the shutdown helpers stop the
 * Bluetooth presenters before killing the process.
 */
package cn.selnorex.iting.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.ITINGApplication;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.CityTimeZone;
import cn.selnorex.iting.bean.CrownTypeBean;
import cn.selnorex.iting.bean.S21WatchFaceInfo;
import cn.selnorex.iting.bean.WatchFaceInfo;
import cn.selnorex.iting.bean.WatchfaceWidgetInfo;
import cn.selnorex.iting.bean.WidgetPositionInfo;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.service.GlobalNewService;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.BoxingActivity;
import cn.selnorex.iting.ui.activity.ConnectWatchTypeActivity;
import cn.selnorex.iting.ui.activity.EmptyStartActivity;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PBluetoothScan;
import cn.selnorex.presenter.implement.POta;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.util.LanguageUtil;
import cn.selnorex.presenter.util.LogUtil;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Holds no instance state; apart from the log tag every member is a static method, so any screen
 * or service with the needed Context or Fragment can call it.
 */
public class AppUtils {

    /**
     * Log tag used by checkCanSyncData when it reports which precondition failed.
     */
    private static final String TAG = "AppUtils";

    /**
     * 检查是否打开通知使用权限
     */
    public static boolean checkNotificationPermission(Context context, Class<? extends NotificationListenerService> notificationListenerService) {
        // Built from the caller's package and the given class, so it compares equal only to an
        // entry that names exactly that package and class.
        ComponentName cn = new ComponentName(context, notificationListenerService);
        // The platform keeps enabled listeners in this secure setting as flattened component names
        // joined by colons; null or empty means none are enabled and the method falls through to
        // false.
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (String name : names) {
                // unflattenFromString returns null for an entry it cannot parse; such entries are
                // skipped and the search goes on with the next one.
                final ComponentName componentName = ComponentName.unflattenFromString(name);
                if (componentName != null) {
                    if (componentName.equals(cn)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * permissionType is both the switch key and the request code handed back to the fragment's
     * permission result callback, so callers must compare results against these same numbers. Each
     * rationale string gets the app label substituted through updateAppName.
     */
    public static void showRequestPermission(Fragment fragment, int permissionType) {
        switch (permissionType) {
            case 34315:
                EasyPermissions.requestPermissions(fragment, updateAppName(R.string.s_permission_camera_open, fragment.getContext()),
                        34315, Manifest.permission.CAMERA);
                break;
            case 34316:
                EasyPermissions.requestPermissions(fragment, updateAppName(R.string.s_permission_storage_open, fragment.getContext()),
                        34316, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case 34313:
                EasyPermissions.requestPermissions(fragment, updateAppName(R.string.s_permission_phone_open, fragment.getContext()),
                        34313, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE);
                break;
            case 34311:
                EasyPermissions.requestPermissions(fragment, updateAppName(R.string.s_permission_sms_open, fragment.getContext()),
                        34311, Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS);
                break;
            case 34314:
                EasyPermissions.requestPermissions(fragment, updateAppName(R.string.s_permission_contact_open, fragment.getContext()),
                        34314, Manifest.permission.READ_CONTACTS);
                break;
            case 34312:
                EasyPermissions.requestPermissions(fragment, updateAppName(R.string.s_permission_location_open, fragment.getContext()),
                        34312, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            case 34318:
                EasyPermissions.requestPermissions(fragment, updateAppName(R.string.s_permission_calendar_open, fragment.getContext()),
                        34318, Manifest.permission.READ_CALENDAR);
                break;
            // Any unlisted type, 34319 included, requests the full set from
            // ConfigUtils.getAllRequestPermissions under code 34319; its rationale is the launcher
            // name, a space and a shared message, with no app-label formatting.
            default:
                EasyPermissions.requestPermissions(fragment, fragment.getString(R.string.launcher_name)
                        + " " + fragment.getString(R.string.s_permission_all_open), 34319, ConfigUtils.getAllRequestPermissions());
                break;
        }
    }

    /**
     * 通过权限的集合，返回给用户一个提示信息
     */
    public static String getPermissionDes(Context context, List<String> permissions) {
        // Builds a space-led list of group labels, one per group present, in the order each group
        // first appears; e.g. [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA] gives "
        // <storage label> <camera label>". An empty list returns "", and permissions outside the
        // seven groups add nothing.
        StringBuilder stringBuilder = new StringBuilder();
        // One flag per group: 0 camera, 1 storage, 2 SMS, 3 contacts, 4 phone, 5 location, 6
        // calendar. Once a group's flag is set, a second permission from that group does not
        // repeat its label.
        boolean[] permissionDes = new boolean[7];
        Arrays.fill(permissionDes, false);
        for (String result : permissions) {
            switch (result) {
                case Manifest.permission.CAMERA:
                    if (!permissionDes[0])
                        stringBuilder.append(" " + context.getString(R.string.s_permission_camera));
                    permissionDes[0] = true;
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    if (!permissionDes[1])
                        stringBuilder.append(" " + context.getString(R.string.s_permission_storage));
                    permissionDes[1] = true;
                    break;
                case Manifest.permission.SEND_SMS:
                case Manifest.permission.READ_SMS:
                case Manifest.permission.RECEIVE_MMS:
                    if (!permissionDes[2])
                        stringBuilder.append(" " + context.getString(R.string.s_permission_sms));
                    permissionDes[2] = true;
                    break;
                case Manifest.permission.WRITE_CONTACTS:
                case Manifest.permission.READ_CONTACTS:
                case Manifest.permission.GET_ACCOUNTS:
                    if (!permissionDes[3])
                        stringBuilder.append(" " + context.getString(R.string.s_permission_contact));
                    permissionDes[3] = true;
                    break;
                case Manifest.permission.READ_CALL_LOG:
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.CALL_PHONE:
                    if (!permissionDes[4])
                        stringBuilder.append(" " + context.getString(R.string.s_permission_phone));
                    permissionDes[4] = true;
                    break;
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    if (!permissionDes[5])
                        stringBuilder.append(" " + context.getString(R.string.s_permission_location));
                    permissionDes[5] = true;
                    break;
                case Manifest.permission.WRITE_CALENDAR:
                case Manifest.permission.READ_CALENDAR:
                    if (!permissionDes[6])
                        stringBuilder.append(" " + context.getString(R.string.s_permission_calendar));
                    permissionDes[6] = true;
                    break;
            }
        }
        return stringBuilder.toString();
    }


    // 当前应用名
    public static String getAppName(Context pContext) {
        // Returns "" for a null context or a missing label, so string formatting built on it never
        // receives null.
        if (pContext == null) {
            return "";
        }
        CharSequence label = pContext.getPackageManager().getApplicationLabel(pContext.getApplicationInfo());
        if (label == null) {
            return "";
        }
        return label.toString();
    }

    /**
     * Formats the resource with the app label as its single format argument, so the resource must
     * hold one placeholder for it; a null context yields "" instead of throwing.
     */
    public static String updateAppName(int resourceId, Context context) {
        if (context == null) {
            return "";
        }
        return context.getString(resourceId, getAppName(context));
    }

    /**
     * Plain varargs pass-through to getString; context must be non-null here, because there is no
     * guard as there is in updateAppName.
     */
    public static String updateText(Context context, int resourceId, Object... objects) {
        return context.getString(resourceId, objects);
    }

    public static boolean hasBindDevice() {
        BindDeviceInfo bindDeviceInfo = SharedPreferenceService.getBindDeviceInfo();
        // A device counts as bound only when stored bind info exists and has a non-empty device
        // id; a saved record with an empty id counts as unbound.
        return bindDeviceInfo != null && !TextUtils.isEmpty(bindDeviceInfo.getDeviceId());
    }

    public static boolean checkToPairDevice(Fragment fragment) {
        // On true the caller proceeds; on false the watch type connection screen has already been
        // opened from the fragment, so the caller should stop its own action.
        if (hasBindDevice()) {
            return true;
        } else {
            ActivityUtils.startActivity(fragment, ConnectWatchTypeActivity.class);
        }
        return false;
    }

    /**
     * Launches the system camera to write a JPEG into a new file and returns that file. It returns
     * null when external storage is not mounted, when the folder cannot be created, or on API 24+
     * when the fragment has no activity.
     */
    public static File openCamera(AppBaseFragment fragment, int requestCode) {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // The public DCIM folder is tried first; if the platform returns null, a folder named
            // "iting" under the external storage root is used instead.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (dir == null) {
                dir = new File(Environment.getExternalStorageDirectory(), "iting");
            }
            if (!dir.exists()) {
                boolean result = dir.mkdirs();
                if (!result) {
                    return null;
                }
            }
            // A random UUID name keeps each capture from overwriting an earlier one.
            File file = new File(dir, UUID.randomUUID().toString() + ".jpg");
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Activity activity = fragment.getActivity();
                if (activity == null) {
                    return null;
                }
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), file);
                camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            } else {
                // Below API 24 a plain file Uri can still be handed to the camera app.
                camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            }
            // Stored on the fragment before launching, so the result handler can locate the photo
            // when the camera returns with this request code.
            fragment.setCameraAlbumSelectFile(file);
            ActivityUtils.startActivityForResult(fragment, camera, requestCode);
            return file;
        }
        return null;
    }

    public static boolean openAlbum(Fragment fragment, int requestCode) {
        try {
            // Single-image mode with a placeholder drawable for media items, started through this
            // app's picker activity; any exception while building or starting is caught and
            // reported as false.
            Boxing.of(new BoxingConfig(BoxingConfig.Mode.SINGLE_IMG).withMediaPlaceHolderRes(R.drawable.ic_boxing_default_image))
                    .withIntent(fragment.getActivity(), BoxingActivity.class)
                    .start(fragment, requestCode);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static Map<Integer, Map<Integer, Integer[]>> getSystemWatchFaceInfos() {
        // A one-entry map keyed by the system watch title. Its value maps two category titles to
        // five preview images each. LinkedHashMap keeps the art category before the concise one,
        // and getSystemWatchFaceInfoLists relies on that order.
        Map<Integer, Map<Integer, Integer[]>> watchFaceInfos = new LinkedHashMap<>();
        Map<Integer, Integer[]> img = new LinkedHashMap<>();
        img.put(R.string.art_watch, new Integer[]{R.mipmap.w007ga_system_watch_art_01, R.mipmap.w007ga_system_watch_art_02
                , R.mipmap.w007ga_system_watch_art_03, R.mipmap.w007ga_system_watch_art_04, R.mipmap.w007ga_system_watch_art_05});
        img.put(R.string.concise_watch, new Integer[]{R.mipmap.w007ga_system_watch_art_06, R.mipmap.w007ga_system_watch_art_07
                , R.mipmap.w007ga_system_watch_art_08, R.mipmap.w007ga_system_watch_art_09, R.mipmap.w007ga_system_watch_art_10});
        watchFaceInfos.put(R.string.system_watch, img);
        return watchFaceInfos;
    }

    public static List<Integer> getSystemWatchFaceInfoLists() {
        List<Integer> infos = new ArrayList<>();
        // Flattens both categories into ten image ids in insertion order, art 01 to 05 and then 06
        // to 10. This is the same sequence getW007SystemWatchFaceInfoLists lists by hand.
        Map<Integer, Integer[]> img = getSystemWatchFaceInfos().get(R.string.system_watch);
        for (Integer integer : img.keySet()) {
            Integer[] integers = img.get(integer);
            infos.addAll(Arrays.asList(integers));
        }
        return infos;
    }

    public static List<Integer> getW007SystemWatchFaceInfoLists() {
        List<Integer> infos = new ArrayList<>();
        infos.add(R.mipmap.w007ga_system_watch_art_01);
        infos.add(R.mipmap.w007ga_system_watch_art_02);
        infos.add(R.mipmap.w007ga_system_watch_art_03);
        infos.add(R.mipmap.w007ga_system_watch_art_04);
        infos.add(R.mipmap.w007ga_system_watch_art_05);
        infos.add(R.mipmap.w007ga_system_watch_art_06);
        infos.add(R.mipmap.w007ga_system_watch_art_07);
        infos.add(R.mipmap.w007ga_system_watch_art_08);
        infos.add(R.mipmap.w007ga_system_watch_art_09);
        infos.add(R.mipmap.w007ga_system_watch_art_10);
        return infos;
    }

    /**
     * 获取WatchfaceWidget信息
     */
    public static List<WatchfaceWidgetInfo> getWatchFaceWidgetInfos() {
        // Eight entries, each starting unselected. The number paired with each icon set runs 0 to
        // 7 and equals the case in getRealWatchfaceWidgetIcons that returns the same details icon.
        // A new widget therefore has to be added in the same position here, in
        // getWatchFaceDetailsWidgetInfos and in that switch.
        List<WatchfaceWidgetInfo> infos = new ArrayList<>(8);
        infos.add(new WatchfaceWidgetInfo(R.mipmap.watchface_heart_rate, R.mipmap.watchface_heart_rate_sel,
                R.mipmap.watchface_details_heart_rate, R.string.watchface_heart_rate, 0, false));
        infos.add(new WatchfaceWidgetInfo(R.mipmap.watchface_steps, R.mipmap.watchface_setps_sel,
                R.mipmap.watchface_details_steps, R.string.watchface_steps, 1, false));
        infos.add(new WatchfaceWidgetInfo(R.mipmap.watchface_calories, R.mipmap.watchface_calories_sel,
                R.mipmap.watchface_details_calories, R.string.watchface_calories, 2, false));
        infos.add(new WatchfaceWidgetInfo(R.mipmap.watchface_distance, R.mipmap.watchface_distance_sel,
                R.mipmap.watchface_details_distance, R.string.watchface_distance, 3, false));
        infos.add(new WatchfaceWidgetInfo(R.mipmap.watchface_active_time, R.mipmap.watchface_active_time_sel
                , R.mipmap.watchface_details_active_time, R.string.watchface_activie_time, 4, false));
        infos.add(new WatchfaceWidgetInfo(R.mipmap.watchface_date, R.mipmap.watchface_date_sel,
                R.mipmap.watchface_details_date, R.string.watchface_date, 5, false));
        infos.add(new WatchfaceWidgetInfo(R.mipmap.watchface_weather, R.mipmap.watchface_weather_se,
                R.mipmap.watchface_details_weather, R.string.watchface_weather, 6, false));
        infos.add(new WatchfaceWidgetInfo(R.mipmap.watchface_battery, R.mipmap.watchface_battery_sel,
                R.mipmap.watchface_details_battery, R.string.watchface_battery, 7, false));
        return infos;
    }

    /**
     * 获取手表需要的详情数据
     */
    public static List<Integer> getWatchFaceDetailsWidgetInfos() {
        // Details icons in order 0 to 7, so index n here is the icon returned for case n in
        // getRealWatchfaceWidgetIcons.
        List<Integer> iconList = new ArrayList<>(8);
        iconList.add(R.mipmap.watchface_details_heart_rate);
        iconList.add(R.mipmap.watchface_details_steps);
        iconList.add(R.mipmap.watchface_details_calories);
        iconList.add(R.mipmap.watchface_details_distance);
        iconList.add(R.mipmap.watchface_details_active_time);
        iconList.add(R.mipmap.watchface_details_date);
        iconList.add(R.mipmap.watchface_details_weather);
        iconList.add(R.mipmap.watchface_details_battery);
        return iconList;
    }

    public static List<WidgetPositionInfo[]> getWatchfaceWidgetPositionInfos() {
        // Five layouts in which layout k holds k+1 slots, all using the same background drawable
        // and the same last value 0.225. Some slots repeat, e.g. (0.39, 0.135) appears in layouts
        // 0, 2, 3 and 4. getWidgetPositionInfo indexes this list by watch id and slot, so its
        // order and array sizes must stay in step with getDefaultWatchFaceInfos.
        List<WidgetPositionInfo[]> widgetPositionInfos = new ArrayList<>(5);
        //第一个样式
        WidgetPositionInfo[] widgetPositionInfo = new WidgetPositionInfo[1];
        widgetPositionInfo[0] = new WidgetPositionInfo(R.drawable.watchface_widget_bg, 0.39F, 0.135F, 0.225F);
        widgetPositionInfos.add(widgetPositionInfo);
        //第二个样式
        WidgetPositionInfo[] widgetPositionInfo2 = new WidgetPositionInfo[2];
        widgetPositionInfo2[0] = new WidgetPositionInfo(R.drawable.watchface_widget_bg, 0.24F, 0.595F, 0.225F);
        widgetPositionInfo2[1] = new WidgetPositionInfo(R.drawable.watchface_widget_bg, 0.535F, 0.595F, 0.225F);
        widgetPositionInfos.add(widgetPositionInfo2);
        //第三个样式
        WidgetPositionInfo[] widgetPositionInfo3 = new WidgetPositionInfo[3];
        widgetPositionInfo3[0] = new WidgetPositionInfo(R.drawable.watchface_widget_bg, 0.145F, 0.31F, 0.225F);
        widgetPositionInfo3[1] = new WidgetPositionInfo(R.drawable.watchface_widget_bg, 0.39F, 0.135F, 0.225F);
        widgetPositionInfo3[2] = new WidgetPositionInfo(R.drawable.watchface_widget_bg, 0.63F, 0.31F, 0.225F);
        widgetPositionInfos.add(widgetPositionInfo3);
        //第四个样式
        WidgetPositionInfo[] widgetPositionInfo4 = new WidgetPositionInfo[4];
        widgetPositionInfo4[0] = new WidgetPositionInfo(R.drawable.watchface_widget_bg, 0.135F, 0.39F, 0.225F);
        widgetPositionInfo4[1] = new WidgetPositionInfo(R.drawable.watchface_widget_bg, 0.39F, 0.135F, 0.225F);
        widgetPositionInfo4[2] = new WidgetPositionInfo(R.drawable.watchface_widget_bg, 0.645F, 0.39F, 0.225F);
        widgetPositionInfo4[3] = new WidgetPositionInfo(R.drawable.watchface_widget_bg, 0.39F, 0.645F, 0.225F);
        widgetPositionInfos.add(widgetPositionInfo4);
        //第五个样式
        WidgetPositionInfo[] widgetPositionInfo5 = new WidgetPositionInfo[5];
        widgetPositionInfo5[0] = new WidgetPositionInfo(R.drawable.watchface_widget_bg, 0.145F, 0.31F, 0.225F);
        widgetPositionInfo5[1] = new WidgetPositionInfo(R.drawable.watchface_widget_bg, 0.39F, 0.135F, 0.225F);
        widgetPositionInfo5[2] = new WidgetPositionInfo(R.drawable.watchface_widget_bg, 0.63F, 0.31F, 0.225F);
        widgetPositionInfo5[3] = new WidgetPositionInfo(R.drawable.watchface_widget_bg, 0.535F, 0.595F, 0.225F);
        widgetPositionInfo5[4] = new WidgetPositionInfo(R.drawable.watchface_widget_bg, 0.24F, 0.595F, 0.225F);
        widgetPositionInfos.add(widgetPositionInfo5);
        return widgetPositionInfos;
    }

    public static List<List<WidgetPositionInfo>> getWatchfaceWidgetPositionInfos2() {
        // Yields a list holding a single empty inner list; no slot data is added.
        List<List<WidgetPositionInfo>> datas = new ArrayList<>(5);
        //第一个样式
        List<WidgetPositionInfo> infoList = new ArrayList<>();
        datas.add(infoList);
        return datas;
    }

    /**
     * 默认5个手表Widget Icons
     */
    public static List<Integer> getDefaultWatchfaceWidgetIcons() {
        // Five copies of the same placeholder drawable, as many as the largest layout in
        // getWatchfaceWidgetPositionInfos has slots.
        int length = 5;
        List<Integer> pics = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            pics.add(R.drawable.watchface_widget_bg);
        }
        return pics;
    }

    /**
     * 表盘图标列表
     */
    public static List<Integer> getWatchfaceDials() {
        // Six dial thumbnails; index n here corresponds to case n of getRealWatchfaceDialIcon,
        // which returns the matching watchface_real_dial image.
        List<Integer> dialSel = new ArrayList<>(6);
        dialSel.add(R.mipmap.watchface_dial1);
        dialSel.add(R.mipmap.watchface_dial2);
        dialSel.add(R.mipmap.watchface_dial3);
        dialSel.add(R.mipmap.watchface_dial4);
        dialSel.add(R.mipmap.watchface_dial5);
        dialSel.add(R.mipmap.watchface_dial6);

        return dialSel;
    }

    /**
     * 秒针图标列表
     */
    public static List<Integer> getWatchfaceSecondHands() {
        // Six second-hand thumbnails; index n here corresponds to case n of
        // getRealWatchfaceSecondHandIcon.
        List<Integer> datas = new ArrayList<>(6);
        datas.add(R.mipmap.watchface_second_hands1);
        datas.add(R.mipmap.watchface_second_hands2);
        datas.add(R.mipmap.watchface_second_hands3);
        datas.add(R.mipmap.watchface_second_hands4);
        datas.add(R.mipmap.watchface_second_hands5);
        datas.add(R.mipmap.watchface_second_hands6);

        return datas;
    }

    /**
     * 返回手表Widge实际显示的图标
     */
    public static List<Integer> getRealWatchfaceWidgetIcons(List<Integer> icons) {
        // Keeps input order and length; e.g. [1, 5, -1] gives the steps icon, the date icon and
        // the placeholder background. The -1 that getDefaultWidgetInfos gives empty slots, and any
        // other value outside 0..7, fall to the default. A null element throws
        // NullPointerException when it is unboxed for the switch.
        List<Integer> realIcons = new ArrayList<>();
        for (Integer integer : icons) {
            switch (integer) {
                case 0:
                    realIcons.add(R.mipmap.watchface_details_heart_rate);
                    break;
                case 1:
                    realIcons.add(R.mipmap.watchface_details_steps);
                    break;
                case 2:
                    realIcons.add(R.mipmap.watchface_details_calories);
                    break;
                case 3:
                    realIcons.add(R.mipmap.watchface_details_distance);
                    break;
                case 4:
                    realIcons.add(R.mipmap.watchface_details_active_time);
                    break;
                case 5:
                    realIcons.add(R.mipmap.watchface_details_date);
                    break;
                case 6:
                    realIcons.add(R.mipmap.watchface_details_weather);
                    break;
                case 7:
                    realIcons.add(R.mipmap.watchface_details_battery);
                    break;
                default:
                    realIcons.add(R.drawable.watchface_widget_bg);
                    break;
            }
        }
        return realIcons;
    }

    /**
     * 获取皇冠列表
     */
    public static List<CrownTypeBean> getCrownList() {
        List<CrownTypeBean> crownList = new ArrayList<>();
        // The bound device's result from getDevice is used without a null check, so the stored
        // device type must resolve to a device here.
        String deviceType = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType()).getDeviceType();
        // The "S21" type gets eight entries and every other type gets four. Both lists start with
        // the same three entries, and the last constructor number is passed through unchanged.
        if ("S21".equals(deviceType)) {
            crownList.add(new CrownTypeBean(R.drawable.select_crown_timezone, R.mipmap.crown_time_zone_selected, R.string.crown_second_timezone, R.string.crown_tip_timezone, R.mipmap.crown_time_zone_s, 9));
            crownList.add(new CrownTypeBean(R.drawable.select_crown_date, R.mipmap.crown_date_selected, R.string.crown_date, R.string.crown_tip_date, R.mipmap.crown_date_s, 20));
            crownList.add(new CrownTypeBean(R.drawable.select_crown_week, R.mipmap.crown_week_selected, R.string.crown_week, R.string.crown_tip_week, R.mipmap.crown_week_s, 21));
            crownList.add(new CrownTypeBean(R.drawable.select_crown_music_pause, R.mipmap.crown_play_music_sel, R.string.crown_pause_music, R.string.crown_tip_pause_music, R.mipmap.crown_play_music_s, 23));
            crownList.add(new CrownTypeBean(R.drawable.select_crown_volume_up, R.mipmap.crown_volume_h_sel, R.string.crown_volume_up, R.string.crown_tip_volume_up, R.mipmap.crown_volume_h_s, 26));
            crownList.add(new CrownTypeBean(R.drawable.select_crown_volume_down, R.mipmap.crown_volume_l_sel, R.string.crown_volume_down, R.string.crown_tip_volume_down, R.mipmap.crown_volume_l_s, 27));
            crownList.add(new CrownTypeBean(R.drawable.select_crown_last_song, R.mipmap.crown_last_song_sel, R.string.crown_last_song, R.string.crown_tip_last_song, R.mipmap.crown_last_song_s, 24));
            crownList.add(new CrownTypeBean(R.drawable.select_crown_next_song, R.mipmap.crown_next_song_sel, R.string.crown_next_song, R.string.crown_tip_next_song, R.mipmap.crown_next_song_s, 25));
        } else {
            crownList.add(new CrownTypeBean(R.drawable.select_crown_timezone, R.mipmap.crown_time_zone_selected, R.string.crown_second_timezone, R.string.crown_tip_timezone, R.mipmap.crown_time_zone_s, 9));
            crownList.add(new CrownTypeBean(R.drawable.select_crown_date, R.mipmap.crown_date_selected, R.string.crown_date, R.string.crown_tip_date, R.mipmap.crown_date_s, 20));
            crownList.add(new CrownTypeBean(R.drawable.select_crown_week, R.mipmap.crown_week_selected, R.string.crown_week, R.string.crown_tip_week, R.mipmap.crown_week_s, 21));
            crownList.add(new CrownTypeBean(R.drawable.select_crown_step, R.mipmap.crown_steps_selected, R.string.crown_steps, R.string.crown_tip_step, R.mipmap.crown_steps_s, 14));
        }
        return crownList;
    }

    /**
     * 获取默认watchFace 数据
     */
    public static List<WatchFaceInfo> getDefaultWatchFaceInfos() {
        // Five default faces with ids 0 to 4; face i supports i+1 widgets, whose positions come
        // from layout i.
        List<WatchFaceInfo> datas = new ArrayList<>();
        int length = 5;
        for (int i = 0; i < length; i++) {
            WatchFaceInfo watchFaceInfo = getWatchFaceInfo(i);
            datas.add(watchFaceInfo);
        }
        return datas;
    }

    /**
     * The watch id doubles as the layout index, so it must be between 0 and 4.
     */
    private static WatchFaceInfo getWatchFaceInfo(int watchId) {
        WatchFaceInfo watchFaceInfo = new WatchFaceInfo();
        watchFaceInfo.setWatchID(watchId);
        watchFaceInfo.setSupportWidgetNum(watchId + 1);
        watchFaceInfo.setWatchfaceWidgetInfos(getDefaultWidgetInfos(watchId));
        return watchFaceInfo;
    }

    /**
     * Creates watchId+1 empty slots because the loop bound is inclusive. Each slot has type -1, is
     * unselected, has selected icon 0 and takes position i of layout watchId. For example, watchId
     * 2 gives three slots using positions 0, 1 and 2 of the three-slot layout. A watchId outside
     * 0..4 throws IndexOutOfBoundsException.
     */
    public static List<WatchfaceWidgetInfo> getDefaultWidgetInfos(int watchId) {
        List<WatchfaceWidgetInfo> datas = new ArrayList<>();
        for (int i = 0; i <= watchId; i++) {
            WatchfaceWidgetInfo widgetInfo = new WatchfaceWidgetInfo();
            widgetInfo.setType(-1);
            widgetInfo.setSel(false);
            widgetInfo.setSelIcon(0);
            widgetInfo.setWidgetPositionInfo(getWidgetPositionInfo(watchId, i));
            datas.add(widgetInfo);
        }
        return datas;
    }

    private static WidgetPositionInfo getWidgetPositionInfo(int watchId, int index) {
        // Rebuilds the whole layout table on every call, so each slot gets its own
        // WidgetPositionInfo instance and no instance is shared between slots.
        List<WidgetPositionInfo[]> infos = getWatchfaceWidgetPositionInfos();
        WidgetPositionInfo[] widgetPositionInfos = infos.get(watchId);
        return widgetPositionInfos[index];
    }

    public static ArrayList<ArrayList<S21WatchFaceInfo>> getS21WatchFaceInfo(boolean isSel) {
        // Six groups in all. The first constructor number runs 0 to 13 across every entry, the
        // second is the group index 0 to 5, and every entry receives the same isSel flag. The
        // first five groups hold two variants each and the sixth holds four.
        ArrayList<ArrayList<S21WatchFaceInfo>> datas = new ArrayList<>();
        ArrayList<S21WatchFaceInfo> infos1 = new ArrayList<>();
        infos1.add(new S21WatchFaceInfo(0, 0, R.mipmap.s21_system_watch_01_01, R.mipmap.s21_system_watch_01_01_cn, isSel, R.string.s_12_hours, 0, 2));
        infos1.add(new S21WatchFaceInfo(1, 0, R.mipmap.s21_system_watch_01_02, R.mipmap.s21_system_watch_01_02_cn, isSel, R.string.s_24_hours, 0, 1));
        datas.add(infos1);
        ArrayList<S21WatchFaceInfo> infos2 = new ArrayList<>();
        infos2.add(new S21WatchFaceInfo(2, 1, R.mipmap.s21_system_watch_02_01, R.mipmap.s21_system_watch_02_01_cn, isSel, R.string.s_mm_dd, 5, 0));
        infos2.add(new S21WatchFaceInfo(3, 1, R.mipmap.s21_system_watch_02_02, R.mipmap.s21_system_watch_02_02_cn, isSel, R.string.s_dd_mm, 6, 0));
        datas.add(infos2);
        ArrayList<S21WatchFaceInfo> infos3 = new ArrayList<>();
        infos3.add(new S21WatchFaceInfo(4, 2, R.mipmap.s21_system_watch_03_01, R.mipmap.s21_system_watch_03_01_cn, isSel, R.string.s_mm_dd, 5, 0));
        infos3.add(new S21WatchFaceInfo(5, 2, R.mipmap.s21_system_watch_03_02, R.mipmap.s21_system_watch_03_02_cn, isSel, R.string.s_dd_mm, 6, 0));
        datas.add(infos3);
        ArrayList<S21WatchFaceInfo> infos4 = new ArrayList<>();
        infos4.add(new S21WatchFaceInfo(6, 3, R.mipmap.s21_system_watch_04_01, R.mipmap.s21_system_watch_04_01_cn, isSel, R.string.s_yy_mm_dd, 1, 0));
        infos4.add(new S21WatchFaceInfo(7, 3, R.mipmap.s21_system_watch_04_02, R.mipmap.s21_system_watch_04_02_cn, isSel, R.string.s_dd_mm_yy, 2, 0));
        datas.add(infos4);
        ArrayList<S21WatchFaceInfo> infos5 = new ArrayList<>();
        infos5.add(new S21WatchFaceInfo(8, 4, R.mipmap.s21_system_watch_05_01, R.mipmap.s21_system_watch_05_01_cn, isSel, R.string.s_mm_dd, 5, 0));
        infos5.add(new S21WatchFaceInfo(9, 4, R.mipmap.s21_system_watch_05_02, R.mipmap.s21_system_watch_05_02_cn, isSel, R.string.s_dd_mm, 6, 0));
        datas.add(infos5);
        ArrayList<S21WatchFaceInfo> infos6 = new ArrayList<>();
        infos6.add(new S21WatchFaceInfo(10, 5, R.mipmap.s21_system_watch_06_01, R.mipmap.s21_system_watch_06_01_cn, isSel, R.string.s_12_hours_yy_mm_dd, 1, 2));
        infos6.add(new S21WatchFaceInfo(11, 5, R.mipmap.s21_system_watch_06_02, R.mipmap.s21_system_watch_06_02_cn, isSel, R.string.s_24_hours_yy_mm_dd, 1, 1));
        infos6.add(new S21WatchFaceInfo(12, 5, R.mipmap.s21_system_watch_06_03, R.mipmap.s21_system_watch_06_03_cn, isSel, R.string.s_12_hours_dd_mm_yy, 2, 2));
        infos6.add(new S21WatchFaceInfo(13, 5, R.mipmap.s21_system_watch_06_04, R.mipmap.s21_system_watch_06_04, isSel, R.string.s_24_hours_dd_mm_yy, 2, 1));
        datas.add(infos6);
        return datas;
    }

    public static Intent getShareIntent(Context context, Uri uri, int position) {
        // Builds an image share intent for the target chosen by position 0 to 9. Any other
        // position leaves no component set, so the intent stays an implicit ACTION_SEND that any
        // matching app can receive. These position numbers are separate from the type numbers in
        // checkIsInstalled.
        Intent intent = new Intent();
        // The receiver needs read access to the content Uri in EXTRA_STREAM; NEW_TASK allows
        // starting from a non-Activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_DOCUMENT exists only from API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= 21) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        switch (position) {
            case 0:
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                break;
            case 1:
                intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
                break;
            case 2:
                intent.setComponent(new ComponentName("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity"));
                break;
            case 3:
                intent.setComponent(new ComponentName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias"));
                // Position 3 tries up to five activity names within one package. Each check asks
                // the PackageManager whether the current component resolves, and the next name is
                // set only if it does not, so the first resolvable name wins. If none resolves,
                // the last name stays set.
                if (null == intent.resolveActivityInfo(context.getPackageManager(), 0)) {
                    intent.setComponent(new ComponentName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAliasActionClarity"));
                }

                if (null == intent.resolveActivityInfo(context.getPackageManager(), 0)) {
                    intent.setComponent(new ComponentName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAliasFamilyConsistency"));
                }

                if (null == intent.resolveActivityInfo(context.getPackageManager(), 0)) {
                    intent.setComponent(new ComponentName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAliasCustomization"));
                }

                if (null == intent.resolveActivityInfo(context.getPackageManager(), 0)) {
                    intent.setComponent(new ComponentName("com.facebook.katana", "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAliasLocalInsightsVariant3"));
                }
                break;
            case 4:
                intent.setComponent(new ComponentName("com.twitter.android", "com.twitter.android.composer.ComposerActivity"));
                // The same fallback with two activity names for position 4.
                if (null == intent.resolveActivityInfo(context.getPackageManager(), 0)) {
                    intent.setComponent(new ComponentName("com.twitter.android", "com.twitter.composer.ComposerActivity"));
                }
                break;
            case 5:
                intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
                break;
            case 6:
                intent.setComponent(new ComponentName("com.skype.raider", "com.skype4life.MainActivity"));
                break;
            case 7:
                intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"));
                break;
            case 8:
                intent.setComponent(new ComponentName("com.instagram.android", "com.instagram.direct.share.handler.DirectExternalPhotoShareActivity"));
                break;
            case 9:
                intent.setComponent(new ComponentName("com.snapchat.android", "com.snap.mushroom.MainActivity"));
                break;
        }
        return intent;
    }

    public static String getChartDayTip(long timeSec) {
        // Takes seconds since the epoch. Multiplying by 1000 in long arithmetic gives the
        // milliseconds that SimpleDateFormat expects, formatted in the default locale and time
        // zone.
        return new SimpleDateFormat("MMM dd", Locale.getDefault()).format(timeSec * 1000);
    }

    public static String getChartHourTip(long timeSec) {
        // Reads the local hour 0 to 23 and pairs it with the next hour, e.g. hour 13 gives "13 --
        // 14".
        int hour = Integer.valueOf(new SimpleDateFormat("HH", Locale.getDefault()).format(timeSec * 1000));
        return hour + " -- " + (hour + 1);
    }

    public static String getChartWeekMonthTip(long timeSec) {
        // Same month-and-day pattern as getChartDayTip.
        return new SimpleDateFormat("MMM dd", Locale.getDefault()).format(timeSec * 1000);
    }

    public static String getChartYearTip(long timeSec) {
        // Four-digit year of the given seconds in the default time zone.
        return new SimpleDateFormat("yyyy", Locale.getDefault()).format(timeSec * 1000);
    }

    public static String getChartWeekTip(long timeSec) {
        // Abbreviated weekday name in the default locale.
        return new SimpleDateFormat("EEE", Locale.getDefault()).format(timeSec * 1000);
    }

    /**
     * Sync needs stored user info, stored bind info and a network connection, checked in that
     * order; the first missing one is logged and false is returned.
     */
    public static boolean checkCanSyncData() {
        if (SharedPreferenceService.getUserInfo() == null) {
            LogUtil.i(TAG, "用户信息为空");
            return false;
        }

        if (SharedPreferenceService.getBindDeviceInfo() == null) {
            LogUtil.i(TAG, "绑定信息为空");
            return false;
        }

        if (!NetWorkUtils.checkNetWork(x.app())) {
            LogUtil.i(TAG, "无网络");
            return false;
        }
        return true;
    }

    /**
     * 关闭蓝牙和服务后结束进程
     */
    public static void killProcess() {
        // Teardown order is activities first, then queued Bluetooth commands, scanning, the OTA
        // presenter, the connection and finally the Bluetooth service. Queued commands are cleared
        // before the disconnect.
        ActivityUtils.finishAllActivity();
        PBluetooth.INSTANCE.clearSendCommand();
        PBluetoothScan.INSTANCE.stopScan();
        POta.INSTANCE.onBluetoothClose();
        PBluetooth.INSTANCE.disConnect();
        PBluetooth.INSTANCE.endService();
        Context context = x.app();
        // Notifications are cleared and the background service stopped only when an app context
        // exists; the process is killed in either case.
        if (context != null) {
            NotificationManagerCompat.from(context).cancelAll();
            context.stopService(new Intent(context, GlobalNewService.class));
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 重启APP
     */
    public static void restartApp() {
        // Same teardown as killProcess, except that notifications are left in place.
        ActivityUtils.finishAllActivity();
        PBluetooth.INSTANCE.clearSendCommand();
        PBluetoothScan.INSTANCE.stopScan();
        POta.INSTANCE.onBluetoothClose();
        PBluetooth.INSTANCE.disConnect();
        PBluetooth.INSTANCE.endService();
        Context context = x.app();
        if (context != null) {
            context.stopService(new Intent(context, GlobalNewService.class));
            // Before the process dies, an alarm is set for 500 ms later to launch
            // EmptyStartActivity through a PendingIntent. AlarmManager holds that PendingIntent
            // outside this process, so it still fires after the kill and starts a new process.
            PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(context, EmptyStartActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP uses wall-clock time and fires even if the device is asleep at that
            // moment.
            mgr.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 500, intent);

        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static SHARE_MEDIA getThridLoginShareMedia(int position) {
        // Positions 0 to 3 map to four login platforms; any other position returns null, so
        // callers must check the result.
        switch (position) {
            case 0:
                return SHARE_MEDIA.WEIXIN;
            case 1:
                return SHARE_MEDIA.TWITTER;
            case 2:
                return SHARE_MEDIA.GOOGLEPLUS;
            case 3:
                return SHARE_MEDIA.FACEBOOK;
        }
        return null;
    }

    public static float returnDistanceValue(int meterValue, PVSPCall presenter) {
        // Unit 1 selects miles; any other unit gives kilometres, with both conversions done in
        // UnitUtils.
        int unit = presenter.getUnit();
        return unit == 1 ? UnitUtils.meterToMileN(meterValue) : UnitUtils.meterToKMN(meterValue);
    }


    public static String sHA1(Context context) {
        try {
            // Returns the SHA-1 fingerprint of the first signing certificate as uppercase hex
            // pairs joined by colons, or null when the package lookup or the digest fails.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // The 0xFF mask turns a negative byte into 0..255. One-digit results get a leading
                // zero, so byte 0x0A becomes "0A" and every pair has two characters.
                String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase(Locale.US);
                if (appendString.length() == 1) hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Drops the colon appended after the last pair.
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean checkIsInstalled(Context context, String packageName, boolean showToast) {
        // Returns true at once when installed; otherwise it returns false, after showing a toast
        // for the missing app only if showToast is set.
        if (PackageUtils.checkIsInstalled(context, packageName)) {
            return true;
        }
        if (showToast) {
            // type is a local step from package name to message. Its numbering differs from the
            // getShareIntent positions; e.g. type 3 here is the package used at share position 4.
            // Packages not listed keep -1 and show no toast.
            int type = -1;
            switch (packageName) {
                case "com.tencent.mm":
                    type = 0;
                    break;
                case "com.tencent.mobileqq":
                    type = 1;
                    break;
                case "com.qzone":
                    type = 2;
                    break;
                case "com.twitter.android":
                    type = 3;
                    break;
                case "com.facebook.katana":
                    type = 4;
                    break;
                case "com.skype.raider":
                    type = 5;
                    break;
                case "com.whatsapp":
                    type = 6;
                    break;
                case "com.instagram.android":
                    type = 7;
                    break;
                case "com.snapchat.android":
                    type = 8;
                    break;
            }
            switch (type) {
                case 0:
                    ViewUtils.showToast(R.string.no_install_wechat_tip);
                    break;
                case 1:
                    ViewUtils.showToast(R.string.no_install_mobile_qq_tip);
                    break;
                case 2:
                    ViewUtils.showToast(R.string.no_install_qzone_tip);
                    break;
                case 3:
                    ViewUtils.showToast(R.string.no_install_twitter_tip);
                    break;
                case 4:
                    ViewUtils.showToast(R.string.no_install_facebook_tip);
                    break;
                case 5:
                    ViewUtils.showToast(R.string.no_install_skype_tip);
                    break;
                case 6:
                    ViewUtils.showToast(R.string.no_install_whatsapp_tip);
                    break;
                case 7:
                    ViewUtils.showToast(R.string.no_install_instagram_tip);
                    break;
                case 8:
                    ViewUtils.showToast(R.string.no_install_snapchat_tip);
                    break;
            }
        }
        return false;
    }

    public static void unPairDevice(Context context) {
        // Clears stored OTA update state, calls BluetoothUtils.resetBluetooth, deletes the saved
        // binding so hasBindDevice turns false, and turns off the Bluetooth adapter when the
        // device has one. It then opens the watch type screen.
        ToolUtils.INSTANCE.resetOtaUpdateInfo();
        BluetoothUtils.resetBluetooth();
        SharedPreferenceService.saveBindDeviceInfo(null);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.disable();
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, hence the
        // two launch paths.
        if (context instanceof Activity) {
            ActivityUtils.startActivity(context, ConnectWatchTypeActivity.class);
        } else {
            Intent intent = new Intent(context, ConnectWatchTypeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtils.startActivity(context, intent);
        }
    }

    public static Map<String, CityTimeZone> getCityTimeZoneMap() {
        // Returns entries keyed by their iata field, in file order, from the Chinese or English
        // raw JSON chosen by LanguageUtil.isChina. Returns null if reading or parsing fails.
        Map<String, CityTimeZone> cityTimeZoneMap = new LinkedHashMap<>();
        int resourceId;
        if (LanguageUtil.isChina()) {
            resourceId = R.raw.timezone_cn;
        } else {
            resourceId = R.raw.timezone_en;
        }

        // The resource is opened through ITINGApplication's context, so the method needs no
        // Context parameter.
        InputStream file = ITINGApplication.getPowerContext().getContext().getResources().openRawResource(resourceId);
        StringWriter stringWriter = new StringWriter();
        char[] buffer = new char[1024];
        BufferedReader reader;
        int n;
        try {
            reader = new BufferedReader(new InputStreamReader(file, "UTF-8"));
            // Copies the UTF-8 text in 1024-char chunks into one string before parsing; n is the
            // count actually read, so a short final chunk is written without stale characters.
            while ((n = reader.read(buffer)) != -1) {
                stringWriter.write(buffer, 0, n);
            }
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        String fileContent = stringWriter.toString();
        //解析数据
        try {
            JSONObject object = new JSONObject(fileContent);
            // optJSONArray returns null when the key is missing; the loop then throws, and the
            // outer catch returns null.
            JSONArray array = object.optJSONArray("timezone");
            for (int i = 0; i < array.length(); i++) {
                JSONObject timezoneObject = array.getJSONObject(i);
                CityTimeZone timeZoneInfo = new CityTimeZone();
                timeZoneInfo.id = timezoneObject.optString("id");
                timeZoneInfo.city = timezoneObject.optString("city");
                timeZoneInfo.country = timezoneObject.optString("country");
                timeZoneInfo.timezone = timezoneObject.optString("timezone");
                timeZoneInfo.iata = timezoneObject.optString("iata");
                timeZoneInfo.letter = timezoneObject.optString("letter");
                // Entries without an iata code are dropped. When a code repeats, the clash is
                // logged and the later entry replaces the earlier value while keeping the key's
                // first position in the LinkedHashMap.
                if (!TextUtils.isEmpty(timeZoneInfo.iata)) {
                    if (cityTimeZoneMap.containsKey(timeZoneInfo.iata)) {
                        LogUtil.i("testRRR", "----相同iata : " + timeZoneInfo.iata + " " + timeZoneInfo.toString());
                    }
                    cityTimeZoneMap.put(timeZoneInfo.iata, timeZoneInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return cityTimeZoneMap;
    }

    public static String getDfuName() {
        try {
            // Builds the DFU name from the bound device's getOTABleName prefix plus the part of
            // the stored device name after its last '#'; e.g. a stored name "W#12AB" with prefix P
            // gives "P12AB". Without '#', lastIndexOf returns -1 and the whole name is appended.
            // An unknown device type or any exception gives "".
            IWatchDevice watchDevice = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
            if (watchDevice == null) {
                return "";
            }
            String dfuNamePrefix = watchDevice.getOTABleName();
            String enableOptaName = SharedPreferenceService.getBindDeviceName();
            int indexFirst = enableOptaName.lastIndexOf("#");
            String dfuName = dfuNamePrefix + enableOptaName.substring(indexFirst + 1);
            return dfuName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean checkCanBindDevice(Context context) {
        // Binding needs Bluetooth on, and from API 23 location services on as well. When location
        // is off, a dialog is shown and false is returned.
        if (!BluetoothUtils.checkBluetoothStatus(context)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!LocationUtils.isLocationEnabled(context)) {
                DialogUtils.showLocationEnableDialog(context);
                return false;
            }
        }
        return true;
    }

    public static boolean checkFlag(int flag, int tapFlag) {
        // True when the two masks share at least one bit; e.g. flag 6 with tapFlag 4 gives 4 and
        // true, while tapFlag 1 gives 0 and false.
        return (flag & tapFlag) > 0;
    }

    public static int getRealWatchfaceDialIcon(int cartoonType) {
        // Cases 0 to 5 follow the getWatchfaceDials order. Any other value returns 0, which names
        // no resource, so callers must check before loading it.
        switch (cartoonType) {
            case 0:
                return R.mipmap.watchface_real_dial1;
            case 1:
                return R.mipmap.watchface_real_dial2;
            case 2:
                return R.mipmap.watchface_real_dial3;
            case 3:
                return R.mipmap.watchface_real_dial4;
            case 4:
                return R.mipmap.watchface_real_dial5;
            case 5:
                return R.mipmap.watchface_real_dial6;
            default:
                return 0;
        }
    }

    public static int getRealWatchfaceSecondHandIcon(int cartoonType) {
        // Cases 0 to 5 follow the getWatchfaceSecondHands order; any other value returns 0, which
        // names no resource.
        switch (cartoonType) {
            case 0:
                return R.mipmap.watchface_real_second_hands1;
            case 1:
                return R.mipmap.watchface_real_second_hands2;
            case 2:
                return R.mipmap.watchface_real_second_hands3;
            case 3:
                return R.mipmap.watchface_real_second_hands4;
            case 4:
                return R.mipmap.watchface_real_second_hands5;
            case 5:
                return R.mipmap.watchface_real_second_hands6;
            default:
                return 0;
        }
    }

    public static int getReminderAlertTypeDes(int alertType) {
        // Codes 2, 4, 9, 10 and 12 each pick their own label; any other code falls back to the
        // plain vibration label, the same one code 2 returns.
        switch (alertType) {
            case 2:
                return R.string.s_vibration;
            case 4:
                return R.string.s_vibration_x2;
            case 9:
                return R.string.s_sound;
            case 10:
                return R.string.s_sound_x2;
            case 12:
                return R.string.s_sound_vibration;
            default:
                return R.string.s_vibration;
        }
    }
}
