/*
 * Edits one wake-up alarm and sends it to the watch. initData builds mReminderInfo from the
 * passed-in reminder or as a new alarm at the current time, and the week-day row and the wheel
 * dialog then edit its cycle and time. Saving checks Bluetooth, the cycle and clashes with stored
 * alarms, then sends an add or change command, using the Ex variants on S21. The Bluetooth
 * callbacks record the id the watch gives a new alarm, save the label under the watch's alarm id,
 * and finish with RESULT_OK.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.mode.ReminderDB;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.ReminderInfo;
import cn.selnorex.iting.listener.OnWheelSelectListener;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.iting.utils.DateUtils;
import cn.selnorex.iting.utils.PixeUtils;
import cn.selnorex.iting.utils.ToolUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;

import org.xutils.view.annotation.ViewInject;

/**
 * 闹钟编辑：新建（无 extra）或修改（reminder_change_type=1、reminder_info、alarm_label）一个起床闹钟，
 * 发给手表成功后保存标签并 RESULT_OK 返回闹钟列表
 */
public class AlarmEditFragment extends AppBaseFragment implements OnWheelSelectListener {

    /**
     * Tag value that marks a week-day cell, so clickView can tell it apart from the fixed views.
     */
    final String WEEK_DAY = "week_day";

    @ViewInject(R.id.et_alarm_label)
    private EditText mEtAlarmLabel;
    @ViewInject(R.id.ll_week_day)
    private LinearLayout mLlWeekDay;
    @ViewInject(R.id.tv_alarm_time)
    private TextView mTvAlarmTime;
    @ViewInject(R.id.btn_save)
    private Button mBtnSave;

