/*
 * Static helpers for the presenter layer covering network state, location criteria, language
 * codes, OTA decisions, account keys, EventBus registration, notification-listener revival,
 * version code, startup cleanup, HTTP download and Rx disposal. The main path is
 * checkFirmwareDownload. For each ota_type it compares the server version with the stored one
 * through checkIsNeedUpdate or checkApolloOrTEIsNeedUpdate. It writes the chosen path and version
 * into serverOTAPathVersion and returns -2, 1 or -1. The only shared state is the constant fields.
 */
package cn.selnorex.presenter.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import cn.selnorex.ota.mode.OTAPathVersion;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.logic.NetDownloadCache;
import cn.selnorex.presenter.logic.NetUploadCache;
import cn.selnorex.server.mode.device.FirmwareVersionNew;

import io.reactivex.disposables.Disposable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class CommonUtil {
    private static final String TAG = "CommonUtil";
    /**
     * Fallback config key for when neither the current nor the last device type and ID are both
     * present.
     */
    private static final String DATABASE_NOT_BIND = "iting_not_bind";

    /**
     * Returned by checkIsNeedUpdate in place of a path; checkFirmwareDownload turns it into the
     * result -2.
     */
    private static final String DEVICE_VERSION_THAN_SERVER = "DEVICE_VERSION_THAN_SERVER";

    /**
     * Returns true only when an active network exists, reports isConnected and is in state
     * CONNECTED. A null context, a missing manager or any exception gives false.
     */
    public static boolean checkNetWork(Context context) {
        boolean result = false;
        if (context == null) return result;
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectMgr != null) {
            try {
                NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
                if (activeNetInfo != null) {
                    if (activeNetInfo.isConnected()) {
                        if (activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                            result = true;
                        }
                    }
                }
            } catch (Exception e) {

            }
        }

        return result;
    }

    /**
     * 获取定位条件
     */
    public static Criteria getLocationCriteria() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);//不要求海拔
        criteria.setBearingRequired(true);//需要方位
        criteria.setCostAllowed(false);//不允许有花费
        criteria.setPowerRequirement(Criteria.POWER_HIGH);//高功耗
        return criteria;
    }

    public static int returnLanguage() {
        // Any language not in the switch keeps 202, the same code as "fr". "ja" therefore yields
        // 202.
        int language = 202;
        LogUtil.i(TAG, "Locale.getDefault().getLanguage(): " + Locale.getDefault().getLanguage());
        switch (Locale.getDefault().getLanguage()) {
            case "zh":
                language = 200;
                break;
            case "en":
                language = 201;
                break;
            case "fr":
                language = 202;
                break;
            case "de":
                language = 203;
                break;
        }
        return language;
    }

    /**
     * 检测是否需要下载OTA升级包
     *
     * @param versionNew
     * @param serverOTAPathVersion OTA当前使用类
     * @param dataBaseOTAPathVersion OTA本地类
     * @param ota_type
     * @return -1:无需升级;-2:本地版本大于服务器版本;1:需要下载升级
     */
    public static int checkFirmwareDownload(Context context, FirmwareVersionNew versionNew, OTAPathVersion serverOTAPathVersion, OTAPathVersion dataBaseOTAPathVersion, int ota_type) {
        // A null versionNew, or an empty downloadUrl further down, means no download and returns
        // -1.
        if (versionNew == null) return -1;

        String otaPath;
        if (!TextUtils.isEmpty(versionNew.downloadUrl)) {
            // The local file name is the last '/' segment of the URL inside the app files
            // directory, so "a/b/x.bin" maps to filesDir/x.bin.
            String[] str = versionNew.downloadUrl.split("/");
            String fileName = str[str.length - 1];
            File otaFile = new File(context.getFilesDir(), fileName);
            String downLoadPath = otaFile.getAbsolutePath();
            // A non-numeric or null version throws here; this method does not catch it.
            float serverVersion = Float.parseFloat(versionNew.version);

            // Each case reads the stored version for its component and saves the result in the
            // matching path field. It sets the version field only when that path is non-empty, and
            // the DEVICE_VERSION_THAN_SERVER marker counts as non-empty.
            switch (ota_type) {
                case 0:
                    otaPath = checkIsNeedUpdate(serverVersion, dataBaseOTAPathVersion.touchPanelVersion, downLoadPath, ota_type);
                    serverOTAPathVersion.touchPanelPath = otaPath;
                    if (!TextUtils.isEmpty(serverOTAPathVersion.touchPanelPath)) {
                        serverOTAPathVersion.touchPanelVersion = serverVersion;
                    }
                    break;
                case 1:
                    LogUtil.i("NetOTA", "Picture--versionNew.build: " + versionNew.build + ",serverVersion: " + serverVersion);
                    // checkIsNeedUpdate has no branch for type 1, so only the version comparison
                    // decides. An empty result leaves any earlier picturePathArray in place, and
                    // that array still sets pictureVersion.
                    otaPath = checkIsNeedUpdate(serverVersion, dataBaseOTAPathVersion.pictureVersion, downLoadPath, ota_type);
                    if (!TextUtils.isEmpty(otaPath)) {
                        serverOTAPathVersion.picturePathArray = new String[]{otaPath};
                    }
                    if (serverOTAPathVersion.picturePathArray != null && serverOTAPathVersion.picturePathArray.length > 0) {
                        LogUtil.i("NetOTA", "serverOTAPathVersion.picturePathArray: " + Arrays.toString(serverOTAPathVersion.picturePathArray));
                        serverOTAPathVersion.pictureVersion = serverVersion;
                    }
                    break;
                case 2:
                    LogUtil.i("NetOTA", "apollo--versionNew.build: " + versionNew.build + ",serverVersion: " + serverVersion);
                    // versionNew.build is parsed as the server beta number and is compared with
                    // the stored betaVersion.
                    otaPath = checkApolloOrTEIsNeedUpdate(serverVersion, dataBaseOTAPathVersion.apolloVersion, Float.valueOf(versionNew.build), dataBaseOTAPathVersion.betaVersion, downLoadPath);
                    serverOTAPathVersion.apolloPath = otaPath;
                    if (!TextUtils.isEmpty(serverOTAPathVersion.apolloPath)) {
                        serverOTAPathVersion.apolloVersion = serverVersion;
                    }
                    break;
                case 3:
                    otaPath = checkIsNeedUpdate(serverVersion, dataBaseOTAPathVersion.nordicVersion, downLoadPath, ota_type);
                    serverOTAPathVersion.nordicPath = otaPath;
                    if (!TextUtils.isEmpty(serverOTAPathVersion.nordicPath)) {
                        serverOTAPathVersion.nordicVersion = serverVersion;
                    }
                    break;
                case 4:
                    otaPath = checkIsNeedUpdate(serverVersion, dataBaseOTAPathVersion.heartRateVersion, downLoadPath, ota_type);
                    serverOTAPathVersion.heartRatePath = otaPath;
                    if (!TextUtils.isEmpty(serverOTAPathVersion.heartRatePath)) {
                        serverOTAPathVersion.heartRateVersion = serverVersion;
                    }
                    break;
                case 5:
                    otaPath = checkIsNeedUpdate(serverVersion, dataBaseOTAPathVersion.freeScaleVersion,downLoadPath,ota_type);
                    serverOTAPathVersion.freeScalePath = otaPath;
                    if (!TextUtils.isEmpty(serverOTAPathVersion.freeScalePath)) {
                        serverOTAPathVersion.freeScaleVersion = serverVersion;
                    }
                    break;
                case 6:
                    otaPath = checkApolloOrTEIsNeedUpdate(serverVersion, dataBaseOTAPathVersion.teVersion, Float.valueOf(versionNew.build), dataBaseOTAPathVersion.betaVersion, downLoadPath);
                    serverOTAPathVersion.tePath = otaPath;
                    if (!TextUtils.isEmpty(serverOTAPathVersion.tePath)) {
                        serverOTAPathVersion.teVersion = serverVersion;
                    }
                    break;
                default:
                    // Unknown types produce an empty path and end in -1.
                    otaPath = "";
                    break;
            }

            // The marker returns -2 whatever isUpdate says. A real path returns 1 only when
            // serverOTAPathVersion.isUpdate() is true; everything else falls through to -1.
            if (!TextUtils.isEmpty(otaPath)) {
                if (otaPath.equals(DEVICE_VERSION_THAN_SERVER)) return -2;

                if (serverOTAPathVersion.isUpdate()) {
                    LogUtil.i("NetOTA", "----OTA  ：清空升级文件，并下载固件中...,otaPath: " + otaPath);
                    return 1;
                }
            }
        }

        return -1;
    }

    public static float get38INordicVersion(String version) {
        // Removes the dots and divides by 1000: "1.2.3" becomes 123 and then 0.123, and "10.0.1"
        // becomes 1001 and then 1.001. Non-numeric input throws NumberFormatException.
        return Integer.valueOf(version.replace(".", "")) / 1000f;
    }

    /**
     * Returns downLoadPath when the server is strictly newer and positive. Otherwise it returns
     * the marker when the device is newer and "" when they are equal. For types 0 and 2 to 5, a
     * true DevelopUtil check replaces either result with downLoadPath. With server 1.2 and device
     * 1.1 it returns the path; with server 1.0 and device 1.1 it returns the marker.
     */
    private static String checkIsNeedUpdate(float serverVersion, float deviceVersion, String downLoadPath, int type) {
        String otaPath = "";
        LogUtil.i("NetOTA", "305---serverVersion : " + serverVersion + " deviceVersion : " + deviceVersion);
        if (serverVersion > deviceVersion && serverVersion > 0) {
            return downLoadPath;
        } else {
            if (deviceVersion > serverVersion) {
                otaPath = DEVICE_VERSION_THAN_SERVER;
            }

            switch (type) {
                case 0:
                    if (DevelopUtil.updateTouchNewPath()) {
                        otaPath = downLoadPath;
                    }
                    break;
                case 2:
                    if (DevelopUtil.updatePictureNewPath()) {
                        otaPath = downLoadPath;
                    }
                    break;
                case 3:
                    if (DevelopUtil.updateNordicNewPath()) {
                        otaPath = downLoadPath;
                    }
                    break;
                case 4:
                    if (DevelopUtil.updateHeartRateNewPath()) {
                        otaPath = downLoadPath;
                    }
                    break;
                case 5:
                    if (DevelopUtil.updateFreeScaleNewPath()){
                        otaPath = downLoadPath;
                    }
                    break;
                default:
                    break;
            }

            return otaPath;
        }
    }

    /**
     * A newer positive main version returns the path. Otherwise the stored beta is scaled before
     * comparing with the server build: 1.5 prints as "1.5" (three characters) and becomes 15,
     * while 1.25 prints as "1.25" and becomes 125. A server build of 16 against 15 returns the
     * path. This method never returns the marker, so types 2 and 6 never produce -2.
     */
    private static String checkApolloOrTEIsNeedUpdate(float serverApolloVersion, float deviceApolloVersion, float serverBetaVersion, float deviceBetaVersion, String downLoadPath) {
        LogUtil.i("NetOTA", "313---serverApolloVersion : " + serverApolloVersion + " deviceApolloVersion : " + deviceApolloVersion + " deviceBetaVersion : " + deviceBetaVersion);
        if (serverApolloVersion > deviceApolloVersion && serverApolloVersion > 0) {
            return downLoadPath;
        } else {
            float temp = String.valueOf(deviceBetaVersion).length() > 3 ? 100 : 10;
            deviceBetaVersion *= temp;
            LogUtil.i("NetOTA", "314---serverBetaVersion : " + serverBetaVersion + " deviceBetaVersion : " + deviceBetaVersion);
            // The main versions must be exactly equal as floats before the beta numbers decide.
            if (serverApolloVersion == deviceApolloVersion && serverBetaVersion > deviceBetaVersion) {
                return downLoadPath;
            } else {
                return "";
            }
        }
    }

    /**
     * The key is the user id, "_" and the MD5 hex of "type_id". When either current value is empty
     * it uses the last type and ID, and failing those DATABASE_NOT_BIND. Type "W" with ID "7"
     * hashes "W_7".
     */
    public static String returnAccountKey(PVSPCall call) {
        String configKey = call.getDeviceType() + "_" + call.getWatchID();
        if (TextUtils.isEmpty(call.getDeviceType()) || TextUtils.isEmpty(call.getWatchID())) {
            String lastType = call.getLastDeviceType();
            String lastID = call.getLastWatchID();
            if (!TextUtils.isEmpty(lastType) && !TextUtils.isEmpty(lastID)) {
                configKey = lastType + "_" + lastID;
            } else {
                configKey = DATABASE_NOT_BIND;
            }

        }

        LogUtil.i(TAG, "654--configKey--databaseName: " + configKey);
        // String concatenation turns a null user id into the text "null".
        return call.getUserId() + "_" + MD5Operation(configKey);
    }

    /**
     * The digest uses the platform default charset. BigInteger.toString(16) drops leading zeros,
     * so the result can be shorter than 32 characters. It returns "" if MD5 is unavailable.
     */
    public final static String MD5Operation(String src) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(src.getBytes());
            return new BigInteger(1, md.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * 设置EventBus
     */
    public static void setEventBus(boolean isRegister, Object obj) {
        // Registering an object that is already registered, or unregistering one that is not,
        // returns early. This keeps calls repeatable, since EventBus rejects a second registration
        // of the same subscriber.
        if ((isRegister && EventBus.getDefault().isRegistered(obj)) ||
                (!isRegister && !EventBus.getDefault().isRegistered(obj))) {
            return;
        }
        if (isRegister) {
            EventBus.getDefault().register(obj);
        } else {
            EventBus.getDefault().unregister(obj);
        }
    }

    /**
     * android 收集器 NotificationListenerService 连接问题
     */
    public static boolean ensureCollectorRunning(Context context, Class tClass) {
        // The service counts as running only when a running entry matches the component and runs
        // in this process's pid. Otherwise the component is toggled and the method returns false.
        // An empty or null service list returns false without toggling.
        ComponentName collectorComponent = new ComponentName(context, tClass);
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        boolean collectorRunning = false;
        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices == null || runningServices.size() == 0) {
            LogUtil.w(TAG, "ensureCollectorRunning() runningServices is NULL");
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : runningServices) {
            if (service.service.equals(collectorComponent)) {
                LogUtil.w(TAG, "ensureCollectorRunning service - pid: " + service.pid
                        + ", currentPID: " + android.os.Process.myPid()
                        + ", clientPackage: " + service.clientPackage
                        + ", clientCount: " + service.clientCount
                        + ", clientLabel: " + ((service.clientLabel == 0) ? "0" : "(" + context.getResources().getString(service.clientLabel) + ")"));
                if (service.pid == android.os.Process.myPid()) {
                    collectorRunning = true;
                }
            }
        }
        if (collectorRunning) {
            return true;
        }
        LogUtil.e(TAG, "ensureCollectorRunning: collector not running, reviving...");
        toggleNotificationListenerService(context, tClass);
        return false;
    }

    private static void toggleNotificationListenerService(Context context, Class tClass) {
        LogUtil.i(TAG, "toggleNotificationListenerService() called");
        ComponentName componentName = new ComponentName(context, tClass);
        PackageManager pm = context.getPackageManager();
        // The component is disabled and then re-enabled, ending in the enabled state.
        // DONT_KILL_APP keeps the app process alive during both changes.
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Stays 1 if the package lookup fails.
        int versionCode = 1;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Both caches are initialised before the OTA files are cleared. A null context skips only the
     * clearing.
     */
    public static void enterUIInit(Context context, boolean loginByToken) {
        NetUploadCache.INSTANCE.init();
        NetDownloadCache.INSTANCE.init();

        if (context != null) clearOTAFiles(context);
    }

    /**
     * Only top-level entries of the files directory are checked. Names containing "application" or
     * "kl17" are removed, recursively for directories, and other ".bin" files are deleted. A null
     * listing throws inside the try and is only printed.
     */
    public static void clearOTAFiles(Context context) {
        try {
            File files = context.getFilesDir();
            for (File file : files.listFiles()) {
                if (file.getName().contains("application") || file.getName().contains("kl17")) {
                    if (file.isDirectory()) {
                        clearDirectory(file);
                    } else {
                        file.delete();
                    }
                } else if (file.getName().endsWith(".bin")) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes children depth-first and the directory last, because File.delete cannot remove a
     * non-empty directory.
     */
    public static void clearDirectory(File file) {
        try {
            File[] files = file.listFiles();
            for (File file1 : files) {
                if (file1.isDirectory()) {
                    clearDirectory(file1);
                } else {
                    file1.delete();
                }
            }
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On HTTP 200 it writes the body to path and returns the Content-Length header, which is -1
     * when the server sends none, not the byte count written. Any other status or an exception
     * returns 0.
     */
    public static int downloadFile(String urlStr, String path) {
        int size = 0;
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream os = null;
        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url
                    .openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(30 * 1000);
            size = conn.getContentLength();
            if (conn.getResponseCode() == 200)//200表示连接成功
            {
                in = conn.getInputStream();

                os = new BufferedOutputStream(new FileOutputStream(new File(path)));
                byte[] buf = new byte[2048];
                // Copying stops when read returns -1 at end of stream, or 0.
                int length = in.read(buf);
                while (length > 0) {
                    os.write(buf, 0, length);
                    length = in.read(buf);
                }
                // Closed here before the early return; the finally block closes again and ignores
                // errors, then disconnects.
                in.close();
                os.close();
                return size;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
            try {
                if (os != null) os.close();
            } catch (Exception e) {
            }
            if (conn != null) conn.disconnect();
        }
        return 0;
    }

    /**
     * 停止并释放当前对象
     *
     * @param disposable
     * @return
     */
    public static Disposable dispose(Disposable disposable) {
        try {
            if (disposable != null) {
                disposable.dispose();
            }
        } catch (Exception e) {
        }

        return null;
    }
}
