/*
 * Runs the watch upgrade screen, which sends either an AGPS package or firmware and then hands the
 * outcome to OTAResultActivity. An AGPS extra in the launching intent selects the AGPS path: a
 * timestamp command runs first, and its success starts the transfer. Without it, the bound
 * device's chip type picks the firmware path: types 0 and 1 run apolloOtaRunnable through POta,
 * while type 3 drops the normal link and drives a separate Device object. A main-looper Handler
 * joins the steps with message codes 8 (connect), 13 (start) and 14 (60-second timeout). Every
 * outcome goes through openResultActivity, which acts only once.
 */
package cn.selnorex.iting.ui.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.interfaces.IUpdateProgressCallBack;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.data.GlobalValue;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.OTAResultActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.view.TextProgressBar;
import cn.selnorex.ota.mode.OTAPathVersion;
import cn.selnorex.ota.telink.controller.Device;
import cn.selnorex.presenter.implement.POta;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.mode.AGPSInfo;
import cn.selnorex.presenter.util.LogUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xutils.view.annotation.ViewInject;

/**
 * 描述说明：OTA升级UI界面
 */

public class OTAUpdateingFragment extends AppBaseFragment {

    /**
     * Both progress callbacks drive this bar, each setting its maximum from its own maxPackage.
     */
    @ViewInject(R.id.pd_ota_ing)
    TextProgressBar pd;

