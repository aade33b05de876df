/*
 * A heart-rate settings screen that keeps the bound watch's automatic-measurement switch and
 * interval, its alert switch with low and high bpm limits, and an HRV switch in step with a
 * DeviceConfigInfo working copy. The copy starts from SharedPreferenceService and is drawn by
 * loadDataToView. getDataFromWatch then asks the watch for current values, and onBluetoothSuccess
 * stores and redraws the replies. Switch and wheel edits change the copy first, and
 * sendDataToWatch writes one group after a short delay. A failed write restores that group from
 * the saved copy, and a sync flag blocks further switch and wheel edits until a reply, failure or
 * disconnect clears it.
 */
package cn.selnorex.iting.ui.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import cn.selnorex.baselib.bean.DeviceConfigInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.listener.OnWheelSelectListener;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.view.SettingSelectView;
import cn.selnorex.iting.view.SettingSwitchView;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback.BluetoothCommandType;

import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 心率设置界面
 */
public class HeartRateFragment extends AppBaseFragment implements CompoundButton.OnCheckedChangeListener, OnWheelSelectListener {
    final String TAG = "HeartRateFragment";
    @ViewInject(R.id.iv_title_right_first)
    private ImageView mIvSave; //保存
    @ViewInject(R.id.switch_auto_track)
    private Switch mSwitchAutoTrack; //自动检测开关
    @ViewInject(R.id.ll_frequency)
    private LinearLayout mLlFrequency;
    @ViewInject(R.id.ssv_frequency)
    private SettingSelectView mSsvFrequency; //检测频率
    @ViewInject(R.id.switch_alert)
    private Switch mSwitchAlert; //心率提醒
    @ViewInject(R.id.ll_range)
    private LinearLayout mLlRange;
    @ViewInject(R.id.ssv_low_hr)
    private SettingSelectView mSsvLowHr; //低值
    @ViewInject(R.id.ssv_high_hr)
    private SettingSelectView mSsvHighHr; //高值
    @ViewInject(R.id.ssv_hrv)
    private SettingSwitchView mSsvHrv;

    /**
     * Working copy edited by the UI before the watch confirms. Only onBluetoothSuccess saves it,
     * so the stored copy is the baseline that onBluetoothFail rolls back to.
     */
    private DeviceConfigInfo mDeviceConfigInfo;


    @Override
    public int getLayoutRes() {
        return R.layout.fragment_heart_rate;
    }


