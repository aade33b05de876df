/*
 * Shows the app version, the bound watch's serial and firmware version, and an A-GPS entry, and
 * opens OTAReadyActivity for firmware or A-GPS updates. loadDataToView fills the rows from the
 * package manager and saved preferences. getDataFromWatch then asks the watch for its version, and
 * onBluetoothSuccess stores and redraws the reply. Tapping A-GPS makes AGPSOtaManager check and
 * download a package and passes the result to OTAReadyActivity. Tapping firmware opens that
 * activity directly once OTA info is ready.
 */
package cn.selnorex.iting.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.ITINGApplication;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.OTAReadyActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.NetWorkUtils;
import cn.selnorex.iting.utils.ToolUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.view.SettingSelectView;
import cn.selnorex.ota.mode.OTAPathVersion;
import cn.selnorex.ota.util.OtaUtil;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.logic.AGPSOtaManager;
import cn.selnorex.presenter.mode.AGPSInfo;
import cn.selnorex.presenter.util.LogUtil;

import org.xutils.view.annotation.ViewInject;

public class InfoFragment extends AppBaseFragment {
    final String TAG = InfoFragment.class.getSimpleName();
    @ViewInject(R.id.ssv_app_version)
    private SettingSelectView mSsvAppVersion;
    @ViewInject(R.id.ssv_firmware_version)
    private SettingSelectView mSsvFirmwareVersion;
    @ViewInject(R.id.ssv_sn)
    private SettingSelectView mSsvSn;
    @ViewInject(R.id.ssv_agps)
    private SettingSelectView mSSvAgps;
    /**
     * Created in initData with the application context and used for each A-GPS check.
     */
    private AGPSOtaManager manager;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_info;
    }

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.info, false);
        loadDataToView();
        getDataFromWatch();
    }

    @Override
    public void initData() {
        super.initData();
        // The new-version markers reflect whether OTA and A-GPS update info is already prepared.
        mSsvFirmwareVersion.setIsShowNewVerTip(ToolUtils.INSTANCE.checkOTAInfoReady());
        mSSvAgps.setIsShowNewVerTip(ToolUtils.INSTANCE.checkAgpsInfoReady());
        manager = new AGPSOtaManager(ITINGApplication.getPowerContext());
    }

    @Override
    public void initEvent() {
        setOnclickListener(mSsvAppVersion, mSsvFirmwareVersion, mSSvAgps);
    }


    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.ssv_agps:
                // Needs both network and Bluetooth. Each of the three listener outcomes closes the
                // loading dialog opened here, and only success opens the update screen.
                if (NetWorkUtils.checkNetWork(getActivity(), R.string.s_net_unconnect) && BluetoothUtils.checkAllBluetoothState(getActivity())) {
                    showLoadingDialog();
                    manager.checkAndDownloadAGpsPackage(true, new AGPSOtaManager.OnAGPSCheckDownloadListener() {
                        @Override
                        public void success(AGPSInfo info) {
                            closeLoadingDialog();
                            ActivityUtils.startActivity(getContext(), createIntent(info));
                        }

                        @Override
                        public void commonFail() {
                            closeLoadingDialog();
                            ViewUtils.showToastFailed();
                        }

                        @Override
                        public void latestDataUpdate() {
                            closeLoadingDialog();
                            ViewUtils.showToast(R.string.a_gps_latest);
                        }
                    });
                }
                break;
            case R.id.ssv_firmware_version:
                // Without prepared OTA info the tap does nothing.
                if (!ToolUtils.INSTANCE.checkOTAInfoReady()) {
                    return;
                }
                if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
                    ActivityUtils.startActivity(this, OTAReadyActivity.class);
                }
                break;
            default:
                break;

        }
    }


    /**
     * Carries the A-GPS info under the "a_gps_info" key, letting the same activity used for
     * firmware updates handle the A-GPS package.
     */
    private Intent createIntent(AGPSInfo info) {
        Intent intent = new Intent();
        intent.putExtra("a_gps_info", info);
        intent.setClass(getActivity(), OTAReadyActivity.class);
        return intent;
    }

    private void loadDataToView() {
        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        // The A-GPS row appears only for device types that report GPS support.
        mSSvAgps.setVisibility(device.isSupportGps() ? View.VISIBLE : View.GONE);
        Context context = getActivity();
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo;
            try {
                // Any lookup failure is swallowed and the app version row is left unchanged.
                packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                String version = "V" + packInfo.versionName;
                mSsvAppVersion.setValue(version);
            } catch (Exception e) {
            }
        }
        // Serial and firmware rows show only with a bound device; if its saved info is missing
        // they stay visible but are not filled.
        if (AppUtils.hasBindDevice()) {
            mSsvSn.setVisibility(View.VISIBLE);
            mSsvFirmwareVersion.setVisibility(View.VISIBLE);
            BindDeviceInfo mDeviceInfo = SharedPreferenceService.getBindDeviceInfo();
            if (mDeviceInfo == null) {
                return;
            }
            mSsvSn.setValue(mDeviceInfo.getDeviceId());
            mSsvFirmwareVersion.setValue(getMainVersion(mDeviceInfo.getDeviceVersion()));
        } else {
            mSsvSn.setVisibility(View.GONE);
            mSsvFirmwareVersion.setVisibility(View.GONE);
        }

    }

    private void getDataFromWatch() {
        if (!BluetoothUtils.checkAllBluetoothState(getActivity(), false)) {
            return;
        }
        // The outcome is handled by onBluetoothSuccess and onBluetoothFail below.
        mBluetoothCall.getDeviceVersionEx(this);
    }


    @Override
    public void onBluetoothSuccess(String deviceType, Object[] value, PVBluetoothCallback.BluetoothCommandType commandType) {
        super.onBluetoothSuccess(deviceType, value, commandType);
        if (commandType == PVBluetoothCallback.BluetoothCommandType.GET_DEVICE_VERSION) {
            LogUtil.i(TAG, "获取设备版本成功");
            // Nothing is stored or shown once the fragment is inactive; otherwise the raw version
            // is saved and its formatted form displayed.
            if (!checkIsActivite()) return;
            String version = (String) value[0];
            SharedPreferenceService.setBindDeviceVersion(version);
            mSsvFirmwareVersion.setValue(getMainVersion(version));
        }
    }

    @Override
    public void onBluetoothFail(String deviceType, PVBluetoothCallback.BluetoothCommandType comamndType) {
        super.onBluetoothFail(deviceType, comamndType);
        if (comamndType == PVBluetoothCallback.BluetoothCommandType.GET_DEVICE_VERSION) {
            // A failed read only logs, so the row keeps the saved version.
            LogUtil.i(TAG, "获取设备版本失败");
        }
    }

    /**
     * Formats the raw version as "V<sub-version>(<beta×10>)". The sub-version is picked by the
     * first of "A", "N" or "TE" found in the raw string, tested in that order. Beta is scaled and
     * truncated to int, so 0.5 shows as 5. Returns an empty string when none matches.
     */
    private String getMainVersion(String version) {
        OTAPathVersion otaVersion = OtaUtil.parseDeviceVersion(version);
        int beta = (int) (otaVersion.betaVersion * 10);
        if (version.contains("A")) {
            return "V" + otaVersion.apolloVersion + "(" + beta + ")";
        } else if (version.contains("N")) {
            return "V" + otaVersion.nordicVersion + "(" + beta + ")";
        } else if (version.contains("TE")) {
            return "V" + otaVersion.teVersion + "(" + beta + ")";
        } else {
            return "";
        }
    }

}