    /**
     * 60 * 1000 = 60000 ms. This is posted as message 14 and removed when the first progress
     * report arrives, so it only limits how long the upgrade takes to start.
     */
    private final long MAX_OTA_WAIT_TIME = 60 * 1000; //OTA升级最长时间为1分钟
    private String TAG = OTAUpdateingFragment.class.getSimpleName();
    private OTAPathVersion finalOTAPathVersion; //OTA升级的路径信息
    private AGPSInfo mAgpsInfo; //AGPS的文件路径信息
    private Handler mHandler;
    /**
     * Only message 14 sets this. openResultActivity resets Bluetooth when a failure follows a
     * timeout.
     */
    private boolean mIsOtaOverTime = false; //OTA是否超时了
    /**
     * Timeout, disconnect, command failure and both progress callbacks can each report a result,
     * and this flag lets only the first one through.
     */
    private boolean mIsHandleOtaResult = false; //OTA结果回调只处理一次
    /**
     * A new Device is made on each connect attempt in connectToWatch, which first disconnects the
     * previous one.
     */
    private Device mOTADevice; //OTA对象

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContentView.setBackground(getBackgroundDrawable());
        return mContentView;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return ContextCompat.getDrawable(getActivity(), R.color.fragment_bg);
    }

    @Override
    public int getStatusBarColor() {
        FragmentActivity activity = getActivity();
        // Falls back to black when the fragment is no longer attached to an activity.
        return activity == null ? Color.BLACK : ContextCompat.getColor(activity, R.color.fragment_bg);
    }

    /**
     * Back presses are ignored on purpose; the screen closes only when openResultActivity finishes
     * the activity.
     */
    @Override
    protected void onBackPressed() {
        // 升级过程不允许退出
    }

    @Override
    public void initEvent() {
        super.initEvent();
    }

    @Override
    public void clickView(View v) {

    }

    @Override
    public void initData() {
        // When this extra is present, initData takes the AGPS path and skips the firmware path.
        mAgpsInfo = (AGPSInfo) getActivity().getIntent().getSerializableExtra("a_gps_info");

        // The Handler uses the main looper, so connect, start and timeout handling all run on the
        // UI thread, the same thread as the Rx subscriber in startOTA.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // Delayed messages can arrive after the screen has gone inactive; those are
                // dropped.
                if (!checkIsActivite()) {
                    return;
                }

                // 8：连接手表，13：开始OTA，14：OTA超时
                if (msg.what == 8) {
                    connectToWatch();
                } else if (msg.what == 13) {
                    startOTA();
                } else if (msg.what == 14) {
                    // The timeout flag is set before the failure is reported so that
                    // openResultActivity sees it and resets Bluetooth.
                    mIsOtaOverTime = true;
                    iUpdateProgressCallBack.updateResult(false);
                }
            }
        };

        //设置OTA超时
        mHandler.sendEmptyMessageDelayed(14, MAX_OTA_WAIT_TIME);

        //保持屏幕常亮
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Firmware file paths are read from global state, which must already be filled before this
        // screen starts.
        finalOTAPathVersion = GlobalValue.otaPathVersion;

        if (null != mAgpsInfo) {
            LogUtil.i(TAG, "进行AGPS升级 ----timeStamp:" + mAgpsInfo.getCurrentStamp() + "path" + mAgpsInfo.getPath());
            // Only the timestamp command is sent here. onBluetoothSuccess starts the actual AGPS
            // transfer, and onBluetoothFail ends the upgrade as failed.
            mBluetoothCall.setAGPSUpdateTimeStamp(this, mAgpsInfo.getCurrentStamp());
        } else {
            LogUtil.i(TAG, "OTA升级信息： " + finalOTAPathVersion.toString());

            IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
            // Chip types 0 and 1 use the POta runnable and type 3 uses the Device object. For any
            // other value nothing is started, and only the timeout can end the screen.
            if (device.getChipType() == 0 || device.getChipType() == 1) {
                PSP.INSTANCE.setMAC(SharedPreferenceService.getBindDeviceMac());

                //延时启动升级
                mHandler.postDelayed(apolloOtaRunnable, 2000);
            } else if (device.getChipType() == 3) {
                //断开当前连接，改用OTA对象连接手表升级
                mBluetoothCall.setIsAutoReconnect(SharedPreferenceService.getBindDeviceMac(), false);
                // Auto-reconnect is turned off before disconnecting, so the normal link is not
                // re-established while the Device object holds the watch.
                mBluetoothCall.disConnect();
                // Removing pending copies before sending keeps at most one connect attempt queued.
                // The same pattern recurs wherever codes 8 and 13 are sent.
                mHandler.removeMessages(8);
                mHandler.sendEmptyMessageDelayed(8, 2000L);
            }
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy");
        if (null != mHandler) {
            // Passing null clears every pending message and posted runnable, so no connect, start
            // or timeout fires after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }

        disconnectOTADevice();
        super.onDestroy();
    }

    /**
     * 手动关闭OTADevice蓝牙连接，并释放相关资源
     */
    private void disconnectOTADevice() {
        if (null != mOTADevice) {
            try {
                // Exceptions from disconnect are swallowed so that onDestroy still reaches
                // super.onDestroy.
                mOTADevice.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBluetoothConnected() {
        super.onBluetoothConnected();
        LogUtil.i(TAG, "重新连接");
        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        // On reconnect for chip types 0 and 1, the 60-second window restarts and the upgrade is
        // scheduled again 2 s later, replacing any runnable still pending.
        if (device.getChipType() == 0 || device.getChipType() == 1) {
            //重新设置OTA超时，并重新启动升级
            mHandler.removeMessages(14);
            mHandler.sendEmptyMessageDelayed(14, MAX_OTA_WAIT_TIME);

            mHandler.removeCallbacks(apolloOtaRunnable);
            mHandler.postDelayed(apolloOtaRunnable, 2000);
        }

    }

    @Override
    public void onBluetoothDisconnect(boolean isShow21Error) {
        super.onBluetoothDisconnect(isShow21Error);
        // The Telink firmware path (chip type 3) drops the normal connection itself; any other
        // loss of it while the screen is active ends the upgrade as failed.
        if (checkIsActivite() && (mAgpsInfo != null || WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType()).getChipType() != 3)) {
            closeLoadingDialog();
            openResultActivity(false);
        }
    }

    /**
     * 打开OTA结果页面
     *
     * @param otaResult true OTA升级成功 false OTA升级失败
     */
    private void openResultActivity(boolean otaResult) {

        // Repeated calls after the first return here, so the result page opens and GlobalValue is
        // written only once.
        if (mIsHandleOtaResult) {
            return;
        }

        mIsHandleOtaResult = true;

        // A plain failure leaves Bluetooth alone; only a failure caused by the timeout resets it.
        if (!otaResult && mIsOtaOverTime) {
            BluetoothUtils.resetBluetooth();
        }

        POta.INSTANCE.isConnectDevice(false);

        // This re-enables the auto-reconnect that the chip type 3 path turned off in initData.
        mBluetoothCall.setIsAutoReconnect(SharedPreferenceService.getBindDeviceMac(), true);

        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        //蓝牙已打开且未连接时，扫描重连
        if (BluetoothUtils.checkBluetoothStatus(this.getActivity(), false) && !BluetoothUtils.checkBluetoothConnectState(false)) {
            mBluetoothCall.connectByScan(device.isNeedSend03ToDevice());
        }

        try {
            if (null != mAgpsInfo) {
                // Success clears the new-package flag; failure sets it to true.
                GlobalValue.existNewAGPSPackage = otaResult ? false : true;
            } else {
                GlobalValue.existNewVersion = otaResult ? false : true;
            }

            Intent intent = new Intent(getContext(), OTAResultActivity.class);
            intent.putExtra("OTA_RESULT", otaResult);
            ActivityUtils.startActivity(getContext(), intent);
            // Finishing the host activity after starting the result page leaves the result page in
            // its place.
            finishActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 连接到手表并OTA升级
     */
    private void connectToWatch() {
        LogUtil.i(TAG, "connectToWatch");
        // Any scan is stopped and any earlier Device released before a fresh Device connects to
        // the bound MAC.
        mBluetoothScanCall.stopScan();
        disconnectOTADevice();
        mOTADevice = new Device(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SharedPreferenceService.getBindDeviceMac()), null, 0);
        // From here mOTACallback continues the flow: services discovered queue message 13, which
        // calls startOTA, and a disconnect queues message 8, which comes back here.
        mOTADevice.setCallback(mOTACallback);
        mOTADevice.connect(getActivity());
    }

    /**
     * 开始OTA升级
     */
    private void startOTA() {
        // The firmware file is read on an IO thread and the result is delivered on the main
        // thread. An IOException becomes an empty array, which the subscriber treats as failure.
        Flowable.just(1)
                .map(new Function<Integer, byte[]>() {
                    @Override
                    public byte[] apply(@NonNull Integer integer) throws Exception {
                        try {
                            InputStream in = new FileInputStream(finalOTAPathVersion.tePath);
                            byte[] data = new byte[in.available()];
                            in.read(data);
                            in.close();
                            return data;
                        } catch (IOException e) {
                            e.printStackTrace();
                            return new byte[0];
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<byte[]>() {
                    @Override
                    public void accept(@NonNull byte[] data) throws Exception {
                        if (null != data && data.length > 0) {
                            mOTADevice.startOta(data);
                            // The bar is scaled to 100 here, and the case 2 handler in
                            // mOTACallback sets the bar's progress from device.getOtaProgress().
                            iUpdateProgressCallBack.curUpdateMax(100);
                        } else {
                            iUpdateProgressCallBack.updateResult(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        iUpdateProgressCallBack.updateResult(false);
                    }
                });

    }

    @Override
    public void onBluetoothSuccess(String mac, Object[] objects, PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        // Only the AGPS timestamp command is handled. Its success starts the file transfer,
        // reported through gpsProgressCallBack.
        if (PVBluetoothCallback.BluetoothCommandType.SET_AGPS_UPDATE_TIMESTAMP == bluetoothCommandType) {
            LogUtil.i(TAG, "设置AGPS更新时间成功");
            mBluetoothCall.updateGPS(mAgpsInfo.getPath(), gpsProgressCallBack);
        }
    }

    @Override
    public void onBluetoothFail(String mac, PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        if (PVBluetoothCallback.BluetoothCommandType.SET_AGPS_UPDATE_TIMESTAMP == bluetoothCommandType) {
            openResultActivity(false);
        }
    }

    private Device.Callback mOTACallback = new Device.Callback() {
        @Override
        public void onConnected(Device device) {
            LogUtil.i(TAG, "connected");
        }

        @Override
        public void onDisconnected(Device device) {
            LogUtil.i(TAG, "disconnected");
            // Each Device disconnect schedules a reconnect 2 s later. The loop continues until a
            // result closes the screen or onDestroy clears the Handler.
            mHandler.removeMessages(8);
            mHandler.sendEmptyMessageDelayed(8, 2000L);
        }

        @Override
        public void onServicesDiscovered(Device device) {
            LogUtil.i(TAG, "onServicesDiscovered");
            mHandler.removeMessages(13);
            // startOTA runs 1 s after services are discovered, not at once.
            mHandler.sendEmptyMessageDelayed(13, 1000L);

        }

        @Override
        public void onOtaStateChanged(Device device, int state) {

            // 0：失败，1：成功，2：升级中
            switch (state) {
                case 1:
                    LogUtil.i(TAG, "ota success");
                    iUpdateProgressCallBack.updateResult(true);
                    break;
                case 0:
                    LogUtil.i(TAG, "ota failure");

                    // While message 14 is pending, a failure retries by reconnecting after 2 s. If
                    // failure comes 70 s in, or after any progress has already removed message 14,
                    // the failure is final.
                    if (!mHandler.hasMessages(14)) {
                        //超时消息已不存在，直接返回失败
                        iUpdateProgressCallBack.updateResult(false);
                    } else {
                        //仍在超时时间内，重连手表重试
                        mHandler.removeMessages(8);
                        mHandler.sendEmptyMessageDelayed(8, 2000L);
                    }

                    break;
                case 2:

                    LogUtil.i(TAG, "ota progress : " + device.getOtaProgress());
                    iUpdateProgressCallBack.curUpdateProgress(device.getOtaProgress());
                    break;
            }

        }
    };

    /**
     * OTA升级使用到的runnable
     */
    private Runnable apolloOtaRunnable = new Runnable() {
        @Override
        public void run() {
            // When the Bluetooth checks fail, the runnable does nothing. Only a later
            // onBluetoothConnected schedules it again.
            if (BluetoothUtils.checkAllBluetoothState(getActivity())) {

                String dfuName = AppUtils.getDfuName();
                LogUtil.i(TAG, "获取OTA升级名称： " + dfuName);

                POta.INSTANCE.updateApollo(
                        dfuName,
                        finalOTAPathVersion.touchPanelPath,
                        finalOTAPathVersion.heartRatePath,
                        finalOTAPathVersion.picturePathArray,
                        "",
                        finalOTAPathVersion.apolloPath,
                        iUpdateProgressCallBack);

            }
        }
    };

    private IUpdateProgressCallBack gpsProgressCallBack = new IUpdateProgressCallBack() {

        // This stays 0 until curUpdateMax is called, so early progress is drawn against a maximum
        // of 0.
        private int maxPackage = 0;

        @Override
        public void curUpdateProgress(int curPackage) {
            pd.setMax(maxPackage);
            pd.setProgress(curPackage);

            //已经发现AGPS进度 取消1分钟超时
            if (null != mHandler && mHandler.hasMessages(14)) {
                LogUtil.w(TAG, "已经发现AGPS进度反馈，去掉1分钟超时！当前进度： " + curPackage);
                mHandler.removeMessages(14);
            }
        }

        @Override
        public void curUpdateMax(int max) {
            maxPackage = max;
            pd.setMax(maxPackage);
        }

        @Override
        public void updateResult(boolean result) {
            LogUtil.i(TAG, "OTA升级结果：" + result);
            // Results that arrive after the screen has gone inactive are ignored.
            if (checkIsActivite()) {
                closeLoadingDialog();
                openResultActivity(result);
            }
        }
    };

    /**
     * The Apollo path, the Telink Device path, the timeout and startOTA read failures all report
     * through this callback.
     */
    private cn.selnorex.bluetooth.interfaces.IUpdateProgressCallBack iUpdateProgressCallBack = new cn.selnorex.bluetooth.interfaces.IUpdateProgressCallBack() {

        private int maxPackage = 0;

        @Override
        public void curUpdateProgress(int curPackage) {
            // The maximum is set again on every update, using the last value given to
            // curUpdateMax.
            pd.setMax(maxPackage);
            pd.setProgress(curPackage);

            //已经发现OTA进度 取消1分钟超时
            if (null != mHandler && mHandler.hasMessages(14)) {
                LogUtil.w(TAG, "已经发现OTA进度反馈，去掉1分钟超时！当前进度： " + curPackage);
                // Once firmware progress arrives, the timeout is gone, and a later Telink failure
                // is final rather than retried.
                mHandler.removeMessages(14);
            }
        }

        @Override
        public void curUpdateMax(int max) {
            maxPackage = max;
            pd.setMax(maxPackage);
        }

        @Override
        public void updateResult(boolean result) {
            LogUtil.i(TAG, "OTA升级结果：" + result);
            // When the screen is inactive, the result is dropped and openResultActivity never
            // runs.
            if (checkIsActivite()) {
                closeLoadingDialog();
                openResultActivity(result);
            }
        }

    };

    @Override
    public int getLayoutRes() {
        // This layout holds the TextProgressBar that pd is injected from.
        return R.layout.fragment_ota_updateing;
    }

}
