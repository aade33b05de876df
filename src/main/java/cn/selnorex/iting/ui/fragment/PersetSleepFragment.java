/*
 * Shows and edits a watch's auto-sleep setting: an on/off switch plus bed and wake times stored as
 * "HH:mm" strings in one shared PersetSleepInfo. initData loads the last saved info, initView
 * shows it and then asks the watch for its current switch and times. The switch handler and the
 * wheel-dialog handler change the in-memory info first and then send both values back after a
 * delay. The Bluetooth callbacks refresh the view, and the info is written to preferences only
 * when the watch reports the times read or set.
 */
package cn.selnorex.iting.ui.fragment;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import cn.selnorex.baselib.bean.PersetSleepInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.listener.OnWheelSelectListener;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.iting.utils.DateUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.view.SettingSelectView;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;

import java.util.Locale;

import org.xutils.view.annotation.ViewInject;

public class PersetSleepFragment extends AppBaseFragment implements CompoundButton.OnCheckedChangeListener, OnWheelSelectListener {
    @ViewInject(R.id.iv_title_right_first)
    private ImageView mIvSave;//保存
    @ViewInject(R.id.switch_auto_sleep)
    private Switch mSwichAutoSleep;
    @ViewInject(R.id.ll_time)
    private LinearLayout mLlTime;
    @ViewInject(R.id.ssv_awake_time)
    private SettingSelectView mSsvAwakeTime;
    @ViewInject(R.id.ssv_bed_time)
    private SettingSelectView mSsvBedTime;