    /**
     * loadDataToView reads mDeviceConfigInfo, so initData must have set it before this runs. The
     * watch read comes after, so saved values show until replies arrive.
     */
    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.heart_rate, false);
        loadDataToView();
        getDataFromWatch();
    }


    /**
     * Falls back to a fresh DeviceConfigInfo so that every later getter call has an object to work
     * on.
     */
    @Override
    public void initData() {
        mDeviceConfigInfo = SharedPreferenceService.getDeviceConfigInfo();

        if (mDeviceConfigInfo == null)
            mDeviceConfigInfo = new DeviceConfigInfo();
    }

    @Override
    public void initEvent() {
        mSwitchAutoTrack.setOnCheckedChangeListener(this);
        mSwitchAlert.setOnCheckedChangeListener(this);
        // The HRV switch lives inside a SettingSwitchView. Giving it R.id.sw_hrv lets
        // onCheckedChanged tell it apart from the other two switches by id.
        Switch sw = mSsvHrv.getSettingSwitch();
        sw.setId(R.id.sw_hrv);
        sw.setOnCheckedChangeListener(this);
        setOnclickListener(mSsvFrequency, mSsvHighHr, mSsvLowHr, mIvSave);
    }

    /**
     * Intermediate wheel movement is ignored. Only the final pick is applied, in onEndSelect.
     */
    @Override
    public void onSelect(String value, String valueUnit, String extra) {

    }

    @Override
    public void clickView(View view) {
        // No dialog opens unless Bluetooth checks pass. A tap on the save icon only logs.
        if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
            return;
        }

        switch (view.getId()) {
            case R.id.iv_title_right_first:
                LogUtil.i(TAG, "点击了保存按钮");
                break;

            case R.id.ssv_frequency:  //检测频率
                // The frequency choices come from the bound device model when the factory returns
                // one, otherwise from the ConfigUtils defaults.
                IWatchDevice wd = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
                List<String> list = null;
                if (wd != null) {
                    list = wd.getHeartRateFrequencies();
                } else {
                    list = ConfigUtils.getHeartRateFrequencies();
                }

                showWheelSelectDialog(list, Arrays.asList(getString(R.string.unit_min)), null, this);
                // Wheel types 10, 11 and 12 tag the shared dialog so onEndSelect knows which
                // setting the picked value belongs to.
                mWheelSelectDialog.setWheelType(10);
                mWheelSelectDialog.setDesTitle(R.string.hr_frequency);
                // Preselects the current value by its text, e.g. a stored frequency of 30 becomes
                // "30".
                mWheelSelectDialog.setSelectPosition(mDeviceConfigInfo.getHeartRateFrequency() + "", 0);
                break;
            case R.id.ssv_low_hr: //低值
                showWheelSelectDialog(ConfigUtils.getLowHeartRateRanges(), Arrays.asList(getString(R.string.hr_unit_bpm)), null, this);
                mWheelSelectDialog.setWheelType(11);
                mWheelSelectDialog.setDesTitle(R.string.hr_low_limit);
                mWheelSelectDialog.setSelectPosition(mDeviceConfigInfo.getLowHRLimit() + "", 0);
                break;
            case R.id.ssv_high_hr: //高值
                showWheelSelectDialog(ConfigUtils.getHighHeartRateRanges(), Arrays.asList(getString(R.string.hr_unit_bpm)), null, this);
                mWheelSelectDialog.setWheelType(12);
                mWheelSelectDialog.setDesTitle(R.string.hr_high_limit);
                mWheelSelectDialog.setSelectPosition(mDeviceConfigInfo.getHighHRLimit() + "", 0);
                break;
        }

    }

    @Override
    public void onEndSelect(String value, String valueUnit, String extra) {
        // Picks made while a command is still pending are dropped, leaving the working copy
        // unchanged.
        if (checkCurFragmentIsSyncBleDataing()) {
            return;
        }

        if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
            return;
        }

        int low = 0, high = 0;
        switch (mWheelSelectDialog.getWheelType()) {
            case 10: //检测频率
                // The wheel value must be a plain integer string, or parseInt throws
                // NumberFormatException.
                mDeviceConfigInfo.setHeartRateFrequency(Integer.parseInt(value));
                sendDataToWatch(0);
                break;
            case 11: //心率预警范围，低值
                low = Integer.parseInt(value);
                // Keeps low strictly below high. With high 120, picking low 120 shows a toast and
                // changes and sends nothing. Picking 50 stores it and sends the threshold group.
                if (low >= mDeviceConfigInfo.getHighHRLimit()) {
                    ViewUtils.showToast(R.string.s_heart_rate_min_must_less_max);
                    return;
                } else {
                    mDeviceConfigInfo.setLowHRLimit(low);
                    sendDataToWatch(1);
                }
                break;
            case 12: //心率预警范围，高值
                high = Integer.parseInt(value);
                // The mirror rule: with low 50, picking high 50 is rejected, while 51 or more is
                // stored and sent.
                if (high <= mDeviceConfigInfo.getLowHRLimit()) {
                    ViewUtils.showToast(R.string.s_setting_heart_rate_min_over_max);
                    return;
                } else {
                    mDeviceConfigInfo.setHighHRLimit(high);
                    sendDataToWatch(1);
                }
                break;

        }
    }

    /**
     * Redraws from the working copy, where state 1 means on and any other value means off. Value
     * rows are filled only when their switch is on. Once initEvent has registered listeners, a
     * setChecked call here that flips a switch also runs onCheckedChanged.
     */
    private void loadDataToView() {
        int state = mDeviceConfigInfo.getAutoHeartRateState();
        LogUtil.w(TAG, "是否自动检测心率： " + state);
        if (state == 1) {
            mSwitchAutoTrack.setChecked(true);
            mLlFrequency.setVisibility(View.VISIBLE);
            mSsvFrequency.setValue(mDeviceConfigInfo.getHeartRateFrequency() + " " + getString(R.string.unit_min));
        } else {
            mSwitchAutoTrack.setChecked(false);
            mLlFrequency.setVisibility(View.GONE);
        }

        if (mDeviceConfigInfo.getHeartAlertState() == 1) {
            mSwitchAlert.setChecked(true);
            mLlRange.setVisibility(View.VISIBLE);
            mSsvLowHr.setValue(mDeviceConfigInfo.getLowHRLimit() + " " + getString(R.string.hr_unit_bpm));
            mSsvHighHr.setValue(mDeviceConfigInfo.getHighHRLimit() + " " + getString(R.string.hr_unit_bpm));
        } else {
            mSwitchAlert.setChecked(false);
            mLlRange.setVisibility(View.GONE);
        }

        if (mDeviceConfigInfo.getHrvState() == 1) {
            mSsvHrv.getSettingSwitch().setChecked(true);
        } else {
            mSsvHrv.getSettingSwitch().setChecked(false);
        }

        // The HRV row stays hidden whatever its state, though its switch is still set and synced.
        mSsvHrv.setVisibility(View.GONE);//隐藏变异性检测


    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // While busy or without Bluetooth, the switch is put back to its previous position and
        // nothing is changed or sent.
        if (checkCurFragmentIsSyncBleDataing() || !BluetoothUtils.checkAllBluetoothState(getActivity())) {
            buttonView.setChecked(!isChecked);
            return;
        }

        switch (buttonView.getId()) {
            case R.id.switch_auto_track: //自动检测
                // Switch states are stored as 1 for on and 0 for off, the same encoding
                // loadDataToView tests.
                mDeviceConfigInfo.setAutoHeartRateState(isChecked ? 1 : 0);
                mLlFrequency.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                sendDataToWatch(0);
                break;
            case R.id.switch_alert: //心率提醒
                mDeviceConfigInfo.setHeartAlertState(isChecked ? 1 : 0);
                // A full redraw shows or hides the range row and fills in the current limits.
                loadDataToView();
                sendDataToWatch(1);
                break;
            case R.id.sw_hrv:
                LogUtil.i(TAG, "点击了HRV开关");
                mDeviceConfigInfo.setHrvState(isChecked ? 1 : 0);
                // The HRV switch is written at once, not through sendDataToWatch, and without
                // setting the sync flag.
                mBluetoothCall.setSwitchSetting(this, 21, isChecked);
                break;

        }

    }

    /**
     * 从手表获取数据 ：自动检测开关、心率检测频率 、心率报警范围
     * <p>
     * 检测手表是否连接蓝牙，到手表端获取数据
     */
    private void getDataFromWatch() {
        if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
            return;
        }

        // wd may be null for an unknown device type, and in that case the HRV read is skipped.
        IWatchDevice wd = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());

        // The loading dialog is shown only for these two device types. closeLoadingDialog calls
        // elsewhere close it.
        if (WatchDeviceFactory.CurrentDeviceType.isW007gaGoNoise() || WatchDeviceFactory.CurrentDeviceType.isW007haGoNoise()) {
            showLoadingDialog();
        }
        // One flag covers all the reads below, and the first reply of any of them clears it.
        setCurFragmentIsSyncBleDataing(true);
        mBluetoothCall.getAutoHeartRateFrequency(this);
        mBluetoothCall.getHeartRateAlarmThreshold(this);
        if (wd != null && wd.isSupportHRV()) {
            mBluetoothCall.getSwitchSetting(this);
        }

    }

    /**
     * 保存数据到手表
     *
     * @param item 选择了那个Item   0:自动检测频率  1：心率最低最高提醒范围
     */
    private void sendDataToWatch(final int item) {

        // The flag is set before the delay, so edits are already blocked during the 300 ms wait
        // and until the reply. An item of 0 sends the frequency group, and any other value sends
        // the threshold group.
        setCurFragmentIsSyncBleDataing(true);
        mAppBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (item == 0) {
                    sendAutoHeartRateFrequencyToWatch();
                } else {
                    sendHeartRateAlarmThresholdToWatch();
                }
            }
        }, 300);

    }

    private void sendAutoHeartRateFrequencyToWatch() {
        if (WatchDeviceFactory.CurrentDeviceType.isW007gaGoNoise() || WatchDeviceFactory.CurrentDeviceType.isW007haGoNoise()) {
            showLoadingDialog();
        }
        // When automatic measurement is off, frequency 0 is sent instead. For example, state 0
        // with frequency 30 sends 0, while state 1 sends 30.
        mBluetoothCall.setAutoHeartRateFrequency(this, (mDeviceConfigInfo.getAutoHeartRateState() == 1 ? mDeviceConfigInfo.getHeartRateFrequency() : 0));
    }

    private void sendHeartRateAlarmThresholdToWatch() {
        if (WatchDeviceFactory.CurrentDeviceType.isW007gaGoNoise() || WatchDeviceFactory.CurrentDeviceType.isW007haGoNoise()) {
            showLoadingDialog();
        }
        // Alert state, low limit and high limit travel together in one command, so each limit
        // change resends all three.
        mBluetoothCall.setHeartRateAlarmThreshold(this, mDeviceConfigInfo.getHeartAlertState(), mDeviceConfigInfo.getLowHRLimit(), mDeviceConfigInfo.getHighHRLimit());
    }

    @Override
    public void onBluetoothSuccess(String method, Object[] objArray, BluetoothCommandType commandType) {
        super.onBluetoothSuccess(method, objArray, commandType);
        setCurFragmentIsSyncBleDataing(false);
        if (commandType == BluetoothCommandType.GET_HEART_RATE_FREQUENCY) {
            LogUtil.i(TAG, "获取心率自动检测开关和检测频率成功");

            // data[0] is the interval and data[1] the auto state. An interval of 0, the value sent
            // for "off", is not stored, so the last real interval survives.
            int[] data = (int[]) objArray[0];

            if (data[0] > 0) {
                mDeviceConfigInfo.setHeartRateFrequency(data[0]);
            }

            mDeviceConfigInfo.setAutoHeartRateState(data[1]);
            // Saving here makes these values the new rollback baseline.
            SharedPreferenceService.saveDeviceConfigInfo(mDeviceConfigInfo);

            // Views are touched only while the fragment is active. The data is saved either way.
            if (checkIsActivite()) {
                loadDataToView();
            }
        } else if (commandType == BluetoothCommandType.GET_HEART_RATE_ALARM_THRESHOLD) {

            LogUtil.i(TAG, "获取心率告警开关和最低最高成功");

            // data[0] is the alert state, and data[1] and data[2] are the low and high limits.
            int[] data = (int[]) objArray[0];
            mDeviceConfigInfo.setHeartAlertState(data[0]);
            mDeviceConfigInfo.setLowHRLimit(data[1]);
            mDeviceConfigInfo.setHighHRLimit(data[2]);
            SharedPreferenceService.saveDeviceConfigInfo(mDeviceConfigInfo);
            if (checkIsActivite()) {
                closeLoadingDialog();
                loadDataToView();
            }
        } else if (commandType == BluetoothCommandType.SET_HEART_RATE_FREQUENCY) {
            LogUtil.i(TAG, "设置心率检测频率成功");
            // The write is confirmed, so the edited working copy becomes the stored baseline.
            SharedPreferenceService.saveDeviceConfigInfo(mDeviceConfigInfo);
            if (checkIsActivite()) {
                closeLoadingDialog();
                loadDataToView();
            }
        } else if (commandType == BluetoothCommandType.SET_HEART_RATE_ALARM_THRESHOLD) {

            LogUtil.i(TAG, "设置心率告警范围成功");
            SharedPreferenceService.saveDeviceConfigInfo(mDeviceConfigInfo);
            if (checkIsActivite()) {
                closeLoadingDialog();
                loadDataToView();
            }
        } else if (commandType == BluetoothCommandType.GET_SWITCH) {
            LogUtil.i(TAG, "获取HRV开关成功");
            int[] data = (int[]) objArray[0];
            // The HRV state sits at index 14 of the switch array. It is not saved to preferences
            // here.
            mDeviceConfigInfo.setHrvState(data[14]);
            if (checkIsActivite()) {
                closeLoadingDialog();
                loadDataToView();
            }
        } else if (commandType == BluetoothCommandType.SET_SWITCH) {
            LogUtil.i(TAG, "设置HRV开关成功");
            SharedPreferenceService.saveDeviceConfigInfo(mDeviceConfigInfo);
            if (checkIsActivite()) {
                closeLoadingDialog();
                loadDataToView();
            }
        }

    }

    @Override
    public void onBluetoothFail(String method, BluetoothCommandType commandType) {
        super.onBluetoothFail(method, commandType);
        setCurFragmentIsSyncBleDataing(false);
        // Every failed command gets the same toast; the branches below log which one failed and
        // put back the last saved values for a failed set command.
        if (checkIsActivite()) {
            closeLoadingDialog();
            ViewUtils.showToastFailed();
        }
        // The saved copy, or defaults if there is none, is the baseline that a failed set command
        // rolls back to.
        DeviceConfigInfo saved = SharedPreferenceService.getDeviceConfigInfo();
        if (saved == null)
            saved = new DeviceConfigInfo();
        if (commandType == BluetoothCommandType.GET_HEART_RATE_FREQUENCY) {
            LogUtil.i(TAG, "获取心率自动检测开关和检测频率失败");
        } else if (commandType == BluetoothCommandType.GET_HEART_RATE_ALARM_THRESHOLD) {
            LogUtil.i(TAG, "获取心率告警开关和最低最高失败");
        } else if (commandType == BluetoothCommandType.SET_HEART_RATE_FREQUENCY) {
            LogUtil.i(TAG, "设置心率检测频率失败");
            // Both values of the frequency group go back to their saved state, undoing the edit
            // that failed to reach the watch.
            mDeviceConfigInfo.setAutoHeartRateState(saved.getAutoHeartRateState());
            mDeviceConfigInfo.setHeartRateFrequency(saved.getHeartRateFrequency());
        } else if (commandType == BluetoothCommandType.SET_HEART_RATE_ALARM_THRESHOLD) {
            LogUtil.i(TAG, "设置心率告警范围失败");
            // All three threshold values are restored, since they were sent together.
            mDeviceConfigInfo.setHeartAlertState(saved.getHeartAlertState());
            mDeviceConfigInfo.setLowHRLimit(saved.getLowHRLimit());
            mDeviceConfigInfo.setHighHRLimit(saved.getHighHRLimit());
        } else if (commandType == BluetoothCommandType.GET_SWITCH) {
            // Failed reads leave the working copy as it was.
            LogUtil.i(TAG, "获取心率变异性开关失败");
        } else if (commandType == BluetoothCommandType.SET_SWITCH) {
            LogUtil.i(TAG, "设置心率变异性开关失败");
        }

    }

    @Override
    public void onBluetoothDisconnect(boolean automatic) {
        super.onBluetoothDisconnect(automatic);
        // Clearing the flag keeps the screen from staying locked when the link drops mid-command.
        setCurFragmentIsSyncBleDataing(false);
        if (checkIsActivite()) {
            closeLoadingDialog();
        }

    }
}
