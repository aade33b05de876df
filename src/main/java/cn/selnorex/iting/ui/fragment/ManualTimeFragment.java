/*
 * Runs a two-step manual hand calibration for the bound watch over Bluetooth. The hour hand is set
 * first and then the minute hand, and isHourMode picks pointer 0 or 1 in every move command. The
 * regulator's rotate callbacks and the increase/decrease buttons send move commands to the watch.
 * onResume puts the watch into calibration mode, and onPause may send an exit code. Pressing done
 * in the minute step writes the phone's date, time and time zone to the watch. A successful
 * SET_DATE_TIME result, or a remote onEnd, calls endManualTime, which opens the next screen based
 * on the calibration type.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.CameraTimeFailedActivity;
import cn.selnorex.iting.ui.activity.MainActivity;
import cn.selnorex.iting.ui.activity.ManualTimeActivity;
import cn.selnorex.iting.ui.activity.UserGuideActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.OtherUtils;
import cn.selnorex.iting.view.ManualCalibrationRegulatorView;
import cn.selnorex.presenter.interfaces.CalibrationCallback;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.remotecontrol.RemoteControlManager;
import cn.selnorex.presenter.util.TimeUtil;

import java.util.Calendar;

import org.xutils.view.annotation.ViewInject;

public class ManualTimeFragment extends AppBaseFragment implements ManualCalibrationRegulatorView.RotateCallBack, PVBluetoothCallback {
    @ViewInject(R.id.tv_view_tip)
    private TextView mTvViewTip;
    @ViewInject(R.id.mrv_manualCalibrationRegulatorView)
    ManualCalibrationRegulatorView regulator;
    /**
     * Besides the change in clickView, goToNext sets this back to true when the user steps back
     * from the minute step.
     */
    private boolean isHourMode;
    @ViewInject(R.id.iv_increase)
    ImageView iv_increase;
    @ViewInject(R.id.iv_decrease)
    ImageView iv_decrease;
    @ViewInject(R.id.btn_next)
    Button bt_next;


    @ViewInject(R.id.iv_title_right_first)
    private ImageView mIvCameraTime;

    /**
     * 表针未在转动时才允许返回
     */
    private boolean canGoBack = true;
    /**
     * currentRotate holds the direction of the continuous move last sent, so repeated callbacks in
     * that same direction do not send it again.
     */
    private final int ROTATE_STOP = 0, ROTATE_CLOCKWISE = 1, ROTATE_COUNTERCLOCKWISE = 2;
    /**
     * Counts of consecutive rotate callbacks. Each direction resets the other direction's count,
     * and a continuous move is sent only after 10 callbacks in a row.
     */
    private int currentRotate = ROTATE_STOP, clockwiseCount = 0, counterClockwiseCount = 0;

    /**
     * 校准类型
     */
    private int mCalibrationType = 0;
    /**
     * Cleared on every resume; while it is true, onPause returns before sending any exit command.
     */
    private boolean mIsStartCameraActivity = false;
    /**
     * Set before this fragment closes or leaves the activity itself, so the onPause that follows
     * skips the exit-calibration command.
     */
    private boolean mIsFinishActivity = false;

    @Override
    public void initData() {
        // Values 0 and 1 lead to different exits in endManualTime; a missing extra gives 0.
        mCalibrationType = getActivity().getIntent().getIntExtra("calibration_type", 0);
    }


    @Override
    public void initView() {
        setTitle(R.string.manual_calibration);
        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        // The back icon starts visible only for type 1 or for camera-time watches; otherwise it
        // first appears when next is pressed in the hour step.
        if (mCalibrationType == 1 ||
                WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType()).isSupportCameraTime()) {
            showBackIcon();
        }
        if (device.isSupportCameraTime()) {
            showRightFirstIcon(R.mipmap.icon_camera_time);
        }
        mTvViewTip.setText(device.getManualCalibrationHourTip());
        regulator.setRotateCallBack(this);
        // isHourMode is true during the first step, which shows the hour tip. The button then
        // switches to the minute tip and clears it, so "true" selects pointer 0 in every move
        // command.
        isHourMode = true;
        // Transfer speed 3 is sent only when every Bluetooth check passes and the device supports
        // it.
        if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
            if (device.isSupportSetTranspeed()) {
                mBluetoothCall.setTranSpeed(this, 3);
            }
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        setOnclickListener(mIvCameraTime);
        setOnclickListener(iv_decrease);
        setOnclickListener(iv_increase);
        setOnclickListener(iv_increase);
        setOnclickListener(bt_next);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsStartCameraActivity = false;
        // Registered on resume and cleared in onPause, so remote end events reach this fragment
        // only while it is resumed.
        RemoteControlManager.INSTANCE.setCalibrationCallback(new CalibrationCallback() {
            @Override
            public void onEnd() {
                if (checkIsActivite()) {
                    endManualTime();
                }
            }
        });
        // Sent on every resume, so the watch is put back into calibration mode after returning
        // from another screen.
        if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
            // 通知手表进入校准模式
            mBluetoothCall.watchMoveKeep(this, 1, true, 2);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        RemoteControlManager.INSTANCE.setCalibrationCallback(null);
        Activity activity = ActivityUtils.getTopActivity();
        // The exit command needs all four conditions: Bluetooth connected, ManualTimeActivity
        // still on top, no self-finish under way, and the camera flag clear.
        if (BluetoothUtils.checkBluetoothConnectState(false) && activity != null && activity.getClass() == ManualTimeActivity.class
                && !mIsFinishActivity) {
            if (mIsStartCameraActivity) {
                return;
            }

            IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
            // Watches without calibration-time support exit with code 3; the others use their own
            // device-specific exit code.
            if (!device.isSupportCalibrationTime()) {
                // 手表退出校准模式
                mBluetoothCall.watchMoveKeep(this, 1, true, 3);
            } else {
                mBluetoothCall.watchMoveKeep(this, 1, true, device.getExitCameraTimeCode());
            }
        }
    }

    @Override
    public void finishActivity() {
        // The flag must be set before super closes the activity, because onPause checks it.
        mIsFinishActivity = true;
        super.finishActivity();
    }

    @Override
    public void clickView(View v) {
        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        switch (v.getId()) {
            // The camera icon goes through the same back rules; in the minute step it returns to
            // the hour step.
            case R.id.iv_title_right_first:
                onBackPressed();
                break;
            case R.id.btn_next:
                if (isHourMode) {
                    regulator.setIsTimeHScale(false);
                    mTvViewTip.setText(device.getManualCalibrationMinuteTip());
                    isHourMode = false;
                    bt_next.setText(OtherUtils.getString(getContext(), R.string.s_done));
                    showBackIcon();
                } else {
                    // Done is ignored without full Bluetooth state; the loading dialog stays open
                    // until pvBluetoothCallback reports a result.
                    if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
                        return;
                    }
                    showLoadingDialog(false);

                    int[] times = TimeUtil.getTimeZone4City();
                    Calendar now = Calendar.getInstance();
                    // Calendar.MONTH is zero-based, so March (2) is sent as 3. The trailing
                    // arguments are 0, 1 and the three values from getTimeZone4City.
                    mBluetoothCall.setDateTime(pvBluetoothCallback, now.get(Calendar.YEAR),
                            (now.get(Calendar.MONTH) + 1), now.get(Calendar.DATE),
                            now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
                            now.get(Calendar.SECOND), 0, 1, times[0], times[1], times[2]);
                    // Watches without camera time are also told to leave calibration mode (code 3)
                    // right after the time is sent.
                    if (!device.isSupportCameraTime()) {
                        mBluetoothCall.watchMoveKeep(this, 1, true, 3);
                    }
                }
                break;
            case R.id.iv_increase:
                // Taps are dropped while a page command is pending. Each tap moves the selected
                // hand by one getManualTimeMoveAngle step: clockwise for increase,
                // counterclockwise for decrease.
                if (!mBluetoothCall.checkContainPageCommand()) {
                    mBluetoothCall.watchMoveOne(pvBluetoothCallback, isHourMode ? 0 : 1, true, device.getManualTimeMoveAngle());
                }

                break;
            case R.id.iv_decrease:
                if (!mBluetoothCall.checkContainPageCommand()) {
                    mBluetoothCall.watchMoveOne(pvBluetoothCallback, isHourMode ? 0 : 1, false, device.getManualTimeMoveAngle());
                }

                break;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_manual_time;
    }

    @Override
    public void clockwise() {
        // Trace: on the 10th clockwise callback in a row, clockwiseCount is 10 and currentRotate
        // is not CLOCKWISE. One continuous move is sent and the count returns to 0. Later
        // clockwise callbacks send nothing until stop resets currentRotate. The count still grows
        // while a page command is pending.
        clockwiseCount++;
        canGoBack = false;
        counterClockwiseCount = 0;
        if (mBluetoothCall.checkContainPageCommand()) {
            return;
        }
        if (currentRotate != ROTATE_CLOCKWISE && clockwiseCount >= 10) {
            currentRotate = ROTATE_CLOCKWISE;
            clockwiseCount = 0;
            // 发送指针顺时针转动指令
            mBluetoothCall.watchMoveKeep(pvBluetoothCallback, isHourMode ? 0 : 1, true, 1);
        }
    }

    @Override
    public void counterClockwise() {
        canGoBack = false;
        counterClockwiseCount++;
        clockwiseCount = 0;
        if (mBluetoothCall.checkContainPageCommand()) {
            return;
        }
        if (currentRotate != ROTATE_COUNTERCLOCKWISE && counterClockwiseCount >= 10) {
            currentRotate = ROTATE_COUNTERCLOCKWISE;
            counterClockwiseCount = 0;
            mBluetoothCall.watchMoveKeep(pvBluetoothCallback, isHourMode ? 0 : 1, false, 1);
        }
    }

    @Override
    public void stop() {
        canGoBack = true;
        // Mode 0 halts the hand. The direction flag is true only if the last continuous move sent
        // was clockwise. The counters and state then reset, and back is allowed again.
        mBluetoothCall.watchMoveKeep(pvBluetoothCallback, isHourMode ? 0 : 1, currentRotate == ROTATE_CLOCKWISE, 0);
        clockwiseCount = 0;
        counterClockwiseCount = 0;
        currentRotate = ROTATE_STOP;
    }


    /**
     * Ignores results once the fragment is inactive and closes the loading dialog on any result.
     * Only SET_DATE_TIME success finishes the calibration.
     */
    private PVBluetoothCallback pvBluetoothCallback = new PVBluetoothCallback() {
        @Override
        public void onSuccess(Object[] obj, int nextPageNo, int successType, String result, PVBluetoothCallback.BluetoothCommandType commandType) {
            if (!checkIsActivite()) {
                return;
            }
            closeLoadingDialog();
            switch (commandType) {
                case SET_DATE_TIME:
                    endManualTime();
                    break;


                default:
                    break;
            }

        }

        @Override
        public void onFail(String msg, PVBluetoothCallback.BluetoothCommandType commandType) {
            if (!checkIsActivite()) {
                return;
            }
            closeLoadingDialog();
        }
    };

    @Override
    protected void onBackPressed() {
        if (!WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType()).isSupportCameraTime()) {
            // For watches without camera time, back does nothing during the hour step of a type 0
            // calibration.
            boolean isNormalManualTime = isHourMode && mCalibrationType == 0;
            if (isNormalManualTime) {
                return;
            }
        }
        // Back is also ignored while the hands are being rotated.
        if (!canGoBack) {
            return;
        }
        goToNext();
    }

    private void goToNext() {
        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        // From the hour step the activity closes. Non-camera watches first get exit code 3 if
        // connected; camera-time watches stay put unless Bluetooth state is complete. From the
        // minute step, the scale, button text and tip return to the hour step.
        if (isHourMode) {
            if (!device.isSupportCameraTime()) {
                if (BluetoothUtils.checkBluetoothConnectState(false)) {
                    mBluetoothCall.watchMoveKeep(this, 1, true, 3);
                }
                finishActivity();
            } else {
                if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
                    return;
                }
                finishActivity();
            }
        } else {
            if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
                return;
            }
            regulator.setIsTimeHScale(true);
            isHourMode = true;
            bt_next.setText(OtherUtils.getString(getContext(), R.string.next));
            mTvViewTip.setText(device.getManualCalibrationHourTip());
            boolean isNormalManualTime = !device.isSupportCameraTime() && mCalibrationType == 0;
            if (isNormalManualTime) {
                hideBackIcon();
            }
        }
    }

    private void endManualTime() {
        // Type 0 opens the user guide when the device supports it and it is still needed,
        // otherwise the main screen. Type 1 always opens the main screen, and other values do
        // nothing. Every activity except the target is finished afterwards.
        switch (mCalibrationType) {
            case 0:
                Class<?> cls;
                mIsFinishActivity = true;
                if (WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType()).isSupportUserGuide() && SharedPreferenceService.isNeedUserGuide()) {
                    cls = UserGuideActivity.class;
                } else {
                    cls = MainActivity.class;
                }
                ActivityUtils.startActivity(this, cls);
                ActivityUtils.finishOtherActivities(cls);
                break;
            case 1:
                mIsFinishActivity = true;
                ActivityUtils.startActivity(this, MainActivity.class);
                ActivityUtils.finishOtherActivities(MainActivity.class);
                break;
        }
    }


    @Override
    public void onBluetoothDisconnect(boolean isConnected) {
        if (checkIsActivite()) {
            // The failure screen receives the same calibration type, and then this activity
            // closes.
            Intent intent = new Intent(getActivity(), CameraTimeFailedActivity.class);
            intent.putExtra("calibration_type", mCalibrationType);
            ActivityUtils.startActivity(this, intent);
            finishActivity();
        }
    }

}
