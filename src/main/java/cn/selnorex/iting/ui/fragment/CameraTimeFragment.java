/*
 * Runs camera-based calibration of a watch's hands. Once the surface exists the camera opens, and
 * preview frames are gated by the watch-ready flag, a 10-frame warm-up and Bluetooth state. Each
 * admitted frame is cropped to a centred square JPEG on an io thread and handed to CalibrateTime,
 * which reports back through calibrationResult. Hour and minute samples collect in the OtherUtils
 * lists until OtherUtils.proResult settles; the positions plus the current time are then sent with
 * PBluetooth.machineTiming, and a MACHINE_TIME success ends the screen. A 180-second handler
 * message, a Bluetooth failure or a disconnect leads to CameraTimeFailedActivity, while onResume
 * and onPause send the enter and exit camera-time codes.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.dynamictime.CalibrateTime;
import cn.selnorex.dynamictime.CalibrationResult;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.CameraTimeActivity;
import cn.selnorex.iting.ui.activity.CameraTimeFailedActivity;
import cn.selnorex.iting.ui.activity.MainActivity;
import cn.selnorex.iting.ui.activity.ManualTimeActivity;
import cn.selnorex.iting.ui.activity.UserGuideActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.CameraUtils;
import cn.selnorex.iting.utils.OtherUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.view.CameraSurfaceView;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.interfaces.CalibrationCallback;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.remotecontrol.RemoteControlManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.xutils.view.annotation.ViewInject;

public class CameraTimeFragment extends AppBaseFragment implements SurfaceHolder.Callback {
    @ViewInject(R.id.capture_surfaceview) private CameraSurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    @ViewInject(R.id.iv_title_right_first) private ImageView mIvManualTime;
    @ViewInject(R.id.img_scan_box) private ImageView mImgScanBox;
    /**
     * Every analysed frame is written here, overwriting the previous frame's JPEG.
     */
    private String inputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/src.jpg";
    private Camera mCamera;
    /**
     * Set only by a WATCH_MOVE_UNLOCK or WATCH_MOVE_KEEP_ON success and cleared on every resume
     * and pause, so frames are ignored until the watch confirms again.
     */
    private boolean mIsWatchReady;//手表是否已经摆好
    /**
     * Once set after sending the result, it stays true and no later frame is analysed.
     */
    private boolean mIsScanFinish;//是否扫描结束(手表指针正确)
    /**
     * Keeps at most one frame in flight; both subscriber consumers clear it.
     */
    private boolean mIsProcessImage;//是否正在处理图片
    final String TAG = "CameraTimeFragment";
    private Disposable mDisposable;
    private Handler mHandler;
    /**
     * Computed from the first processed frame and reused for every later frame.
     */
    private Rect mImageRect;
    private int mRectImageWidth = 0;
    /**
     * Reset to 0 after a successful watchMoveOne, so another 10 frames are skipped before analysis
     * resumes.
     */
    private int mPreviewCount = 0;//相机预览次数,超过10次才开始检测
    /**
     * Counts overlapping-hand results (-1); a recognised frame (0) resets it.
     */
    int lineCount = 0;
    /**
     * True while a watchMoveOne command is pending; frames are dropped meanwhile.
     */
    boolean isMove = false;
    private boolean mIsWaitMoveFinish = false;//是否正在等手表摆正
    /**
     * Makes sure machineTiming is sent at most once per session; initData resets it.
     */
    private boolean isOK = false;
    /**
     * Taken from the intent in initData: type 0 leaves to the guide or the main screen, and type 1
     * shows a back icon and sends the exit code on a user back press.
     */
    private int mCalibrationType = 0;

    /**
     * 是否从相机校时界面退出了,或者打开手动校时界面
     */
    private boolean mIsFinishActivity = false;
    /**
     * Set when the manual button opens ManualTimeActivity and cleared in onResume.
     */
    private boolean mIsStartManualTimeActivity = false;

    @Override
    public void clickView(View view) {
        // Manual calibration opens only when every Bluetooth check passes; the calibration type is
        // forwarded unchanged.
        if (view.getId() == R.id.iv_title_right_first) {
            if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
                cn.selnorex.presenter.util.LogUtil.i(TAG,"点击手动校时");
                mIsStartManualTimeActivity = true;// 点击手动校时按钮,不需要在onPause后执行退出校时命令
                Intent intent = new Intent(getActivity(),ManualTimeActivity.class);
                intent.putExtra("calibration_type",mCalibrationType);
                ActivityUtils.startActivity(getActivity(),intent);
            }

        }
    }

    @Override
    public void initView() {
        setTitle(R.string.calibration,false);
        // Only type 1 can go back; type 0 also ignores the system back press in
        // onBackPressed(true).
        if (mCalibrationType == 1) {
            showBackIcon();
        }
        showRightFirstIcon(R.mipmap.icon_manual_time);
    }

    @Override
    public void initData() {
        mCalibrationType = getActivity().getIntent().getIntExtra("calibration_type",0);
        mHolder = mSurfaceView.getHolder();
        isOK = false;
        // The sample lists are static and shared, so stale samples from an earlier session would
        // otherwise count towards checkCount.
        OtherUtils.hourList.clear();
        OtherUtils.minList.clear();
        OtherUtils.clearDirectory(OtherUtils.reslutPath);// 清空上次校时文件夹
        // Runs on the main thread: message 3 is the overall timeout and message 18 ends the
        // one-second pause after moving the hands.
        mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (!checkIsActivite()) return;
                if (msg.what == 3) {// 校时超时
                    showResultActivity(false);
                } else if (msg.what == 18) {// 等待手表摆正结束
                    mIsWaitMoveFinish = false;
                }
            }
        };
    }

    @Override
    public void initEvent() {
        // The camera lifecycle hangs on this callback: surfaceCreated opens it and
        // surfaceDestroyed releases it.
        mHolder.addCallback(this);
        setOnclickListener(mIvManualTime);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_camera_time;
    }

    private void initCamera() {
        try {
            // Any camera still held is released first, because Camera.open fails while the device
            // is in use.
            closeCamera();
            if (mCamera == null) {
                // Camera.open() opens the first back-facing camera.
                mCamera = Camera.open();
            }
            // This rotates only the on-screen preview; the frame bytes stay in sensor orientation,
            // which is why the crop maths pairs image height with surface width.
            mCamera.setDisplayOrientation(90);
            if (getActivity() == null) {
                throw new RuntimeException("Activity is null");
            }
            CameraUtils.setCameraPreviewParams(getActivity(),mCamera,mSurfaceView,Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,true);
            try {
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
                mCamera.setPreviewCallback(previewCallback);// 设置一个预览回调
            } catch (IOException e) {
                cn.selnorex.presenter.util.LogUtil.i(TAG,"设置相机预览失败");
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (checkIsActivite()) {
                showResultActivity(false);
            }
        }
    }

    /**
     * 关闭相机
     */
    private void closeCamera() {
        if (mCamera != null) {
            // The callback is cleared before release so that no frame is delivered for a released
            // camera.
            mCamera.setPreviewCallback(null);// 不需要处理预览数据,所以这里不需要回调
            mCamera.stopPreview();
            mCamera.release();
        }
        // After this call mCamera is always null, which initCamera relies on before reopening.
        mCamera = null;
    }

    @Override
    public void onDestroy() {
        // Tear-down undoes everything set up: the surface callback, the timeout, the firmware
        // callback, the camera and any pending frame job.
        mHolder.removeCallback(this);
        mHandler.removeMessages(3);
        RemoteControlManager.INSTANCE.setCalibrationCallback(null);
        closeCamera();// 确保相机资源被释放
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Readiness is reset here, so no frame is analysed until the enter command sent below
        // succeeds; the 180 000 ms timeout is restarted.
        mIsWatchReady = false;
        mIsStartManualTimeActivity = false;
        mHandler.removeMessages(3);
        mHandler.sendEmptyMessageDelayed(3, 180000L);
        // A firmware end notice counts only after the watch is ready; onBackPressed(false) then
        // leaves the screen without sending the exit code.
        RemoteControlManager.INSTANCE.setCalibrationCallback(new CalibrationCallback() {
            @Override
            public void onEnd() {
                if(checkIsActivite()){
                    if(mIsWatchReady){
                        cn.selnorex.presenter.util.LogUtil.i(TAG,"收到固件退出校时指令");
                        mHandler.removeMessages(3);
                        onBackPressed(false);
                    }
                }
            }
        });
        if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
            IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
            if(device == null) return;
            // Sends the device's enter-camera-time code; its WATCH_MOVE_KEEP_ON success sets
            // mIsWatchReady and its failure shows the failure screen.
            mBluetoothCall.watchMoveKeep(this, 1, false,device.getInitCameraTimeCode());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeMessages(3);
        mIsWatchReady = false;
        /*
            只有当前仍在相机校时界面且未退出、未打开手动校时时才发送退出校时指令
         */
        Activity topActivity = ActivityUtils.getTopActivity();
        // The exit code goes out only while connected and still on CameraTimeActivity, when
        // neither onBackPressed nor the manual button has led away.
        if(BluetoothUtils.checkBluetoothConnectState(false) && 
            topActivity != null && topActivity.getClass() == CameraTimeActivity.class &&
                !mIsFinishActivity && !mIsStartManualTimeActivity){
            // From here on the firmware's end notices are ignored.
            RemoteControlManager.INSTANCE.setCalibrationCallback(null);
            //页面进入时,发送了进入校时指令,退出时，调用一次，保证手表退出校时模式
            IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
            cn.selnorex.presenter.util.LogUtil.i(TAG,"发送退出校时指令");
            if (device != null) {
                mBluetoothCall.watchMoveKeep(this, 1, true,device.getExitCameraTimeCode());
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        cn.selnorex.presenter.util.LogUtil.i(TAG,"surfaceCreated");
        initCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        cn.selnorex.presenter.util.LogUtil.i(TAG,"surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        cn.selnorex.presenter.util.LogUtil.i(TAG,"surfaceDestroyed");
        closeCamera();
    }

    @Override
    public void onBluetoothSuccess(String code, Object[] objs, PVBluetoothCallback.BluetoothCommandType listenerType) {
        super.onBluetoothSuccess(code, objs, listenerType);
        if (!checkIsActivite()) return;
        // Both an unlock and a keep-on success mark the watch as ready, and a MACHINE_TIME success
        // means the watch accepted the time sent from calibrationResult.
        switch (listenerType) {
            case WATCH_MOVE_UNLOCK://解锁成功
                mIsWatchReady = true;
                break;
            case MACHINE_TIME://如果APP收到手表发过来的同步时间成功,则校正成功
                showResultActivity(true);
                break;
            case WATCH_MOVE_KEEP_ON:
                mIsWatchReady = true;
                break;
        }
    }

    @Override
    public void onBluetoothFail(String code, PVBluetoothCallback.BluetoothCommandType listenerType) {
        super.onBluetoothFail(code, listenerType);
        if (!checkIsActivite()) return;
        // A failure of time sync, date setting or the enter command ends the session as failed.
        switch (listenerType) {
            case MACHINE_TIME:
            case SET_DATE_TIME:
            case WATCH_MOVE_KEEP_ON:
                showResultActivity(false);
                break;
        }
    }

    @Override
    public void onBluetoothDisconnect(boolean connect) {
        if (!checkIsActivite()) return;
        // Any disconnect callback ends in failure, whatever the connect flag says.
        showResultActivity(false);
    }

    /**
     * Both outcomes cancel the timeout: success shows a toast and navigates through
     * onBackPressed(false), while failure opens the failed screen with the same calibration type
     * and finishes this one.
     */
    private void showResultActivity(boolean result) {
        mHandler.removeMessages(3);
        if (result) {
            ViewUtils.showToastSuccess();
            onBackPressed(false);
        } else {
            Intent intent = new Intent(getActivity(),CameraTimeFailedActivity.class);
            intent.putExtra("calibration_type",mCalibrationType);
            ActivityUtils.startActivity(this,intent);
            finishActivity();// 这里结束当前界面
        }
    }

    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        /**
         * @param data 相机传来的流
         */
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Frames pass only while the watch is ready, the scan is unfinished and no frame is in
            // flight; only then does the warm-up counter advance.
            if (mIsWatchReady
                && !mIsScanFinish // 指针是否正确
                && !mIsProcessImage) {
                mPreviewCount++;
                // Frames 1 to 10 are dropped, so the 11th admitted frame is the first one
                // analysed.
                if (mPreviewCount <= 10) return;//至少等10次预览才开始校时
                if (isMove) {
                    return;
                }

                if (mIsWaitMoveFinish) return;// 正在等待手表摆正

                // Frames are skipped while Bluetooth is down, since the result could not be sent
                // anyway.
                if (!BluetoothUtils.checkBluetoothConnectState(false)) return;// 蓝牙断开连接的情况

                processImage(data, camera);
            }
        }
    };

    /**
     * 处理相机流中的图片
     *
     * @param data 相机流
     */
    private void processImage(final byte[] data, final Camera camera) {
        final Camera.Size previewSize;
        try {
            // getParameters can throw once the camera is released, so such a frame is simply
            // skipped.
            if (camera.getParameters() == null) return;
            previewSize = camera.getParameters().getPreviewSize();
        }catch (Exception e){
            e.printStackTrace();
            return;
        }

        if (previewSize == null) {// 相机已经释放
            return;
        }

        // The view widths are divisors in the crop maths; zero means layout has not finished, so
        // the frame is skipped.
        if (mImgScanBox.getWidth() == 0 || mSurfaceView.getWidth() == 0 || mSurfaceView.getHeight() == 0) {// icon还没加载出来,或者预览页面还没显示
            return;
        }
        // Set before the async job starts so that later frames are rejected in onPreviewFrame;
        // mDisposable then holds only the latest job.
        mIsProcessImage = true;
        mDisposable = Observable.just(data)
            .map(new Function<byte[], Object>() {
                @Override
                public Object apply(byte[] bytes) throws Exception {
                    // NV21 is the default preview format, and the bytes are wrapped without
                    // copying.
                    YuvImage image = new YuvImage(bytes, ImageFormat.NV21, previewSize.width, previewSize.height, null);
                    BufferedOutputStream stream = new BufferedOutputStream(
                        new FileOutputStream(inputPath), 512 * 1024);
                    if (mRectImageWidth == 0) {// 只需要算一次
                        // 按扫描框与预览画面的比例换算出框在图片中的尺寸
                        mRectImageWidth = Math.min(image.getHeight() * mImgScanBox.getWidth() / mSurfaceView.getWidth(),
                            image.getWidth() * mImgScanBox.getWidth() / mSurfaceView.getHeight());// 获取框框的尺寸,保证是正方形
                        // A 400-pixel result rises to 600 when both preview sides are at least
                        // 600, or otherwise to the shorter preview side.
                        if(mRectImageWidth < 600){// 框太小时,取一个合适的值
                            if(previewSize.width >= 600 && previewSize.height >= 600){// 相机预览宽高都不小于600
                                mRectImageWidth = 600;
                            }else {
                                mRectImageWidth = Math.min(previewSize.width,previewSize.height);
                            }
                        }
                        cn.selnorex.presenter.util.LogUtil.i(TAG, "校时框大小:" + mRectImageWidth);
                    }
                    if (mImageRect == null) {
                        mImageRect = new Rect();
                        // Centres the square in the frame: with 1920x1080 and 720 the rectangle is
                        // 600,180 to 1320,900.
                        mImageRect.set((image.getWidth() - mRectImageWidth) / 2,
                            (image.getHeight() - mRectImageWidth) / 2,
                            (image.getWidth() + mRectImageWidth) / 2,
                            (image.getHeight() + mRectImageWidth) / 2);
                    }
                    // 生成图片,并指定图片大小
                    image.compressToJpeg(mImageRect, 100, stream);

                    stream.flush();
                    stream.close();
                    return 0;
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Exception {
                    // Analysis starts on the main thread only after the file is fully written and
                    // closed, and its outcome arrives in calibrationResult.
                    CalibrateTime.INSTANCE.start(calibrationResult, 0);
                    mIsProcessImage = false;
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                    mIsProcessImage = false;
                }
            });
    }

    /**
     * 校时算法返回的状态
     */
    private CalibrationResult calibrationResult = new CalibrationResult() {
        @Override
        public void getResult(int results[]) {
            int hour;
            int min;
            int sec;
            // code selects the outcome: 0 means the hands were read (results[0] hour, results[1]
            // minute), -1 means the hands overlap, and 2 only logs.
            switch (code) {
                case 0:
                    lineCount = 0;
                    // The current time read here is only logged in the else branch below.
                    hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    min = Calendar.getInstance().get(Calendar.MINUTE);
                    sec = Calendar.getInstance().get(Calendar.SECOND);

                    OtherUtils.hourList.add(results[0]);
                    OtherUtils.minList.add(results[1]);
                    // Example: with checkCount 5, the fifth sample makes proResult reduce each
                    // list; a checkCount of 0 or less never finishes.
                    if (OtherUtils.checkCount > 0 && OtherUtils.hourList.size() >= OtherUtils.checkCount && !isOK) {
                        hour = OtherUtils.proResult(OtherUtils.hourList);
                        min = OtherUtils.proResult(OtherUtils.minList);
                        // A negative value from proResult discards all samples, so collection
                        // starts again from empty.
                        if (hour >= 0 && min >= 0) {
                            isOK = true;
                            Log.i("Selnorex1", "最终结果是，时钟：" + hour + " 分钟：" + min);
                            // The watch gets the detected hand positions together with the phone's
                            // current hour, minute and second.
                            Calendar c = Calendar.getInstance();
                            OtherUtils.hourResult = hour;
                            OtherUtils.minResult = min;

                            if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
                                showResultActivity(false);
                                return;
                            }
                            // 把识别出的指针位置和当前时间发给手表进行校准
                            PBluetooth.INSTANCE.machineTiming(CameraTimeFragment.this, hour, min,
                                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
                                2, SharedPreferenceService.getBindDeviceMac());

                            // Together with mIsScanFinish, this ends analysis: no later frame
                            // reaches CalibrateTime.start.
                            calibrationResult = null;
                            // 扫描结束
                            mIsScanFinish = true;
                        } else {
                            OtherUtils.hourList.clear();
                            OtherUtils.minList.clear();

                        }
                    } else {
                        Log.i("Selnorex1", "时针：" + results[0] + " 分钟：" + results[1] + " 现在时间 " + hour + ":" + min + ":" + sec);
                    }
                    break;
                case -1:
                    Log.i(TAG, "指针重叠了...");
                    lineCount += 1;
                    // Example: three -1 results with no 0 between them send one watchMoveOne; a
                    // fourth is ignored while isMove is set.
                    if (lineCount >= 3 && !isMove) {
                        isMove = true;
                        // Frames are blocked until message 18 arrives one second later, even if
                        // the move has not yet replied.
                        mIsWaitMoveFinish = true;

                        if (mHandler != null) {
                            mHandler.removeMessages(18);
                            mHandler.sendEmptyMessageDelayed(18, 1000L);
                        }
                        // A success clears the counters, the samples and the warm-up count, so
                        // analysis restarts cleanly; a failure clears only isMove, and because
                        // lineCount stays at 3 or more, the next -1 retries at once.
                        mBluetoothCall.watchMoveOne(new PVBluetoothCallback() {
                            @Override
                            public void onSuccess(Object[] result, int flag, int index, String code, BluetoothCommandType listenerType) {
                                isMove = false;
                                lineCount = 0;
                                OtherUtils.hourList.clear();
                                OtherUtils.minList.clear();
                                mPreviewCount = 0;
                            }

                            @Override
                            public void onFail(String error, BluetoothCommandType listenerType) {
                                isMove = false;
                            }
                        }, 1, true, 20);
                    }
                    LogUtil.i(TAG, "----------------------------------线条不足2条");

                    break;
                case 2:
                    Log.i("Selnorex1", "找到的所有直线：" + results.length);
                    break;
            }
        }
    };

    @Override
    protected void onBackPressed() {
        onBackPressed(true);
    }

    /**
     * result true means a user back press, false means calibration succeeded or the firmware ended
     * it. mIsFinishActivity stops onPause from sending the exit code again.
     */
    protected void onBackPressed(boolean result){
        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        if(mCalibrationType == 0){
            // Type 0 ignores a user back press and leaves only on success or a firmware end.
            if(result) return;
            mIsFinishActivity = true;
            Class activityClass;
            // The guide opens when the device supports it and the preference still asks for it;
            // otherwise the main screen opens.
            if(device.isSupportUserGuide() && (SharedPreferenceService.isNeedUserGuide())) {
                activityClass = UserGuideActivity.class;
            }else {
                activityClass = MainActivity.class;
            }
            ActivityUtils.startActivity(this,activityClass);
            // Every other activity is finished, leaving only the destination on the stack.
            ActivityUtils.finishOtherActivities(activityClass);
        }else if(mCalibrationType == 1){
            if(BluetoothUtils.checkBluetoothConnectState(false) && result){
                // Type 1 sends the exit code itself only for a user back press while connected.
                mBluetoothCall.watchMoveKeep(this, 1, true,device.getExitCameraTimeCode());
            }
            mIsFinishActivity = true;
            ActivityUtils.startActivity(this,MainActivity.class);
            ActivityUtils.finishOtherActivities(MainActivity.class);
        }
    }
}
