/*
 * Turns a camera preview into a Bluetooth watch binding. The preview surface opens the camera.
 * Frames are decoded for a QR code on an IO thread, and the text is parsed into mBindDeviceInfo.
 * connectToDevice then connects by MAC when one is known and also starts discovery, so
 * onFindDevice can match by name. A main-looper handler carries message 8 (connect), 1001 (bind)
 * and 1 (delayed success navigation). The bind result, or a 60-second timeout, ends in
 * showResultActivity, which opens the result screen and finishes the host activity. The flags
 * mIsScanFinish and mIsProcessImage keep decoding to one frame at a time and stop it after the
 * first success.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.data.Configs;
import cn.selnorex.iting.data.GlobalValue;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.listener.OnFindBluetoothDeviceListener;
import cn.selnorex.iting.service.BluetoothScanService;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.ConnectPairResultActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.BitmapUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.CameraUtils;
import cn.selnorex.iting.utils.DeviceUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.view.CameraSurfaceView;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ViewInject;

public class ConnectQRCodePairFragment extends AppBaseFragment implements OnFindBluetoothDeviceListener, SurfaceHolder.Callback, Camera.AutoFocusCallback {
    final String TAG = "ConnectQRCodePairFragment";
    //扫描到的二维码中，手表名称的前缀
    private String[] mBleNamePrexs;
    @ViewInject(R.id.csv_scan)
    private CameraSurfaceView mCsvScan;//相机展示控件
    @ViewInject(R.id.iv_scan_box)
    private ImageView mIvScanBox;//扫描的正方形区域
    /**
     * Two thirds of the screen width in pixels, set in initView; used to map the on-screen box
     * into preview-frame pixels.
     */
    private int mScanBoxWidth;//扫描框宽
    private Camera mCamera;//相机
    private SurfaceHolder mHolder;
    /**
     * Set true on the first non-empty decode and never reset here, so each fragment handles one
     * scan; it also stops the refocus loop.
     */
    private boolean mIsScanFinish;//扫描完成
    private Handler mHandler;
    /**
     * Keeps a second decode from starting while one is in flight; both subscriber callbacks clear
     * it.
     */
    private boolean mIsProcessImage;//是否正在翻译图片中的二维码
    private Disposable mDisposable;

    /**
     * Filled from the QR text, given a MAC by discovery when the code had none, completed after
     * binding, then saved.
     */
    private BindDeviceInfo mBindDeviceInfo = new BindDeviceInfo();
    private int mWatchType;
    /**
     * Side length of the scan box in preview pixels; 0 means not yet computed, and processImage
     * then computes it lazily.
     */
    private int mRectImageWidth = 0;
    private Rect mImageRect;

    @Override
    public void initData() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A missing extra gives 0, the hybrid prefixes; values other than 0, 1 and 3 leave the
        // prefix array unset.
        mWatchType = activity.getIntent().getIntExtra("watch_type", 0);
        switch (mWatchType) {
            case 0:
                mBleNamePrexs = Configs.HYBRID_BLE_NAME_PREXS;
                break;
            case 1:
                mBleNamePrexs = Configs.SMART_BLE_NAME_PREXS;
                break;
            case 3:
                mBleNamePrexs = Configs.MOVEMENT_BLE_NAME_PREXS;
                break;
        }
        // Bound to the main looper so connect and bind calls run on the UI thread whatever thread
        // a Bluetooth callback arrives on; checkIsActivite drops messages once the fragment is no
        // longer active.
        mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (!checkIsActivite()) {
                    return;
                }
                switch (msg.what) {
                    case 1:
                        closeLoadingDialog();
                        goToResultActivity(true);
                        break;
                    case 1001://开始绑定设备
                        //获取设备
                        IWatchDevice device = WatchDeviceFactory.getDevice(mBindDeviceInfo.getDeviceType());
                        // Bind uses the bind type of the device type parsed from the code,
                        // together with the stored MAC.
                        mBluetoothCall.bindDevice(ConnectQRCodePairFragment.this, device.getQRBindType(), mBindDeviceInfo.getDeviceType(), mBindDeviceInfo.getDeviceMac());
                        break;
                    case 8://根据mac连接设备
                        // Discovery is stopped before connecting to the address it just found.
                        stopScan();
                        //连接设备
                        IWatchDevice iWatchDevice = WatchDeviceFactory.getDevice(mBindDeviceInfo.getDeviceType());
                        mBluetoothCall.connect(mBindDeviceInfo.getDeviceMac(), iWatchDevice.isNeedSend03ToDevice());
                        break;
                }
            }
        };
        // mHolder must be set here before initEvent registers the surface callback and before
        // onDestroy removes it.
        mHolder = mCsvScan.getHolder();


    }


    @Override
    public void initEvent() {
        mHolder.addCallback(this);
    }

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.binding, false);
        mContentView.setKeepScreenOn(true);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvScanBox.getLayoutParams();
        // For example, a 1080 px wide screen gives a 720 px square box.
        mScanBoxWidth = DeviceUtils.getScreenWidth() * 2 / 3;
        layoutParams.width = layoutParams.height = mScanBoxWidth;
        mIvScanBox.setLayoutParams(layoutParams);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_connect_qr_code_pair;
    }

    @Override
    public void clickView(View v) {
    }

    @Override
    public void onDestroy() {
        // Pending handler messages and runnables are cleared so no delayed connect, bind, timeout
        // or navigation runs after destruction; the last decode subscription is disposed as well.
        mHolder.removeCallback(this);
        mHandler.removeCallbacksAndMessages(null);
        closeCamera();
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * 扫描到二维码
     */
    public void scanQRCodeSuccess(String result) {
        LogUtil.i(TAG, "识别二维码成功:" + result);
        if (getActivity() == null) {
            return;
        }
        if (mCamera != null) {
            // Detaching the preview callback stops further frames from reaching processImage while
            // this result is handled.
            mCamera.setPreviewCallback(null);
        }
        result = result.trim();
        if (TextUtils.isEmpty(result)) {
            showNotSupportDevice();
            return;
        }
        // The full form is "...Info=<name>|<mac>|<id>|<version>|<type>" with at least five fields;
        // anything else counts as a bare BLE name.
        if (result.contains("Info=")) {
            String[] split = result.split("\\|");
            if (split.length < 5) {
                showNotSupportDevice();
                return;
            }
            String[] splitStr = split[0].split("Info=");
            if (splitStr.length < 2) {
                showNotSupportDevice();
                return;
            }
            String deviceName = splitStr[1];
            // For example, the field "a1b2c3d4e5f6" becomes "A1:B2:C3:D4:E5:F6" after uppercasing
            // and inserting a colon between pairs.
            String mac = split[1].toUpperCase(Locale.US);
            // An odd count of digits cannot be split into pairs; an empty field leaves the MAC
            // unknown.
            if (mac.length() % 2 != 0) {
                showNotSupportDevice();
                return;
            }
            // An empty MAC stays empty, so connectToDevice skips the direct connect and relies on
            // discovery matching the name.
            if (!mac.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < mac.length(); i += 2) {
                    sb.append(mac.subSequence(i, i + 2));
                    sb.append(":");
                }
                sb.deleteCharAt(sb.length() - 1);
                mac = sb.toString();
            }
            String watchId = split[2];
            String version = split[3];
            String deviceType = split[4];

            // Both the name prefix for this watch type and the type field must be supported, or
            // the screen is left.
            if (!isSupportDevice(deviceName)) {
                showNotSupportDevice();
                return;
            }

            if (!WatchDeviceFactory.isSupportDevice(deviceType)) {
                showNotSupportDevice();
                return;
            }
            mBindDeviceInfo.setDeviceId(watchId);
            mBindDeviceInfo.setDeviceMac(mac);
            mBindDeviceInfo.setDeviceName(deviceName);
            mBindDeviceInfo.setDeviceType(deviceType);
            mBindDeviceInfo.setDeviceVersion(version);
        } else {
            // A bare code is taken as the BLE name; the device type comes from the name, and the
            // MAC stays unknown until discovery finds it.
            if (!isSupportDevice(result)) {
                showNotSupportDevice();
                return;
            }
            mBindDeviceInfo.setDeviceName(result);
            String deviceTypeByBleName = WatchDeviceFactory.getDeviceTypeByBleName(result);
            if (TextUtils.isEmpty(deviceTypeByBleName)) {
                showNotSupportDevice();
                return;
            }
            mBindDeviceInfo.setDeviceType(deviceTypeByBleName);
        }
        // The 60-second bind timeout starts at parse time, before any connection, and only
        // showResultActivity cancels it.
        mHandler.postDelayed(mBindTimeRunnable, 60 * 1000);
        connectToDevice();
    }

    /**
     * 判断是否是支持的设备
     */
    private boolean isSupportDevice(String deviceName) {
        // Returns on the first prefix that matches; the comparison is case-sensitive.
        for (String prex : mBleNamePrexs) {
            if (deviceName.startsWith(prex)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 连接蓝牙设备
     */
    private void connectToDevice() {
        showLoadingDialog(false);

        IWatchDevice device = WatchDeviceFactory.getDevice(mBindDeviceInfo.getDeviceType());
        // A direct connect is tried only with a known MAC, but discovery below always starts, so a
        // device whose code held no MAC is found by name.
        if (!TextUtils.isEmpty(mBindDeviceInfo.getDeviceMac())) {
            mBluetoothCall.connect(mBindDeviceInfo.getDeviceMac(), device.isNeedSend03ToDevice());
        }
        scanDevice();
    }

    private void showNotSupportDevice() {
        if (getActivity() == null) {
            return;
        }
        // After the toast the screen is left; scanning does not resume, because mIsScanFinish is
        // already true.
        ViewUtils.showToast(R.string.s_can_not_support_device);
        onBackPressed();
    }

    /**
     * 蓝牙已连接
     */
    @Override
    public void onBluetoothConnected() {
        LogUtil.i(TAG, "蓝牙已连接");
        // Removing and re-sending means repeated connect callbacks produce a single bind, one
        // second after the last one.
        mHandler.removeMessages(1001);
        mHandler.sendEmptyMessageDelayed(1001, 1000);
    }

    @Override
    public void onBluetoothDisconnect(boolean manual) {
        stopScan();
        // Only a manual disconnect is reported as a failure; otherwise the code waits for a
        // reconnect or the bind timeout.
        if (manual) {
            showResultActivity(false);
        }
    }


    @Override
    public void onBluetoothSuccess(String message, Object[] values, PVBluetoothCallback.BluetoothCommandType type) {
        super.onBluetoothSuccess(message, values, type);
        if (type.equals(PVBluetoothCallback.BluetoothCommandType.BIND_SUCCESS)) {
            IWatchDevice device = WatchDeviceFactory.getDevice(mBindDeviceInfo.getDeviceType());
            // When the QR code gave no full description, the ID, version and type are read back
            // from shared preferences once binding succeeds. This replaces the type that was
            // derived from the name.
            if (!device.isSupportFullQRDescription()) {
                //完善信息
                mBindDeviceInfo.setDeviceId(mSpCall.getWatchID());
                mBindDeviceInfo.setDeviceVersion(mSpCall.getDeviceVersion());
                mBindDeviceInfo.setDeviceType(mSpCall.getDeviceType());
            }
            LogUtil.e("csfsfs", "绑定成功的信息0： " + (new Gson().toJson(mBindDeviceInfo)));
            SharedPreferenceService.saveBindDeviceInfo(mBindDeviceInfo);
            showResultActivity(true);
        }
    }

    @Override
    public void onBluetoothFail(String message, PVBluetoothCallback.BluetoothCommandType type) {
        super.onBluetoothFail(message, type);
        // A bind failure clears any saved binding before the failure screen is shown.
        if (type.equals(PVBluetoothCallback.BluetoothCommandType.BIND_FAIL)) {
            SharedPreferenceService.saveBindDeviceInfo(null);
            showResultActivity(false);
        }
    }

    /**
     * 绑定超时
     */
    private Runnable mBindTimeRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.i(TAG, "绑定超时");
            showResultActivity(false);
        }
    };

    /**
     * 跳转到绑定结果页面
     */
    private void showResultActivity(boolean result) {
        if (!checkIsActivite()) {
            return;
        }
        // The timeout is cancelled first so the result is reported only once, even when success,
        // failure and timeout race.
        mHandler.removeCallbacks(mBindTimeRunnable);
        stopScan();
        if (!result) {
            // On failure, Bluetooth is reset and the adapter is switched off before leaving.
            BluetoothUtils.resetBluetooth();
            BluetoothAdapter.getDefaultAdapter().disable();
        }
        if (result) {
            // Success navigation waits one second through message 1, which closes the dialog;
            // failure closes the dialog and navigates at once.
            mHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            closeLoadingDialog();
            goToResultActivity(false);
        }
    }

    private void goToResultActivity(boolean result) {
        if (result) {
            // On success a global flag asks for a forced weather refresh; the result goes to the
            // next screen as bind_result, and the host activity finishes.
            GlobalValue.isForceUpdateWeather = true;
        }
        Intent intent = new Intent(getActivity(), ConnectPairResultActivity.class);
        intent.putExtra("bind_result", result);
        ActivityUtils.startActivity(this, intent);
        finishActivity();
    }

    /**
     * 初始化相机
     */
    @SuppressWarnings("deprecation")
    private void initCamera() {
        try {
            // Closing first leaves mCamera null, so the next step always opens a fresh camera with
            // Camera.open, which opens the first back-facing camera.
            closeCamera();
            if (mCamera == null) {
                mCamera = Camera.open();
            }
            // Preview frames are landscape, so the display is rotated 90 degrees for the portrait
            // layout.
            mCamera.setDisplayOrientation(90);

            if (getActivity() == null) {
                throw new RuntimeException("Activity is null");
            }
            CameraUtils.setCameraPreviewParams(getActivity(), mCamera, mCsvScan, null, true);


            Camera.Parameters parameters = mCamera.getParameters();

            Camera.Size previewSize = parameters.getPreviewSize();
            LogUtil.i(TAG, "initCamera->previewSize->width:" + previewSize.width);
            LogUtil.i(TAG, "initCamera->previewSize->height:" + previewSize.height);
            // The axes cross because the display is rotated. For example, a 720 box with a
            // 1920x1080 preview on a 1080x1920 surface gives min(720*1080/1080, 720*1920/1920) =
            // 720.
            mRectImageWidth = Math.min(mScanBoxWidth * previewSize.height / mCsvScan.getWidth(), mScanBoxWidth * previewSize.width / mCsvScan.getHeight());
            Rect mediumRect = new Rect();//中心区域
            Rect meteringRect = new Rect();//测光区域
            // 扫描框在相机坐标系(-1000~1000)中的宽高
            int focusWidth = (int) (mRectImageWidth * 1.0f / previewSize.width * 2000);
            int focusHeight = (int) (mRectImageWidth * 1.0f / previewSize.height * 2000);
            int left = -(2000 - focusWidth) / 2;
            int top = -(2000 - focusHeight) / 2;
            int right = -left;
            int bottom = -top;
            // Non-positive sizes skip focus and metering, leaving the camera defaults.
            if (focusWidth > 0 && focusHeight > 0) {
                try {
                    //设置自动聚焦区域
                    if (parameters.getMaxNumFocusAreas() > 0) {
                        mediumRect.set(left, top, right, bottom);
                        LogUtil.i(TAG, "设置相机的聚焦区域为:" + mediumRect);
                        // A weight of 1000 is the highest Camera.Area weight.
                        Camera.Area focusArea = new Camera.Area(mediumRect, 1000);
                        List<Camera.Area> focusAreas = new ArrayList<>();
                        focusAreas.add(focusArea);
                        parameters.setFocusAreas(focusAreas);
                        mCamera.setParameters(parameters);
                    }
                } catch (Exception e) {
                    // Focus areas are cleared on the shared parameters object so the metering step
                    // below does not resend the rejected areas.
                    parameters.setFocusAreas(null);
                    e.printStackTrace();
                    LogUtil.i(TAG, "设置相机聚焦区域失败");
                }
            }

            try {
                //设置聚焦的测光区域
                if (focusWidth > 0 && focusHeight > 0 && mCamera.getParameters().getMaxNumMeteringAreas() > 0) {
                    meteringRect.set(left, top, right, bottom);

                    LogUtil.i(TAG, "设置相机的测光区域为:" + meteringRect);
                    Camera.Area meteringArea = new Camera.Area(meteringRect, 1000);
                    List<Camera.Area> meteringAreas = new ArrayList<>();
                    meteringAreas.add(meteringArea);
                    parameters.setMeteringAreas(meteringAreas);
                    mCamera.setParameters(parameters);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.i(TAG, "设置相机测光区域失败");
            }

            try {
                // Frames reach previewCallback only after the preview is bound to the holder and
                // started.
                mCamera.setPreviewDisplay(mHolder);//通过SurfaceView显示取景画面
                mCamera.startPreview();//开始预览
                mCamera.setPreviewCallback(previewCallback);
            } catch (IOException e) {
                LogUtil.i(TAG, "设置相机预览失败");
                e.printStackTrace();
            }
            try {

                // An immediate focus is requested once; autoCameraFocus then repeats it every 3 s.
                mCamera.cancelAutoFocus();
                mCamera.autoFocus(this);
            } catch (Exception e) {
                LogUtil.i(TAG, "设置自动聚焦失败");
                e.printStackTrace();
            }
            autoCameraFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reposts itself every 3 s while the scan is unfinished and the camera is open; the chain ends
     * when either stops holding.
     */
    private Runnable mAutoFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mIsScanFinish && mCamera != null) {
                try {
                    mCamera.cancelAutoFocus();
                } catch (Exception e) {
                    LogUtil.i(TAG, "取消自动聚焦失败");
                    e.printStackTrace();
                }
                try {
                    mCamera.autoFocus(ConnectQRCodePairFragment.this);
                } catch (Exception e) {
                    LogUtil.i(TAG, "自动聚焦失败");
                    e.printStackTrace();
                }
                mHandler.postDelayed(mAutoFocusRunnable, 3 * 1000);
            }
        }
    };

    private void autoCameraFocus() {
        // Removing before posting keeps a single refocus chain when initCamera runs again after a
        // surface is recreated.
        mHandler.removeCallbacks(mAutoFocusRunnable);
        mHandler.postDelayed(mAutoFocusRunnable, 3 * 1000);
    }

    /**
     * 操作相机预览数据的回调
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Frames arriving during a decode or after a success are dropped rather than queued.
            if (!mIsScanFinish && !mIsProcessImage) {
                ConnectQRCodePairFragment.this.processImage(data, camera);
            }
        }
    };

    private void processImage(final byte[] data, Camera camera) {
        if (camera.getParameters() == null) {
            return;
        }
        final Camera.Size previewSize = camera.getParameters().getPreviewSize();
        if (previewSize == null) {
            return;
        }
        // Frames are skipped until the views are laid out, which also keeps the divisions below
        // from dividing by zero.
        if (mIvScanBox.getWidth() == 0 || mCsvScan.getWidth() == 0 || mCsvScan.getHeight() == 0) {
            return;
        }
        // Set before subscribing so frames arriving while the work is queued are dropped.
        mIsProcessImage = true;

        // The decode runs on an IO thread and its result is delivered on the main thread; each
        // frame replaces mDisposable, so onDestroy disposes only the latest.
        mDisposable = Observable.just(data).map(new Function<byte[], Object>() {
            @Override
            public Object apply(byte[] bytes) throws Exception {
                if (mRectImageWidth == 0) {
                    mRectImageWidth = Math.min(mScanBoxWidth * previewSize.height / mCsvScan.getWidth(), mScanBoxWidth * previewSize.width / mCsvScan.getHeight());
                }
                if (mImageRect == null) {
                    mImageRect = new Rect();
                    // With a 1920x1080 preview and 720 as the side, the rect is
                    // (600,180,1320,900).
                    mImageRect.set((previewSize.width - mRectImageWidth) / 2, (previewSize.height - mRectImageWidth) / 2, (previewSize.width + mRectImageWidth) / 2, (previewSize.height + mRectImageWidth) / 2);
                }
                // The whole frame is decoded at preview size; a null result becomes "" because an
                // RxJava 2 map may not emit null.
                String result = BitmapUtils.decodeQRCode(data, previewSize.width, previewSize.height, null);
                if (result == null) {
                    LogUtil.i(TAG, "没有识别到二维码");
                    result = "";
                }
                return result;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object object) throws Exception {
                mIsProcessImage = false;
                String str = (String) object;
                if (!TextUtils.isEmpty(str)) {
                    // A success stops further decoding and the refocus loop before the text is
                    // parsed.
                    mIsScanFinish = true;
                    mHandler.removeCallbacks(mAutoFocusRunnable);
                    scanQRCodeSuccess(str);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                // An error clears the flag so the next frame is tried.
                mIsProcessImage = false;
            }
        });
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The callback is detached before stopping and releasing so no frame is delivered for
            // a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
        }
        mCamera = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera opens each time the surface is created and closes when it is destroyed, so
        // returning to the screen reopens it.
        initCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            LogUtil.i(TAG, "自动聚焦成功");
        } else {
            LogUtil.i(TAG, "自动聚焦失败");
        }
    }

    /**
     * 扫描设备
     */
    private void scanDevice() {
        // Discovery runs for up to 60 s and reports matches to onFindDevice.
        BluetoothScanService.startDiscovery(ConnectQRCodePairFragment.this, 1000 * 60);
    }

    private void stopScan() {
        BluetoothScanService.stopDiscovery();
        mHandler.removeMessages(12);
    }

    @Override
    public void onFindDevice(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            return;
        }
        String deviceName = bluetoothDevice.getName();
        String deviceMac = bluetoothDevice.getAddress();

        if (TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(deviceMac)) {
            return;
        }
        // The name must equal the parsed name exactly; when the code gave a MAC, the discovered
        // address must match it too.
        if (!deviceName.equals(mBindDeviceInfo.getDeviceName())) {
            return;
        }
        if (!TextUtils.isEmpty(mBindDeviceInfo.getDeviceMac())) {
            if (!mBindDeviceInfo.getDeviceMac().equals(deviceMac)) {
                return;
            }
        }
        LogUtil.i(TAG, "connectToDevice->threadName:" + Thread.currentThread().getName());
        // Stores the discovered address so message 8 connects to it, which fills in a MAC the code
        // did not carry.
        mBindDeviceInfo.setDeviceMac(deviceMac);
        // Remove then send, so repeated sightings of the same device leave one pending connect.
        mHandler.removeMessages(8);
        mHandler.sendEmptyMessage(8);
    }

    @Override
    public void onStopDiscovery() {

    }
}