    /**
     * The single model that every handler reads and changes; it is persisted only on
     * GET_AUTO_SLEEP or SET_AUTO_SLEEP success, so a failed send leaves it changed in memory but
     * not saved.
     */
    private PersetSleepInfo mPersetSleepInfo;
    final String TAG = "PersetSleepFragment";

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.perset_sleep, false);
        // loadDataToView reads mPersetSleepInfo, so initData must already have filled it.
        loadDataToView();
        getDataFromWatch();
    }

    @Override
    public void initEvent() {
        mSwichAutoSleep.setOnCheckedChangeListener(this);
        setOnclickListener(mIvSave, mSsvAwakeTime, mSsvBedTime);
    }

    @Override
    public void initData() {
        mPersetSleepInfo = SharedPreferenceService.getPersetSleepInfo();
        if (mPersetSleepInfo == null)
            mPersetSleepInfo = new PersetSleepInfo();
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.iv_title_right_first:
                LogUtil.i(TAG, "点击保存");
                break;
            case R.id.ssv_awake_time:
                // Both pickers use the same hour and minute lists; the wheel type set next is what
                // onEndSelect uses to tell which time was picked.
                showWheelSelectDialog(ConfigUtils.getSleepHours(), ConfigUtils.getSleepMinutes(), null, this);
                mWheelSelectDialog.setWheelType(14);
                mWheelSelectDialog.setDesTitle(R.string.sleep_awake_time);
                updateSelectPosition(mPersetSleepInfo.getAwakeTime());
                break;
            case R.id.ssv_bed_time:
                showWheelSelectDialog(ConfigUtils.getSleepHours(), ConfigUtils.getSleepMinutes(), null, this);
                mWheelSelectDialog.setWheelType(13);
                mWheelSelectDialog.setDesTitle(R.string.sleep_bed_time);
                updateSelectPosition(mPersetSleepInfo.getBedTime());
                break;
            default:
                break;
        }
    }

    /**
     * Expects "HH:mm" with a colon, e.g. "22:30" puts "22" on column 0 and "30" on column 1; a
     * string without a colon makes the second index throw.
     */
    private void updateSelectPosition(String time) {
        String[] time_args = time.split(":");
        mWheelSelectDialog.setSelectPosition(time_args[0], 0);
        mWheelSelectDialog.setSelectPosition(time_args[1], 1);

    }

    /**
     * Called after every model change and every successful reply. When the switch is off the time
     * rows are hidden and their values are left as they were.
     */
    private void loadDataToView() {
        boolean isAutoSleep = mPersetSleepInfo.isAutoSleep();
        mSwichAutoSleep.setChecked(isAutoSleep);
        if (isAutoSleep) {
            mLlTime.setVisibility(View.VISIBLE);
            boolean isUse24Format = SharedPreferenceService.isUse24HourFormat();
            // In 24-hour mode the stored string is shown as is; otherwise the 12-hour text is
            // followed by an am or pm label chosen by isAmFormat.
            mSsvBedTime.setValue(isUse24Format ? mPersetSleepInfo.getBedTime() : DateUtils.get12HoursFormat(mPersetSleepInfo.getBedTime()) + " " + getString(DateUtils.isAmFormat(mPersetSleepInfo.getBedTime()) ? R.string.s_am_lower : R.string.s_pm_lower));
            mSsvAwakeTime.setValue(isUse24Format ? mPersetSleepInfo.getAwakeTime() : DateUtils.get12HoursFormat(mPersetSleepInfo.getAwakeTime()) + " " + getString(DateUtils.isAmFormat(mPersetSleepInfo.getAwakeTime()) ? R.string.s_am_lower : R.string.s_pm_lower));
        } else {
            mLlTime.setVisibility(View.GONE);
        }
    }

    private void getDataFromWatch() {
        // Nothing is requested without a usable Bluetooth state, so the view keeps the saved
        // values.
        if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
            if (WatchDeviceFactory.CurrentDeviceType.isW007gaGoNoise() || WatchDeviceFactory.CurrentDeviceType.isW007haGoNoise()) {
                // The loading dialog is shown only for these two device types and is closed by the
                // GET_AUTO_SLEEP reply, which is the second of the two requests.
                showLoadingDialog();
            }
            mBluetoothCall.getSwitchSetting(this);
            mBluetoothCall.getAutoSleep(this);
        }
    }

    private void sendDataToWatch() {
        // The send runs later on mAppBaseHandler, so it reads whatever the model holds when the
        // delay ends.
        mAppBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendAutoSleepToWatch();
            }
        }, SEND_DATA_DELAY_TIME);

    }

    private void sendAutoSleepToWatch() {
        if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
            if (WatchDeviceFactory.CurrentDeviceType.isW007gaGoNoise() || WatchDeviceFactory.CurrentDeviceType.isW007haGoNoise()) {
                showLoadingDialog();
            }
            // Switch index 3 is the same index that the GET_SWITCH reply reads in
            // onBluetoothSuccess.
            mBluetoothCall.setSwitchSetting(this, 3, mPersetSleepInfo.isAutoSleep());

            // Both times must be "HH:mm" strings of digits, e.g. "07:05" gives 7 and 5; any other
            // form makes parseInt or the array index throw.
            String[] bedTimeStrArgs = mPersetSleepInfo.getBedTime().split(":");
            String[] awakeTimeStrArgs = mPersetSleepInfo.getAwakeTime().split(":");

            mBluetoothCall.setAutoSleep(this,
                    Integer.parseInt(bedTimeStrArgs[0]),
                    Integer.parseInt(bedTimeStrArgs[1]),
                    Integer.parseInt(awakeTimeStrArgs[0]),
                    Integer.parseInt(awakeTimeStrArgs[1]),
                    0x7f);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheckd) {
        if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
            // Puts the switch back to its previous state, so the model is never changed while the
            // watch can't be reached.
            compoundButton.setChecked(!isCheckd);
            return;
        }
        switch (compoundButton.getId()) {
            case R.id.switch_auto_sleep:
                mPersetSleepInfo.setAutoSleep(isCheckd);
                // The view is refreshed at once with the new switch state, before the watch
                // confirms it.
                loadDataToView();
                sendDataToWatch();
                break;
        }

    }

    @Override
    public void onSelect(String value0, String value1, String value2) {

    }

    @Override
    public void onEndSelect(String value0, String value1, String value2) {
		// Without Bluetooth the picked time is dropped and the model keeps its old value.
		if(!BluetoothUtils.checkAllBluetoothState(getActivity())){
			return;
		}
        // 13: bed time, 14: awake time
        switch (mWheelSelectDialog.getWheelType()) {
            case 13: {
                String bedTime = value0 + ":" + value1;
                // Bed and wake times are compared as strings, e.g. picking "22:30" for bed while
                // wake is "22:30" shows a toast and changes nothing.
                if (bedTime.equals(mPersetSleepInfo.getAwakeTime())) {
                    ViewUtils.showToast(R.string.s_start_not_same_end);
                    return;
                }
                mPersetSleepInfo.setBedTime(bedTime);
                // The row text isn't updated here; it changes when SET_AUTO_SLEEP succeeds and
                // calls loadDataToView.
                sendDataToWatch();
                break;
            }
            case 14: {
                String awakeTime = value0 + ":" + value1;
                if (awakeTime.equals(mPersetSleepInfo.getBedTime())) {
                    ViewUtils.showToast(R.string.s_start_not_same_end);
                    return;
                }
                mPersetSleepInfo.setAwakeTime(awakeTime);
                sendDataToWatch();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_perset_sleep;
    }


    @Override
    public void onBluetoothSuccess(String deviceId, Object[] params, PVBluetoothCallback.BluetoothCommandType type) {
        super.onBluetoothSuccess(deviceId, params, type);
        if (type == PVBluetoothCallback.BluetoothCommandType.GET_SWITCH) {
            // checkIsActivite guards every view update, since replies can arrive after the screen
            // has gone.
            if (checkIsActivite()) {
                LogUtil.i(TAG, "获取自动睡眠开关成功");
                int[] temp = (int[]) params[0];
                // Index 3 of the switch array holds the auto-sleep flag; any value but 1 counts as
                // off.
                mPersetSleepInfo.setAutoSleep(temp[3] == 1);
                loadDataToView();
            }
        } else if (type == PVBluetoothCallback.BluetoothCommandType.GET_AUTO_SLEEP) {
            if (checkIsActivite()) {
                closeLoadingDialog();
                LogUtil.i(TAG, "获取自动睡眠时间成功");
                int[] temp = (int[]) params[0];
                // The four values are bed hour, bed minute, wake hour, wake minute; zero-padding
                // turns 7 and 5 into "07:05", the form the split and string comparisons elsewhere
                // expect.
                mPersetSleepInfo.setBedTime(
                        String.format(Locale.getDefault(), "%02d", temp[0]) + ":" +
                                String.format(Locale.getDefault(), "%02d", temp[1]));
                mPersetSleepInfo.setAwakeTime(
                        String.format(Locale.getDefault(), "%02d", temp[2]) + ":" +
                                String.format(Locale.getDefault(), "%02d", temp[3]));
                SharedPreferenceService.savePersetSleepInfo(mPersetSleepInfo);
                loadDataToView();
            }
        } else if (type == PVBluetoothCallback.BluetoothCommandType.SET_SWITCH) {
            LogUtil.i(TAG, "设置自动睡眠成功");
            if (checkIsActivite()) {
                loadDataToView();
            }
        } else if (type == PVBluetoothCallback.BluetoothCommandType.SET_AUTO_SLEEP) {
            LogUtil.i(TAG, "设置自动睡眠时间成功");
            // Saved before the activity check, so a confirmed setting is stored even if the screen
            // has closed.
            SharedPreferenceService.savePersetSleepInfo(mPersetSleepInfo);
            if (checkIsActivite()) {
                closeLoadingDialog();
                loadDataToView();
            }
        }
    }

    @Override
    public void onBluetoothFail(String deviceId, PVBluetoothCallback.BluetoothCommandType type) {
        super.onBluetoothFail(deviceId, type);
        // Any failure closes the loading dialog; only failed sets show a toast, so a failed read
        // just leaves the saved values on screen.
        if (checkIsActivite()) {
            closeLoadingDialog();
        }
        if (type == PVBluetoothCallback.BluetoothCommandType.GET_SWITCH) {
            LogUtil.i(TAG, "获取睡眠开关失败");

        } else if (type == PVBluetoothCallback.BluetoothCommandType.GET_AUTO_SLEEP) {
            LogUtil.i(TAG, "获取自动睡眠开关失败");

        } else if (type == PVBluetoothCallback.BluetoothCommandType.SET_SWITCH) {
            LogUtil.i(TAG, "设置自动睡眠开关失败");
            ViewUtils.showToastFailed();
        } else if (type == PVBluetoothCallback.BluetoothCommandType.SET_AUTO_SLEEP) {
            LogUtil.i(TAG, "设置自动睡眠时间失败");
            ViewUtils.showToastFailed();
        }
    }

    @Override
    public void onBluetoothDisconnect(boolean isManual) {
        super.onBluetoothDisconnect(isManual);
        if (checkIsActivite()) {
            closeLoadingDialog();
        }
    }
}