    /**
     * 0 means a new alarm and 1 an edit; initData forces 0 when no reminder was passed.
     */
    private int mChangeType;
    /**
     * The unedited reminder, which the non-S21 change command sends alongside the edited one.
     */
    private ReminderInfo mEditReminderInfo;
    /**
     * The working reminder that the screen edits and the commands send.
     */
    private ReminderInfo mReminderInfo;
    /** 新建闹钟时手表分配的编号（GET_REMINDER_ID） */
    private int mNewDeviceReminderId = -1;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_alarm_edit;
    }

    @Override
    public void initData() {
        Activity activity = getActivity();
        // A detached fragment reads an empty Intent and so falls back to a new alarm.
        Intent intent = activity == null ? new Intent() : activity.getIntent();
        mChangeType = intent.getIntExtra("reminder_change_type", 0);
        // Edit mode needs both the flag and the extra; edits then go to a new ReminderInfo built
        // from the original.
        if (mChangeType == 1 && intent.getSerializableExtra("reminder_info") != null) {
            mEditReminderInfo = (ReminderInfo) intent.getSerializableExtra("reminder_info");
            mReminderInfo = new ReminderInfo(mEditReminderInfo);
        } else {
            mChangeType = 0;
            mReminderInfo = new ReminderInfo();
            // The default time is now in 24-hour HH:mm form, for example 07:05, which is the form
            // split(":") and the wheel rely on.
            mReminderInfo.setTime(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(System.currentTimeMillis()));
        }
        // 起床闹钟（信息类型 2），振动方式固定 7
        mReminderInfo.setType(2);
        mReminderInfo.setShock(7);
    }

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.reminder_wakeup, false);
        Activity activity = getActivity();
        // A missing or empty label falls back to the wake-up string.
        String label = activity == null ? null : activity.getIntent().getStringExtra("alarm_label");
        mEtAlarmLabel.setText(TextUtils.isEmpty(label) ? getString(R.string.reminder_wakeup) : label);
        loadWeekDays();
        showTime();
    }

    @Override
    public void initEvent() {
        setOnclickListener(mTvAlarmTime, mBtnSave);
    }

    private void loadWeekDays() {
        mLlWeekDay.removeAllViews();
        String[] weekDays = getResources().getStringArray(R.array.week_days);
        for (int i = 0; i < weekDays.length; i++) {
            TextView textView = new TextView(getActivity());
            textView.setText(weekDays[i]);
            textView.setGravity(Gravity.CENTER);
            textView.setTag(R.id.view_type, WEEK_DAY);
            // Bit i of the cycle sets the i-th day in week_days order: a cycle of 5 (binary 101)
            // checks days 0 and 2.
            setWeekDayState(textView, ((mReminderInfo.getCycle() >> i) & 1) == 1);
            setOnclickListener(textView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, PixeUtils.dip2px(getActivity(), 30), 1);
            mLlWeekDay.addView(textView, params);
        }
    }

    private void setWeekDayState(TextView textView, boolean checked) {
        // The checked state lives in a view tag that getCycle and clickView read back, so every
        // day view must pass through here before either of them runs.
        textView.setTag(R.id.week_day_state, checked);
        textView.setBackgroundResource(checked ? R.drawable.week_day_checked_bg : R.drawable.week_day_bg);
        textView.setTextColor(checked ? ContextCompat.getColor(getActivity(), R.color.colorPrimary) : Color.WHITE);
    }

    private void showTime() {
        String time = mReminderInfo.getTime();
        // Only the displayed text changes with the format setting; the stored time stays in HH:mm.
        mTvAlarmTime.setText(SharedPreferenceService.isUse24HourFormat() ? time
                : DateUtils.get12HoursFormat(time) + " " + getString(DateUtils.isAmFormat(time) ? R.string.s_am_lower : R.string.s_pm_lower));
    }

    @Override
    public void clickView(View v) {
        // Week-day cells are handled before the id switch, because they have no fixed id.
        if (WEEK_DAY.equals(v.getTag(R.id.view_type))) {
            setWeekDayState((TextView) v, !((Boolean) v.getTag(R.id.week_day_state)));
            ToolUtils.INSTANCE.closeInputMethod(getActivity(), mEtAlarmLabel);
            return;
        }
        switch (v.getId()) {
            case R.id.tv_alarm_time:
                ToolUtils.INSTANCE.closeInputMethod(getActivity(), mEtAlarmLabel);
                // Shows hour and minute columns with no third column; wheel type 18 lets
                // onEndSelect recognise this dialog.
                showWheelSelectDialog(ConfigUtils.getSleepHours(), ConfigUtils.getSleepMinutes(), null, this);
                if (mWheelSelectDialog != null) {
                    mWheelSelectDialog.setDesTitle(R.string.reminder_time);
                    mWheelSelectDialog.setWheelType(18);
                    String[] times = mReminderInfo.getTime().split(":");
                    // Selection matches strings, so the stored hour must appear in the list
                    // exactly as written; otherwise the column stays where it is.
                    mWheelSelectDialog.setSelectPosition(times[0], 0);
                    mWheelSelectDialog.setSelectPosition(times[1], 1);
                }
                break;
            case R.id.btn_save:
                sendDataToWatch();
                break;
        }
    }

    /**
     * Rebuilds the mask from the day views: checked days 1 and 3 give 2 + 8 = 10.
     */
    private int getCycle() {
        int cycle = 0;
        for (int i = 0; i < mLlWeekDay.getChildCount(); i++) {
            if ((Boolean) mLlWeekDay.getChildAt(i).getTag(R.id.week_day_state)) {
                cycle |= 1 << i;
            }
        }
        return cycle;
    }

    /**
     * 同一时间、重复日有重叠的其他闹钟
     */
    private boolean hasSameAlarm() {
        // The time must be in HH:mm form, since both parts are parsed as integers.
        String[] times = mReminderInfo.getTime().split(":");
        int hour = Integer.parseInt(times[0]);
        int min = Integer.parseInt(times[1]);
        for (ReminderDB db : ConfigUtils.getAlarmDBs()) {
            // Skips the alarm's own id so that an edit does not clash with itself; a nonzero
            // checkCycle result counts as an overlap.
            if (db.getHour() == hour && db.getMin() == min && db.getId() != mReminderInfo.getId()
                    && ToolUtils.INSTANCE.checkCycle(db.getCycle(), mReminderInfo.getCycle()) != 0) {
                return true;
            }
        }
        return false;
    }

    private void sendDataToWatch() {
        if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
            return;
        }
        int cycle = getCycle();
        // Saving is blocked with a toast when no day is selected.
        if (cycle == 0) {
            ViewUtils.showToast(R.string.s_time_must_be_set);
            return;
        }
        // Cycle, on-state and empty content are set before the clash check, which reads the new
        // cycle.
        mReminderInfo.setCycle(cycle);
        mReminderInfo.setOpen(true);
        mReminderInfo.setContent("");
        if (hasSameAlarm()) {
            ViewUtils.showToast(R.string.s_there_is_an_alarm_clock_at_the_same_time);
            return;
        }
        // The loading dialog stays until a success, failure or disconnect callback closes it.
        showLoadingDialog(false);
        // S21 uses the Ex commands built by getAlarmExBT; other watches use getReminderBT, and
        // their change command sends both the old and the new reminder.
        boolean isS21 = WatchDeviceFactory.CurrentDeviceType.isS21();
        if (mChangeType == 0) {
            if (isS21) {
                mBluetoothCall.addReminderEx(this, ConfigUtils.getAlarmExBT(mReminderInfo));
            } else {
                mBluetoothCall.addReminder(this, ConfigUtils.getReminderBT(mReminderInfo));
            }
        } else {
            if (isS21) {
                mBluetoothCall.changeReminderEx(this, ConfigUtils.getAlarmExBT(mReminderInfo));
            } else {
                mBluetoothCall.changeReminder(this, ConfigUtils.getReminderBT(mEditReminderInfo), ConfigUtils.getReminderBT(mReminderInfo));
            }
        }
    }

    /**
     * 闹钟标签按手表上的闹钟编号保存（列表用 ConfigUtils.getAlarmLabel 读回）
     */
    private void saveAlarmLabel(int deviceReminderId) {
        // -1, the starting value of mNewDeviceReminderId, skips the save when the watch never
        // reported an id.
        if (deviceReminderId < 0) {
            return;
        }
        // Reads the whole map, adds or replaces this id's trimmed label, and writes the map back.
        HashMap<Integer, String> labels = SharedPreferenceService.getAlarmLabels();
        labels.put(deviceReminderId, mEtAlarmLabel.getText().toString().trim());
        SharedPreferenceService.saveAlarmLabels(labels);
    }

    @Override
    public void onBluetoothSuccess(String address, Object[] values, PVBluetoothCallback.BluetoothCommandType type) {
        super.onBluetoothSuccess(address, values, type);
        // GET_REMINDER_ID only records the new id and then returns; a non-number value leaves the
        // id at -1.
        if (type == PVBluetoothCallback.BluetoothCommandType.GET_REMINDER_ID) {
            if (values != null && values.length > 0 && values[0] instanceof Number) {
                mNewDeviceReminderId = ((Number) values[0]).intValue();
            }
            return;
        }
        if (type != PVBluetoothCallback.BluetoothCommandType.NEW_REMINDER
                && type != PVBluetoothCallback.BluetoothCommandType.CHANGE_REMINDER) {
            return;
        }
        // An edit saves under the existing id and a new alarm under the one reported earlier; this
        // runs before the activity check, so the label is stored even if the page has gone.
        saveAlarmLabel(mChangeType == 1 ? mReminderInfo.getDeviceReminderId() : mNewDeviceReminderId);
        if (!checkIsActivite()) {
            return;
        }
        closeLoadingDialog();
        ViewUtils.showToastSuccess();
        // RESULT_OK is set only on success; failures leave the activity's default result.
        getActivity().setResult(Activity.RESULT_OK);
        finishActivity();
    }

    @Override
    public void onBluetoothFail(String address, PVBluetoothCallback.BluetoothCommandType type) {
        super.onBluetoothFail(address, type);
        if (!checkIsActivite()) {
            return;
        }
        // Failures of the add, change or id commands close the loading dialog and show a toast;
        // other command failures are left to the base class.
        if (type == PVBluetoothCallback.BluetoothCommandType.NEW_REMINDER
                || type == PVBluetoothCallback.BluetoothCommandType.CHANGE_REMINDER
                || type == PVBluetoothCallback.BluetoothCommandType.GET_REMINDER_ID) {
            closeLoadingDialog();
            ViewUtils.showToastFailed();
        }
    }

    @Override
    public void onBluetoothDisconnect(boolean isBluetoothOpen) {
        super.onBluetoothDisconnect(isBluetoothOpen);
        // Any disconnect closes the loading dialog, without a failure toast.
        if (checkIsActivite()) {
            closeLoadingDialog();
        }
    }

    /**
     * Scrolling does nothing; the time is applied only on confirm.
     */
    @Override
    public void onSelect(String value1, String value2, String value3) {
    }

    @Override
    public void onEndSelect(String value1, String value2, String value3) {
        // Only wheel type 18 is handled, and both values are padded to two digits, so "7" and "5"
        // become 07:05.
        if (mWheelSelectDialog != null && mWheelSelectDialog.getWheelType() == 18) {
            mReminderInfo.setTime(String.format(Locale.getDefault(), "%02d", Integer.parseInt(value1)) + ":"
                    + String.format(Locale.getDefault(), "%02d", Integer.parseInt(value2)));
            showTime();
        }
    }
}
