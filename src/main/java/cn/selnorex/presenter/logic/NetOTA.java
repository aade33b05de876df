/*
 * Runs a repeating over-the-air firmware check on a main-thread Handler and downloads any newer
 * firmware it finds. Each run of the runnable needs a bound device type, a Bluetooth connection
 * and a network; it asks the device for its version, and the Bluetooth callback then asks the
 * server for firmware lists. The server callback picks one entry for each of seven component slots
 * and starts downloads. Each finished download decrements a pending count, and the new-version
 * event is posted when that count reaches zero. The Handler, interval, pending count, path array
 * and both version objects are shared state that every callback reads and rewrites.
 */
package cn.selnorex.presenter.logic;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.ota.mode.OTAPathVersion;
import cn.selnorex.ota.util.OtaUtil;
import cn.selnorex.presenter.PresenterAppContext;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.interfaces.PVServerCall;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.util.CommonUtil;
import cn.selnorex.presenter.util.DevelopUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.server.mode.device.FirmwareVersionNew;
import cn.selnorex.server.mode.device.GetFirmwareVersionNewNet;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public enum NetOTA {
    INSTANCE;

    private static final String TAG = NetOTA.class.getSimpleName();
    /**
     * Delay in milliseconds for the runnable's next self-post; the callbacks rewrite it, and each
     * change takes effect the next time the runnable posts itself.
     */
    public int interval = 1000 * 60;
    /**
     * In milliseconds: 60000 is one minute, 300000 is five minutes, 600000 is ten minutes and
     * 3600000 is sixty minutes.
     */
    public int CHECK_ONE_VERSION_TIME = 1000 * 60;
    public int CHECK_TOKEN_VERSION_TIME = 1000 * 60 * 5;
    public int TEM_MINUTES = 1000 * 60 * 10;
    public int CHECK_TOKEN_VERSION_TIME_C = 1000 * 60 * 60;
    private Handler handler;
    private AGPSOtaManager agpsOtaManager;
    /**
     * Server version text sent with the new-version event; it is reset to "" whenever a check
     * finds nothing to upgrade.
     */
    public String curServerVersion = "";


    PVServerCall pvServerCall = PServer.INSTANCE;
    PVBluetoothCall pvBluetoothCall = PBluetooth.INSTANCE;
    PVSPCall pvspCall = PSP.INSTANCE;

    /**
     * Parsed from the device's version string in getFirmwareVersionNew or checkX11IsOldVer;
     * getUpdateIndex dereferences it without a null check.
     */
    public OTAPathVersion deviceOTAVersion;
    /**
     * Filled by CommonUtil.checkFirmwareDownload with a local file path for each component slot.
     */
    public OTAPathVersion serverOTAPathVersion;

    /**
     * Reposts itself at the end of every run while the Handler exists, so the loop continues until
     * onDestroy clears the Handler.
     */
    Runnable checkUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.i(TAG, "OTA：定时检查OTA中...");
            if (!TextUtils.isEmpty(SharedPreferenceService.getBindDeviceType()) &&
                    pvBluetoothCall.isConnect() && CommonUtil.checkNetWork(PresenterAppContext.INSTANCE.getContext())) {
                LogUtil.w(TAG, "OTA：设备已连上并网络可用，获取设备版本");
                // Once connected, the default gap becomes five minutes; later callbacks may
                // shorten or lengthen it.
                interval = CHECK_TOKEN_VERSION_TIME;
                String type = SharedPreferenceService.getBindDeviceType();
                // X11 and W04D skip the version request, so their chain stops here; every other
                // type continues in pvBluetoothCallback.
                switch (type) {
                    case "X11":
                    case "W04D":
                        //固定住一些设备不调用接口获取版本
                        break;
                    default:
                        pvBluetoothCall.getDeviceVersionEx(pvBluetoothCallback);
                }
                // These two types also refresh their AGPS package, using the manager that init
                // creates.
                if ("42AP".equals(type) || "Y2".equals(type)) {
                    agpsOtaManager.checkAndDownloadAGpsPackage(false, null);
                }
            } else {
                LogUtil.e(TAG, "OTA：设备没连上或没有网络，再过" + (interval / 1000) + "秒重试...!!!");
            }
            if (handler != null) {
                handler.postDelayed(checkUpdateRunnable, interval);
            }
        }
    };

    /**
     * removeCallbacks first, so calling init twice still leaves a single queued run; the first
     * check happens one minute later.
     */
    public void init() {
        LogUtil.i(TAG, "开启定时检查OTA...");
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        agpsOtaManager = new AGPSOtaManager(PresenterAppContext.INSTANCE.getPowerContext());
        interval = CHECK_ONE_VERSION_TIME;
        handler.removeCallbacks(checkUpdateRunnable);
        handler.postDelayed(checkUpdateRunnable, interval);
        startDownloadNum = 0;
    }

    /**
     * Clearing the Handler means the runnable's own re-post is skipped if it is already running.
     */
    public void onDestroy() {
        LogUtil.i(TAG, "销毁检查OTA线程");
        if (handler != null) {
            handler.removeCallbacks(checkUpdateRunnable);
            handler = null;
        }
    }

    /**
     * Deletes the cached OTA files and runs a check at once; the type argument is only logged.
     */
    public void checkUpdateNow(String type) {
        LogUtil.w(TAG, "重新走OTA流程，需要升级的设备类型:" + type);
        CommonUtil.clearOTAFiles(PresenterAppContext.INSTANCE.getContext());
        interval = CHECK_ONE_VERSION_TIME;
        reCheckUpdate(true);
    }

    /**
     * Removes any queued run before posting, so at most one run of the loop is pending.
     */
    private void reCheckUpdate(boolean isNow) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.removeCallbacks(checkUpdateRunnable);
        if (isNow) {
            handler.post(checkUpdateRunnable);
        } else {
            handler.postDelayed(checkUpdateRunnable, interval);
        }
    }

    /**
     * Only logs the value; nothing is stored.
     */
    public void setUpdateType(String typeTe) {
        LogUtil.i(TAG, "设置升级类型:" + typeTe);
    }

    // 0：touchPanel，1：sleepPicture，2：apollo，3：nordic，4：heartRate，5：freeScale，6：TE
    private int startDownloadNum = 0;
    /**
     * Holds local target file paths indexed by slot, not remote URLs; "" marks a slot with nothing
     * pending.
     */
    private String[] downloadUrl = new String[7];

    PVServerCallback pvServerCallback = new PVServerCallback() {
        @Override
        public void onSuccess(PVServerCallback.RequestType type) {

        }

        @Override
        public void onSuccess(BaseResponse object, PVServerCallback.RequestType pos) {
            switch (pos) {
                case GET_FIRMWARE_VERSION:
                    if (!(object instanceof GetFirmwareVersionNewNet)) {
                        return;
                    }
                    GetFirmwareVersionNewNet.FirmwareVersionList firmwareList = ((GetFirmwareVersionNewNet) object).firmwareVersion;
                    if (firmwareList == null) {
                        return;
                    }

                    // Each server response starts from a fresh path object and clears earlier
                    // pending state.
                    serverOTAPathVersion = new OTAPathVersion();
                    startDownloadNum = 0;
                    Arrays.fill(downloadUrl, "");
                    FirmwareVersionNew fvn = null;
                    int result = -1;
                    // Slots 0 to 6 read the lists T, R, A, N, H, K and TE in that order; a null or
                    // empty list skips its slot.
                    for (int i = 0; i < 7; i++) {
                        if (i == 0) {
                            if (firmwareList.T == null || firmwareList.T.size() == 0) {
                                continue;
                            }
                            fvn = firmwareList.T.get(getUpdateIndex(firmwareList.T, 0));
                        } else if (i == 1) {
                            if (firmwareList.R == null || firmwareList.R.size() == 0) {
                                continue;
                            }
                            fvn = firmwareList.R.get(getUpdateIndex(firmwareList.R, 1));
                        } else if (i == 2) {
                            if (firmwareList.A == null || firmwareList.A.size() == 0) {
                                continue;
                            }
                            fvn = firmwareList.A.get(getUpdateIndex(firmwareList.A, 2));
                        } else if (i == 3) {
                            if (firmwareList.N == null || firmwareList.N.size() == 0) {
                                continue;
                            }
                            fvn = firmwareList.N.get(getUpdateIndex(firmwareList.N, 3));
                        } else if (i == 4) {
                            if (firmwareList.H == null || firmwareList.H.size() == 0) {
                                continue;
                            }
                            fvn = firmwareList.H.get(getUpdateIndex(firmwareList.H, 4));
                        } else if (i == 5) {    //体脂秤固件版本
                            if (firmwareList.K == null || firmwareList.K.size() == 0) {
                                continue;
                            }
                            fvn = firmwareList.K.get(getUpdateIndex(firmwareList.K, 5));
                        } else if (i == 6) {    //TE固件版本
                            if (firmwareList.TE == null || firmwareList.TE.size() == 0) {
                                continue;
                            }
                            fvn = firmwareList.TE.get(getUpdateIndex(firmwareList.TE, 6));
                        }

                        // Only slots 2, 3 and 6 set the display version, and a later slot
                        // overwrites an earlier one. For example, version "2.1" with build "5" in
                        // slot 6 gives "2.1 build5"; a version of "0.0" is ignored.
                        if (i == 2 && !fvn.version.equals("0.0")) {
                            curServerVersion = fvn.version + " build" + fvn.build;
                        } else if (i == 3 && !fvn.version.equals("0.0")) {
                            curServerVersion = fvn.version;
                        } else if (i == 6 && !fvn.version.equals("0.0")) {
                            curServerVersion = fvn.version + " build" + fvn.build;
                        }

                        result = CommonUtil.checkFirmwareDownload(PresenterAppContext.INSTANCE.getContext(), fvn, serverOTAPathVersion, deviceOTAVersion, i);
                        LogUtil.i(TAG, "result: " + result);
                        // A negative result starts nothing. The hide-tip event fires only while no
                        // earlier slot has started a download, but a later slot can still start
                        // one.
                        if (result >= 0) {
                            startOrDownloadFirmware(result, i, fvn);
                        } else if (startDownloadNum == 0) {
                            curServerVersion = "";
                            EventBus.getDefault().post(new UIModuleCallBackInfo("MSG_TYPE_HIDE_OTA_TIP"));
                        }
                    }

                    LogUtil.i(TAG, "startDownloadNum: " + startDownloadNum + ",downloadUrl: " + Arrays.toString(downloadUrl));
                    // While downloads are pending, the next check is pushed back to sixty minutes.
                    // Otherwise the gap becomes ten minutes, and result holds only the last
                    // non-skipped slot's value, which is compared with -2.
                    if (startDownloadNum > 0) {
                        if (handler != null) {
                            handler.removeCallbacks(checkUpdateRunnable);
                            handler.postDelayed(checkUpdateRunnable, CHECK_TOKEN_VERSION_TIME_C);
                        }
                    } else {
                        interval = TEM_MINUTES;
                        if (result == -2) {
                            pvServerCall.uploadDeviceVersion(pvServerCallback);
                        }
                    }
                    break;
                // Runs once per completed download and rescans every slot, so a single success can
                // count off several files that already exist.
                case DOWNLOAD_FIRMWARE:
                    if (serverOTAPathVersion == null || deviceOTAVersion == null) {
                        LogUtil.i(TAG, "serverOTAPathVersion 为 null，apk出错，请检查");
                        return;
                    }

                    for (int i = 0; i < downloadUrl.length; i++) {
                        if (TextUtils.isEmpty(downloadUrl[i])) {
                            continue;
                        }
                        File file = new File(downloadUrl[i]);
                        if (file.exists()) {
                            // Paths ending in "zip" are unpacked in place before the slot is
                            // cleared.
                            if (downloadUrl[i].endsWith("zip")) {
                                OtaUtil.unZip(downloadUrl[i]);//解压文件
                            }
                            LogUtil.i(TAG, "filePath: " + downloadUrl[i]);
                            startDownloadNum--;
                            downloadUrl[i] = "";
                        }
                    }

                    // Example: two slots start downloads, so the count is 2; the first success
                    // finds one file and the count becomes 1, and the second success finds the
                    // other file and the count becomes 0, which posts the event.
                    if (startDownloadNum == 0) {
                        LogUtil.i(TAG, "下载固件成功: 全部下载完成了...");
                        EventBus.getDefault().post(new UIModuleCallBackInfo("MSG_TYPE_NEW_VERSION", curServerVersion, serverOTAPathVersion));
                        interval = CHECK_ONE_VERSION_TIME;
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onFail(PVServerCallback.RequestType pos, int code, String msg) {
            // Only a download failure reschedules, at one minute; any other failed request leaves
            // the loop's timing unchanged.
            switch (pos) {
                case DOWNLOAD_FIRMWARE:
                    interval = CHECK_ONE_VERSION_TIME;
                    reCheckUpdate(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps a slot to the device's current version for that component. Slots 2 and 6 also compare
     * the build against betaVersion, and an unknown slot returns 0.
     */
    public int getUpdateIndex(List<FirmwareVersionNew> firmwareVersionNewList, int type) {
        if (type == 0) {
            return getUpdateIndex(firmwareVersionNewList, deviceOTAVersion.touchPanelVersion);
        }
        if (type == 1) {
            return getUpdateIndex(firmwareVersionNewList, deviceOTAVersion.pictureVersion);
        }
        if (type == 2) {
            return getUpdateIndex(firmwareVersionNewList, deviceOTAVersion.apolloVersion, deviceOTAVersion.betaVersion);
        }
        if (type == 3) {
            return getUpdateIndex(firmwareVersionNewList, deviceOTAVersion.nordicVersion);
        }
        if (type == 4) {
            return getUpdateIndex(firmwareVersionNewList, deviceOTAVersion.heartRateVersion);
        }
        if (type == 5) {
            return getUpdateIndex(firmwareVersionNewList, deviceOTAVersion.freeScaleVersion);
        }
        if (type == 6) {
            return getUpdateIndex(firmwareVersionNewList, deviceOTAVersion.teVersion, deviceOTAVersion.betaVersion);
        }
        return 0;
    }

    /**
     * Returns the first entry, in list order, that is newer than the device and has byforce equal
     * to 1, or the last index if none matches. Entries whose fields fail to parse are skipped
     * through the catch. An empty list would give -1, but callers skip empty lists.
     */
    public int getUpdateIndex(List<FirmwareVersionNew> firmwareVersionNewList, float version, float build) {
        // Scales the device build by string length. For example, 0.2f prints as "0.2", three
        // characters, and becomes 2.0; 0.12f prints as "0.12" and becomes 12.0. A server entry
        // "1.9"/"3" then beats device 1.9 with build 0.2 because 3 is greater than 2.
        int b = String.valueOf(build).length() > 3 ? 100 : 10;//本地和服务器version的版本尾号长度不一样，导致排序发生错误
        build *= b;
        int i = 0;
        for (FirmwareVersionNew fw : firmwareVersionNewList) {
            try {
                float firmwareVersion = Float.parseFloat(fw.version);
                float firmwareBuild = Float.parseFloat(fw.build);

                if ((firmwareVersion > version || (firmwareVersion == version && firmwareBuild > build))
                        && Integer.valueOf(fw.byforce) == 1) {
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            i++;
        }
        return firmwareVersionNewList.size() - 1;
    }

    /**
     * Same selection as above, but it compares the version number only.
     */
    public int getUpdateIndex(List<FirmwareVersionNew> firmwareVersionNewList, float version) {
        int i = 0;
        for (FirmwareVersionNew fw : firmwareVersionNewList) {
            try {
                float firmwareVersion = Float.parseFloat(fw.version);
                if (firmwareVersion > version && Integer.valueOf(fw.byforce) == 1) {
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            i++;
        }
        return firmwareVersionNewList.size() - 1;
    }

    PVBluetoothCallback pvBluetoothCallback = new PVBluetoothCallback() {
        @Override
        public void onSuccess(Object[] obj, int cmden, int flag, String mac, BluetoothCommandType type) {
            // The battery level is read from stored preferences, not from obj. Only an X11 at 50
            // or above continues; any other type, or a lower level, stops the chain here.
            if (type == BluetoothCommandType.GET_BATTERY_POWER) {
                int battery = PSP.INSTANCE.getBatteryPower();
                String deviceType = SharedPreferenceService.getBindDeviceType();
                LogUtil.i(TAG, "X11电量小于50%则不再OTA，当前电量是： " + battery);
                if (deviceType.equals("X11") && battery >= 50) {
                    getFirmwareVersionNew();
                }
            } else if (type == BluetoothCommandType.CHECK_DEVICE_STATE) {
                boolean isOffFlash = PSP.INSTANCE.isLowPowerOffFlash();
                boolean isOffBuzzer = PSP.INSTANCE.isLowPowerOffBuzzer();
                LogUtil.i(TAG, "是否关闭Flash： " + isOffFlash);
                LogUtil.i(TAG, "是否关闭蜂鸣器: " + isOffBuzzer);
                if (isOffFlash) {
                    EventBus.getDefault().post(new UIModuleCallBackInfo("MSG_TYPE_RED_BATTERY_WARNING"));
                    return;
                }

                if (isOffBuzzer) {
                    EventBus.getDefault().post(new UIModuleCallBackInfo("MSG_TYPE_YELLOW_BATTERY_WARNING"));
                }
                getFirmwareVersionNew();
            } else if (type == BluetoothCommandType.GET_DEVICE_VERSION || type == BluetoothCommandType.GET_DEVICE_VERSION_EX) {
                LogUtil.w(TAG, "OTA：获取设备版本成功,updateType: " + "设备版本:" + pvspCall.getDeviceVersion());
                String bindDevType = SharedPreferenceService.getBindDeviceType();

                // An empty device version stops the chain. An X11 on old firmware goes through the
                // battery gate, and a newer X11 goes through the device-state gate.
                if (!TextUtils.isEmpty(pvspCall.getDeviceVersion())) {
                    if ("X11".equals(bindDevType)) {
                        if (checkX11IsOldVer()) {
                            pvBluetoothCall.getBatteryPower(pvBluetoothCallback);
                        } else {
                            pvBluetoothCall.checkDeviceState(pvBluetoothCallback);
                        }
                    } else {
                        getFirmwareVersionNew();
                    }
                }
            }
        }

        @Override
        public void onFail(String mac, BluetoothCommandType type) {
            if (type == BluetoothCommandType.GET_DEVICE_VERSION_EX) {
                LogUtil.i(TAG, "OTA：获取设备版本失败...");
                reCheckUpdate(false);
            } else {
                interval = CHECK_ONE_VERSION_TIME;
                reCheckUpdate(false);
            }
        }
    };

    /**
     * A parse failure leaves deviceOTAVersion null and ends the chain. Without a network nothing
     * is requested, and the answer to a request arrives in pvServerCallback.
     */
    private void getFirmwareVersionNew() {
        deviceOTAVersion = null;
        try {
            deviceOTAVersion = DevelopUtil.updateLastVersion(OtaUtil.parseDeviceVersion(pvspCall.getDeviceVersion()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (deviceOTAVersion == null) {
            return;
        }
        LogUtil.i(TAG, "OTA：准备获取网络固件版本--90--deviceOTAVersion: " + deviceOTAVersion.toString());
        curServerVersion = "";
        if (CommonUtil.checkNetWork(PresenterAppContext.INSTANCE.getContext())) {
            pvServerCall.getFirmwareVersionNew(pvServerCallback, "", deviceOTAVersion);
        }
    }

    /**
     * Slot 1 uses the first entry of the picture path array. A slot is counted only when result is
     * at least 0 and both the URL and the local path are non-empty.
     */
    private void startOrDownloadFirmware(int result, int type, FirmwareVersionNew fvn) {
        String changeOTAPath = "";
        switch (type) {
            case 0:
                changeOTAPath = serverOTAPathVersion.touchPanelPath;
                break;
            case 1:
                if (serverOTAPathVersion.picturePathArray != null &&
                        serverOTAPathVersion.picturePathArray.length > 0) {
                    changeOTAPath = serverOTAPathVersion.picturePathArray[0];
                }
                break;
            case 2:
                changeOTAPath = serverOTAPathVersion.apolloPath;
                break;
            case 3:
                changeOTAPath = serverOTAPathVersion.nordicPath;
                break;
            case 4:
                changeOTAPath = serverOTAPathVersion.heartRatePath;
                break;
            case 5:
                changeOTAPath = serverOTAPathVersion.freeScalePath;
                break;
            case 6:
                changeOTAPath = serverOTAPathVersion.tePath;
                break;
        }
        String url = fvn.downloadUrl;
        if (result >= 0 && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(changeOTAPath)) {
            startDownloadNum++;
            downloadUrl[type] = changeOTAPath;
            // A result of 0 counts the slot and records its path without downloading, so that file
            // is consumed by the next DOWNLOAD_FIRMWARE scan. A positive result deletes the old
            // file and downloads into the same path.
            if (result > 0) {//覆盖文件
                File file = new File(changeOTAPath);
                file.delete();
                pvServerCall.downloadByURL(url, file, pvServerCallback);
                LogUtil.i(TAG, "OTA：清空升级文件，并下载固件中...changeOTAPath: " + changeOTAPath + ",url: " + url + ",pos: " + type);
            }
        } else {
            // Only slots 1 and 3 clear the display version when they have nothing to do.
            if (type == 1 || type == 3) {
                curServerVersion = "";
            }
            LogUtil.i(TAG, "OTA：检查版本完成：没有需要升级的...url: " + url + ",result: " + result + ",pos: " + type + ",changeOTAPath: " + changeOTAPath);
        }
    }

    /**
     * Sets deviceOTAVersion as a side effect. The firmware is old when teVersion is below 1.9, or
     * exactly 1.9 with betaVersion below 0.2; for example, 1.9 with 0.1 is old and 2.0 is not. A
     * parse failure returns false, which sends an X11 down the device-state path.
     */
    private boolean checkX11IsOldVer() {
        deviceOTAVersion = null;
        try {
            deviceOTAVersion = DevelopUtil.updateLastVersion(OtaUtil.parseDeviceVersion(pvspCall.getDeviceVersion()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (deviceOTAVersion == null) {
            return false;
        }

        return !(deviceOTAVersion.teVersion > 1.9f
                || (deviceOTAVersion.teVersion == 1.9f && deviceOTAVersion.betaVersion >= 0.2f));
    }
}
