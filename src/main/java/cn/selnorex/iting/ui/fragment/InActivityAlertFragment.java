/*
 * Lets the user view and edit an inactivity alert (on/off, repeat days, alert interval, start and
 * end time) and sync it with the connected watch. One InActivityAlertInfo held in mAlertInfo is
 * the shared state. It starts from saved preferences and is overwritten by the watch's reply to
 * getInactivityAlert. The switch, the week-day toggles and the wheel dialogs then edit it. Every
 * change redraws the screen through loadDataToView. Saving validates the values and sends them
 * with setInactivityAlert, and only the success callback persists them locally and closes the
 * screen.
 */
package cn.selnorex.iting.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.selnorex.baselib.bean.InActivityAlertInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.listener.OnWheelSelectListener;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.iting.utils.DateUtils;
import cn.selnorex.iting.utils.PixeUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.view.SettingSelectView;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.xutils.view.annotation.ViewInject;

public class InActivityAlertFragment extends AppBaseFragment implements OnWheelSelectListener, CompoundButton.OnCheckedChangeListener {
    final String TAG = InActivityAlertFragment.class.getSimpleName();
    @ViewInject(R.id.ssv_start)
    private SettingSelectView mSsvStart;
    @ViewInject(R.id.ssv_end)
    private SettingSelectView mSsvEnd;
    @ViewInject(R.id.iv_title_right_first)
    private ImageView mIvSave;
    @ViewInject(R.id.ll_week_day)
    private LinearLayout mLlWeekDay;
    @ViewInject(R.id.switch_alert)
    private Switch mSwitchAlert;
    @ViewInject(R.id.ll_week)
    private LinearLayout mLlWeek;
    @ViewInject(R.id.ll_time)
    private LinearLayout mLlTime;
    @ViewInject(R.id.ssv_after)
    private SettingSelectView mSsvAfter;
    /**
     * Single working copy of the alert settings; repeat days are a bitmask in which bit i stands
     * for the i-th week-day cell built by loadWeekDays.
     */
    private InActivityAlertInfo mAlertInfo;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_inactivity_alert;
    }

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.inactivity_alert, false);
        showRightFirstIcon(R.mipmap.icon_save_head);
        loadDataToView();
        getDataFromWatch();
    }

    @Override
    public void initData() {
        // Every other method reads mAlertInfo, so it must be set here; without saved settings a
        // fresh InActivityAlertInfo supplies the defaults.
        mAlertInfo = SharedPreferenceService.getInActivityAlertInfo();
        if (mAlertInfo == null) {
            mAlertInfo = new InActivityAlertInfo();
        }
    }

    @Override
    public void initEvent() {
        mSwitchAlert.setOnCheckedChangeListener(this);
        setOnclickListener(mSsvAfter, mSsvEnd, mSsvStart, mIvSave);
    }

    @Override
    public void onSelect(String newValue, String newValue2, String newValue3) {

    }

    @Override
    public void onEndSelect(String endSelectValue, String endSelectValue2, String endSelectValue3) {
        // wheel types: 15 = interval, 16 = start time, 17 = end time
        switch (mWheelSelectDialog.getWheelType()) {
            case 16:
                // Hour and minute wheel values are joined into the colon-separated string that
                // updateSelectPosition, checkTimeInterval and sendDataToWatch later split on the
                // colon.
                String startTime = endSelectValue + ":" + endSelectValue2;
                mAlertInfo.setStartTime(startTime);
                loadDataToView();
                break;
            case 17:
                String endTime = endSelectValue + ":" + endSelectValue2;
                mAlertInfo.setEndTime(endTime);
                loadDataToView();
                break;
            case 15:
                // The interval wheel holds minute counts as text, so the first column parses
                // straight to an int.
                int perionTime = Integer.parseInt(endSelectValue);
                mAlertInfo.setInterval(perionTime);
                loadDataToView();
                break;
            default:
                break;
        }
    }

    /**
     * Tag put on each week-day cell so clickView can tell those cells apart from the fixed views,
     * which are matched by id.
     */
    final String WEEK_DAY = "week_day";

    @Override
    public void clickView(View view) {
        // A week-day tap flips one bit of the cycle mask. The loop copies every set bit except the
        // tapped one and sets the tapped one only if it was clear. With cycle 5 (days 0 and 2),
        // tapping day 2 gives 1 and tapping day 1 gives 7. Bits at or above the cell count are
        // dropped.
        if (WEEK_DAY.equals(view.getTag())) {
            LogUtil.i(TAG, "点击了星期");
            int index = mLlWeekDay.indexOfChild(view);
            int cycle = 0;
            for (int i = 0; i < mLlWeekDay.getChildCount(); i++) {
                boolean isSelect = (mAlertInfo.getCycle() >> i & 0x1) > 0;
                if (isSelect) {
                    if (index != i) {
                        cycle += 1 << i;
                    }
                } else {
                    if (index == i) {
                        cycle += 1 << i;
                    }

                }
            }
            mAlertInfo.setCycle(cycle);
            loadDataToView();
            return;
        }
        switch (view.getId()) {
            case R.id.iv_title_right_first:
                sendDataToWatch();
                break;
            case R.id.ssv_after:
                showWheelSelectDialog(ConfigUtils.getInActivityIntervals(), Arrays.asList(new String[]{getString(R.string.unit_min)}), null, this);
                mWheelSelectDialog.setWheelType(15);
                mWheelSelectDialog.setDesTitle(R.string.inactivity_after);
                mWheelSelectDialog.setSelectPosition(mAlertInfo.getInterval() + "", 0);
                break;
            case R.id.ssv_end:
                // Both time pickers reuse the same hour and minute lists and differ only in wheel
                // type and title; the type set here decides which field onEndSelect writes.
                showWheelSelectDialog(ConfigUtils.getSleepHours(), ConfigUtils.getSleepMinutes(), null, this);
                mWheelSelectDialog.setWheelType(17);
                mWheelSelectDialog.setDesTitle(R.string.inactivity_end);
                updateSelectPosition(mAlertInfo.getEndTime());
                break;
            case R.id.ssv_start:
                showWheelSelectDialog(ConfigUtils.getSleepHours(), ConfigUtils.getSleepMinutes(), null, this);
                mWheelSelectDialog.setWheelType(16);
                mWheelSelectDialog.setDesTitle(R.string.inactivity_start);
                updateSelectPosition(mAlertInfo.getStartTime());
                break;
        }

    }

    /**
     * Builds one equal-width cell per week-day name, in array order, so each cell's child index
     * matches its bit in the cycle mask; selected days get the primary color and the checked
     * background.
     */
    private void loadWeekDays() {
        // Clearing first keeps repeated calls from stacking duplicate cells.
        mLlWeekDay.removeAllViews();
        String[] weekDays = getResources().getStringArray(R.array.week_days);
        Context context = getActivity();
        int index = 0;
        for (String str : weekDays) {
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, PixeUtils.dip2px(context, 30),
                    1f);
            mLlWeekDay.addView(linearLayout, layoutParams);
            // The listener goes on the container, which is the direct child of mLlWeekDay, so
            // indexOfChild in clickView finds its position.
            setOnclickListener(linearLayout);
            linearLayout.setTag(WEEK_DAY);
            TextView textView = new TextView(context);
            textView.setText(str);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            textView.setGravity(Gravity.CENTER);
            boolean checked = (mAlertInfo.getCycle() >> index & 0x01) > 0;
            if (checked) {
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                textView.setBackgroundResource(R.drawable.week_day_checked_bg);
            } else {
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.drawable.week_day_bg);
            }
            linearLayout.addView(textView, new LinearLayout.LayoutParams(PixeUtils.dip2px(context, 30),
                    PixeUtils.dip2px(context, 30)));
            index++;
        }
    }

    private void loadDataToView() {
        // setChecked does not fire onCheckedChanged when the state is unchanged, so syncing the
        // switch from mAlertInfo does not loop back into it.
        mSwitchAlert.setChecked(mAlertInfo.isOpen());
        // When the alert is off the time and week sections are hidden, but the week cells are
        // still rebuilt below.
        if (mAlertInfo.isOpen()) {
            mLlTime.setVisibility(View.VISIBLE);
            mLlWeek.setVisibility(View.VISIBLE);
            mSsvAfter.setValue(mAlertInfo.getInterval() + " " + getString(R.string.unit_min));
            boolean is24Hour = SharedPreferenceService.isUse24HourFormat();
            mSsvStart.setValue(is24Hour ? mAlertInfo.getStartTime() :
                    DateUtils.get12HoursFormat(mAlertInfo.getStartTime()) + " " +
                            getString(DateUtils.isAmFormat(mAlertInfo.getStartTime()) ? R.string.s_am_lower : R.string.s_pm_lower));
            mSsvEnd.setValue(is24Hour ? mAlertInfo.getEndTime() : DateUtils.get12HoursFormat(mAlertInfo.getEndTime()) +
                    " " +
                    getString(DateUtils.isAmFormat(mAlertInfo.getEndTime()) ? R.string.s_am_lower : R.string.s_pm_lower));
        } else {
            mLlTime.setVisibility(View.GONE);
            mLlWeek.setVisibility(View.GONE);
        }
        loadWeekDays();
    }

    private void getDataFromWatch() {
        if (!BluetoothUtils.checkAllBluetoothState(getActivity())) return;
        // Only these two device types show a loading dialog while reading; for others the view
        // updates silently when the reply arrives.
        if (WatchDeviceFactory.CurrentDeviceType.isW007gaGoNoise() || WatchDeviceFactory.CurrentDeviceType.isW007haGoNoise()) {
            showLoadingDialog();
        }
        mBluetoothCall.getInactivityAlert(this);
    }

    /**
     * timeStr must contain a colon; the hour selects column 0 and the minute column 1.
     */
    private void updateSelectPosition(String timeStr) {
        String[] str = timeStr.split(":");
        mWheelSelectDialog.setSelectPosition(str[0], 0);
        mWheelSelectDialog.setSelectPosition(str[1], 1);
    }

    /**
     * Checks run in order: Bluetooth ready, start differs from end, the window fits the interval,
     * and at least one repeat day when the alert is on. The first failure shows a toast and
     * nothing is sent.
     */
    private void sendDataToWatch() {
        if (!BluetoothUtils.checkAllBluetoothState(getActivity())) return;
        String[] startTimes = mAlertInfo.getStartTime().split(":");
        String[] endTimes = mAlertInfo.getEndTime().split(":");
        if (mAlertInfo.getStartTime().equals(mAlertInfo.getEndTime())) {
            ViewUtils.showToast(R.string.s_start_not_same_end);
            return;
        }
        if (!checkTimeInterval(mAlertInfo.getStartTime(), mAlertInfo.getEndTime(), mAlertInfo.getInterval())) {
            return;
        }
        if (mAlertInfo.getCycle() == 0 && mAlertInfo.isOpen()) {
            ViewUtils.showToast(R.string.sel_repeat_date_tip);
            return;
        }
        showLoadingDialog(false);
        if (WatchDeviceFactory.CurrentDeviceType.isW007gaGoNoise() || WatchDeviceFactory.CurrentDeviceType.isW007haGoNoise()) {
            showLoadingDialog();
        }
        // Open is sent as 1 or 0 and each time as separate hour and minute ints; the outcome
        // arrives in onBluetoothSuccess or onBluetoothFail.
        mBluetoothCall.setInactivityAlert(this, mAlertInfo.isOpen() ? 1 : 0,
                mAlertInfo.getCycle(), mAlertInfo.getInterval(), Integer.parseInt(startTimes[0]), Integer.parseInt(startTimes[1]),
                Integer.parseInt(endTimes[0]), Integer.parseInt(endTimes[1]));

    }

    /**
     * Both times parse onto the same day, so left - right is their signed gap in milliseconds. The
     * check fails when that gap, either way, or the overnight span 24h - start + end is shorter
     * than the interval. With 60 minutes: 10:00 to 10:30 fails (gap -30 min), 22:00 to 06:00
     * passes (gap 16 h, overnight 8 h), 23:30 to 00:10 fails (overnight 40 min). Unparsable input
     * shows a generic failure toast.
     */
    private boolean checkTimeInterval(String startStr, String endStr, int intervalTime) {
        Date start;
        Date end;
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            start = format.parse(startStr);
            end = format.parse(endStr);
            long left = start.getTime();
            long right = end.getTime();
            long baseTime = intervalTime * 60 * 1000;
            if ((left - right < baseTime && left - right > -baseTime) || (24 * 60 * 60 * 1000 - left + right < baseTime)) {
                ViewUtils.showToast(R.string.time_setting_error_tip);
                return false;
            }

        } catch (Exception e) {
            ViewUtils.showToast(R.string.failed);
            return false;
        }
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.switch_alert:
                // Flipping the switch only changes the in-memory flag; nothing reaches the watch
                // until save.
                mAlertInfo.setOpen(b);
                loadDataToView();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBluetoothDisconnect(boolean isBleDisconnected) {
        super.onBluetoothDisconnect(isBleDisconnected);
        // Closes any loading dialog left by a pending read or write, if the fragment is still
        // active.
        if (checkIsActivite()) closeLoadingDialog();
    }

    @Override
    public void onBluetoothSuccess(String deviceType, Object[] value, PVBluetoothCallback.BluetoothCommandType commandType) {
        super.onBluetoothSuccess(deviceType, value, commandType);
        if (!checkIsActivite()) return;
        if (commandType == PVBluetoothCallback.BluetoothCommandType.GET_INACTIVITY_ALERT) {
            LogUtil.i(TAG, "获取久坐提醒成功");
            if (!checkIsActivite()) return;
            closeLoadingDialog();
            // The reply is an int array: open flag, cycle mask, interval, start hour, start
            // minute, end hour, end minute.
            int[] values = (int[]) value[0];
            mAlertInfo.setOpen(values[0] == 1);
            mAlertInfo.setCycle(values[1]);
            mAlertInfo.setInterval(values[2]);
            String startTime = String.format(Locale.getDefault(), "%02d", values[3]) + ":" + String.format(Locale.getDefault(), "%02d", values[4]);
            // A time of 00:00 from the watch is treated as unset and the current value is kept;
            // the end time below follows the same rule.
            if (!startTime.equals("00:00")) {
                mAlertInfo.setStartTime(startTime);
            }
            String endTime = String.format(Locale.getDefault(), "%02d", values[5]) + ":" + String.format(Locale.getDefault(), "%02d", values[6]);
            if (!endTime.equals("00:00")) {
                mAlertInfo.setEndTime(endTime);
            }
            loadDataToView();
        } else if (commandType == PVBluetoothCallback.BluetoothCommandType.SET_INACTIVITY_ALERT) {
            LogUtil.i(TAG, "设置久坐提醒成功");
            // Settings are persisted only after the watch accepts them, then the screen closes.
            SharedPreferenceService.saveInActivityAlertInfo(mAlertInfo);
            closeLoadingDialog();
            ViewUtils.showToastSuccess();
            finishActivity();
        }
    }

    @Override
    public void onBluetoothFail(String deviceType, PVBluetoothCallback.BluetoothCommandType commandType) {
        super.onBluetoothFail(deviceType, commandType);
        if (!checkIsActivite()) return;
        if (commandType == PVBluetoothCallback.BluetoothCommandType.GET_INACTIVITY_ALERT) {
            if (checkIsActivite()) {
                closeLoadingDialog();
                // On a failed read the screen shows the saved or default values.
                loadDataToView();
            }
            LogUtil.i(TAG, "获取久坐提醒失败");
        } else if (commandType == PVBluetoothCallback.BluetoothCommandType.SET_INACTIVITY_ALERT) {
            LogUtil.i(TAG, "设置久坐提醒失败");
            closeLoadingDialog();
            ViewUtils.showToastFailed();
        }
    }
}
