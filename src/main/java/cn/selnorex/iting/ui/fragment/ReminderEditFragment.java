/*
 * Provides the screen for creating or editing one watch reminder. initData reads the change type
 * and reminder from the hosting activity's intent. initView then builds a row of weekday toggles
 * and a grid of reminder types, and wheel dialogs set the time and alert type. On save,
 * sendDataToWatch packs the toggled weekdays into a bit mask, maps the alert label to a shock
 * value, rejects same-time overlaps found in the local reminder list, and sends an add or change
 * command over Bluetooth. The Bluetooth callbacks close the loading dialog, and on success they
 * finish the activity with RESULT_OK.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.mode.ReminderBT;
import cn.selnorex.bluetooth.mode.ReminderExBT;
import cn.selnorex.db.mode.ReminderDB;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.ReminderEditAdpater;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.ReminderInfo;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.listener.OnRecyclerItemClickListener;
import cn.selnorex.iting.listener.OnWheelSelectListener;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.iting.utils.DateUtils;
import cn.selnorex.iting.utils.PixeUtils;
import cn.selnorex.iting.utils.ToolUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.presenter.implement.PDB;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;

import com.vdurmont.emoji.EmojiParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ViewInject;

/**
 * Handles two listener roles: taps on the reminder-type grid arrive in onItemClickListener, and
 * final wheel-dialog choices arrive in onEndSelect.
 */
public class ReminderEditFragment extends AppBaseFragment implements OnRecyclerItemClickListener<ReminderInfo>, OnWheelSelectListener {

    final String TAG = "ReminderEditFragment";
    /**
     * Stored under R.id.view_type on every weekday TextView so clickView can recognise a weekday
     * toggle before it switches on the view id.
     */
    final String WEEK_DAY = "week_day";
    //重复周期
    @ViewInject(R.id.ll_week_day)
    private LinearLayout mLlWeekDay;
    //提醒标题
    @ViewInject(R.id.et_reminder_title)
    private TextView mEtReminderTitle;
    @ViewInject(R.id.tv_reminder_time)
    private TextView mTvReminderTime;
    //提醒类型
    @ViewInject(R.id.tv_alert_type)
    private TextView mTvAlertType;
    @ViewInject(R.id.btn_save)
    private Button mBtnSave;
    @ViewInject(R.id.rv_reminder)
    private RecyclerView mRvReminder;
    private ReminderEditAdpater mEditAdapter;
    //闹钟时间
    private String mRemindTime = "";
    //当前编辑的提醒
    private ReminderInfo mReminderInfo;
    //修改闹钟时对应的要修改的那个值
    private ReminderInfo mEditReminderInfo;
    //更改的类型，0为新建，1为修改
    private int mChangeType;
    //是否选择了安全提醒
    private boolean mIsSelectWakeup = false;
    /**
     * Keeps the typed text of a type 8 reminder while the user switches to another type, so it can
     * be restored on switching back.
     */
    private String mCustomContent = "";//只用作单纯切换提醒类型保存buffer使用


    @Override
    public void initView() {
        // Order matters: loadDataToView creates mEditAdapter, which updateReminder and later
        // initEvent use, and all of these read mReminderInfo and mChangeType set by initData.
        showBackIcon();
        setTitle(R.string.reminder, false);
        loadDataToView();
        initReminderShow();
        updateReminder();
    }


    @Override
    public void initData() {
        PSP.INSTANCE.setReminderProtocol(3);
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            // A missing extra gives 0, so the screen opens as a new reminder.
            mChangeType = intent.getIntExtra("reminder_change_type", 0);//默认为新建
            if (mChangeType == 1) {
                //修改提醒
                mEditReminderInfo = (ReminderInfo) intent.getSerializableExtra("reminder_info");
                // Edits go to this copy while mEditReminderInfo stays the source of the original
                // values for the change command.
                mReminderInfo = new ReminderInfo(mEditReminderInfo);//复制一份
                // A stored type of 2 starts the screen in wakeup mode, which affects the alert
                // list and the saved shock.
                if (mReminderInfo.getType() == 2) {
                    mIsSelectWakeup = true;
                }
            } else {
                //创建新提醒
                mReminderInfo = new ReminderInfo();
            }
            mRemindTime = mReminderInfo.getTime();
        }

    }

    /**
     * New reminders take the current time. Edited ones show their stored time, as plain HH:mm in
     * 24-hour mode or as DateUtils' 12-hour text plus an am/pm suffix chosen by
     * DateUtils.isAmFormat.
     */
    private void initReminderShow() {
        boolean is24HourFormat = SharedPreferenceService.isUse24HourFormat();
        if (mChangeType == 0) {
            // "HH:mm" yields a zero-padded 24-hour time such as 09:07, the same shape onEndSelect
            // builds and the split(":") parsing elsewhere expects.
            String format = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(System.currentTimeMillis());
            mReminderInfo.setTime(format);
            mRemindTime = format;
            mTvReminderTime.setText(is24HourFormat ? mReminderInfo.getTime() : DateUtils.get12HoursFormat(mReminderInfo.getTime()) + " " + getString(DateUtils.isAmFormat(mReminderInfo.getTime()) ? R.string.s_am_lower : R.string.s_pm_lower));
            mTvAlertType.setText(R.string.s_vibration);
        } else {
            mTvReminderTime.setText(is24HourFormat ? mReminderInfo.getTime() : DateUtils.get12HoursFormat(mReminderInfo.getTime()) + " " + getString(DateUtils.isAmFormat(mReminderInfo.getTime()) ? R.string.s_am_lower : R.string.s_pm_lower));
            // Wakeup mode shows the description for alert type 2; otherwise the stored shock value
            // picks the description.
            if (mIsSelectWakeup) {
                mTvAlertType.setText(AppUtils.getReminderAlertTypeDes(2));
            } else {
                mTvAlertType.setText(AppUtils.getReminderAlertTypeDes(mReminderInfo.getShock()));
            }

        }
    }

    @Override
    public void initEvent() {
        setOnclickListener(mBtnSave, mTvAlertType, mTvReminderTime);
        mEditAdapter.setOnItemClickListener(this);
    }

    @Override
    public void clickView(View v) {
        // Weekday toggles are handled first and return early. Each flips the Boolean under
        // R.id.week_day_state along with its background and text colour, and sendDataToWatch later
        // reads that same Boolean.
        Object tag = v.getTag(R.id.view_type);
        if (WEEK_DAY.equals(tag)) {
            LogUtil.i(TAG, "提醒日期");
            // Never null for weekday views, because loadWeekDays stores a Boolean on each one.
            Boolean tag1 = (Boolean) v.getTag(R.id.week_day_state);
            if (!tag1) {
                v.setBackgroundResource(R.drawable.week_day_checked_bg);
                v.setTag(R.id.week_day_state, true);
                ((TextView) v).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            } else {
                v.setBackgroundResource(R.drawable.week_day_bg);
                v.setTag(R.id.week_day_state, false);
                ((TextView) v).setTextColor(Color.WHITE);
            }
            ToolUtils.INSTANCE.closeInputMethod(getActivity(), mEtReminderTitle);
            return;
        }

        switch (v.getId()) {
            //闹钟类型
            case R.id.tv_alert_type:
                // The offered labels depend on mIsSelectWakeup; wheel type 19 is what routes the
                // chosen label to mTvAlertType in onEndSelect.
                showWheelSelectDialog(ConfigUtils.getReminderAlertTypes(getActivity(),mIsSelectWakeup), null, null, this);
                mWheelSelectDialog.setDesTitle(R.string.reminder_alert_type);
                mWheelSelectDialog.setWheelType(19);
                // Preselects the wheel on the label currently shown, so the user starts from the
                // present choice.
                mWheelSelectDialog.setSelectPosition(mTvAlertType.getText().toString(), 0);
                ToolUtils.INSTANCE.closeInputMethod(getActivity(), mEtReminderTitle);
                break;
            //闹钟时间
            case R.id.tv_reminder_time:
                showWheelSelectDialog(ConfigUtils.getSleepHours(), ConfigUtils.getSleepMinutes(), null, this);
                mWheelSelectDialog.setDesTitle(R.string.reminder_time);
                // Wheel type 18 routes the hour and minute result to the time branch of
                // onEndSelect.
                mWheelSelectDialog.setWheelType(18);
                updateSelectTimePosition(mReminderInfo.getTime());
                ToolUtils.INSTANCE.closeInputMethod(getActivity(), mEtReminderTitle);
                break;
            case R.id.btn_save:
                sendDataToWatch();
                break;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_reminder;
    }

    private void loadDataToView() {
        loadWeekDays();
        // Five columns per row in the reminder-type grid.
        mRvReminder.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        // The ConfigUtils list is a fallback, replaced by the bound device's own list whenever the
        // factory returns a device.
        List<ReminderInfo> reminderInfos = ConfigUtils.getReminderInfos();
        IWatchDevice wd = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        if (wd != null) {
            reminderInfos = wd.getReminderInfos();
        }
        mEditAdapter = new ReminderEditAdpater(getActivity(), reminderInfos);
        // This listener is registered through setOnRecyclerItemClickListener and is separate from
        // the one set in initEvent, which delivers taps to this fragment's onItemClickListener.
        // Position 2 turns on wakeup mode and sets the alert label; any other position only clears
        // the flag and leaves the label as it is.
        mEditAdapter.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position, Object obj) {
                LogUtil.w(TAG, "点击的是： " + position);
                if (position == 2) {
                    mIsSelectWakeup = true;
                    mTvAlertType.setText(R.string.reminder_vibration);
                } else {
                    mIsSelectWakeup = false;
                }
                ToolUtils.INSTANCE.closeInputMethod(getActivity(), mEtReminderTitle);
            }
        });
        mRvReminder.setAdapter(mEditAdapter);
    }

    /**
     * Expects "HH:mm"; a time without a colon would make times[1] throw.
     */
    private void updateSelectTimePosition(String time) {
        String[] times = time.split(":");
        mWheelSelectDialog.setSelectPosition(times[0], 0);
        mWheelSelectDialog.setSelectPosition(times[1], 1);
    }

    /**
     * Builds one equal-width cell per entry of R.array.week_days, and the entry's index i is its
     * bit in the cycle mask. In edit mode bit i of the stored cycle decides the initial state; for
     * example, cycle 5 (binary 101) checks the first and third entries.
     */
    private void loadWeekDays() {
        mLlWeekDay.removeAllViews();
        String[] weekDays = getResources().getStringArray(R.array.week_days);
        final FragmentActivity activity = getActivity();
        int i = 0;
        Boolean defaultState = false;
        for (String day : weekDays) {
            final LinearLayout relativeLayout = new LinearLayout(activity);
            relativeLayout.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 makes the cells share the row equally, each 30dp high.
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(0, PixeUtils.dip2px(activity, 30), 1);
            mLlWeekDay.addView(relativeLayout, params);
            final TextView textView = new TextView(activity);
            textView.setText(day);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setGravity(Gravity.CENTER);
            setOnclickListener(textView);
            textView.setTag(R.id.view_type, WEEK_DAY);
            if (mChangeType == 0) {
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.drawable.week_day_bg);
                textView.setTag(R.id.week_day_state, defaultState);
            } else {
                int cycle = mReminderInfo.getCycle();
                int i1 = cycle >> i;
                if ((i1 & 1) == 1) {
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    textView.setBackgroundResource(R.drawable.week_day_checked_bg);
                    textView.setTag(R.id.week_day_state, true);
                } else {
                    textView.setTextColor(Color.WHITE);
                    textView.setBackgroundResource(R.drawable.week_day_bg);
                    textView.setTag(R.id.week_day_state, defaultState);
                }
            }
            // The day label itself is a 30dp square centred in its cell.
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(PixeUtils.dip2px(activity, 30), PixeUtils.dip2px(activity, 30));
            relativeLayout.addView(textView, layoutParams);
            i++;
        }
    }

    /**
     * Validates in order (Bluetooth state, at least one day, a known alert label, then for type 8
     * non-empty emoji-free content, and no overlap) and only then shows the loading dialog and
     * sends.
     */
    private void sendDataToWatch() {
        if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
            return;
        }

        //--------处理提醒周期------------
        int cycle = 0;
        // Rebuilds the mask with the same bit order loadWeekDays decodes. For example, first and
        // seventh cells checked gives 1 + 64 = 65.
        for (int i = 0; i < mLlWeekDay.getChildCount(); i++) {
            ViewGroup layout = (ViewGroup) mLlWeekDay.getChildAt(i);
            TextView tv = (TextView) layout.getChildAt(0);
            Boolean tag = (Boolean) tv.getTag(R.id.week_day_state);
            if (tag) {
                cycle += 1 << i;
            }
        }
        // A reminder with no day selected is refused.
        if (cycle == 0) {
            ViewUtils.showToast(R.string.s_time_must_be_set);
            return;
        }
        //--------处理提醒类型-----------
        List<String> reminderAlertTypes = ConfigUtils.getReminderAlertTypes(getActivity(),mIsSelectWakeup);
        // The label's position in the same list the wheel was built from is also used to index
        // getReminderShockTypes, so the two lists must line up by position.
        int indexOf = reminderAlertTypes.indexOf(mTvAlertType.getText().toString());
        if (indexOf < 0) {
            ViewUtils.showToast(R.string.sel_reminder_alert_type);
            return;
        }
        List<Integer> reminderShockTypes = ConfigUtils.getReminderShockTypes();
        // Wakeup mode overrides whatever the label mapped to.
        int shock = reminderShockTypes.get(indexOf);
        //--------处理个人提醒内容-----------
        shock = mIsSelectWakeup ? 7 : shock;


        // Keeping the original id lets the overlap check skip the reminder being edited.
        if (mChangeType == 1 && mEditReminderInfo != null) {
            mReminderInfo.setId(mEditReminderInfo.getId());
        }
        mReminderInfo.setTime(mRemindTime);
        mReminderInfo.setOpen(true);
        mReminderInfo.setCycle(cycle);
        mReminderInfo.setShock(shock);
        // Type 8 carries user-written content. Comparing the text with EmojiParser.removeAllEmojis
        // detects any emoji, because the two strings differ only if something was removed.
        if (mReminderInfo.getType() == 8) {
            String title = mEtReminderTitle.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                ViewUtils.showToast(R.string.s_personal_reminder_content_empty);
                return;
            }
            if (!title.equals(EmojiParser.removeAllEmojis(title))) {
                ViewUtils.showToast(R.string.s_can_not_contain_emoji);
                return;
            }
            mReminderInfo.setContent(title);
        } else {
            mReminderInfo.setContent("");
        }
        int repeatReminderType;
        // A match means a stored reminder shares the hour, minute and at least one day. On S21 a
        // clash with a type 4 reminder gets a separate message; either way nothing is sent.
        if ((repeatReminderType = getRepeatReminderType()) > -1) {
            if (WatchDeviceFactory.CurrentDeviceType.isS21()) {
                if (repeatReminderType != 4) {
                    ViewUtils.showToast(R.string.s_set_repeatedly);
                } else {
                    ViewUtils.showToast(R.string.s_there_is_an_alarm_clock_at_the_same_time);
                }
            } else {
                ViewUtils.showToast(R.string.s_set_repeatedly);
            }
            return;
        }
        // Shown only after every check passes; each Bluetooth callback path closes it.
        showLoadingDialog(false);
        ReminderBT reminderBT = ConfigUtils.getReminderBT(mReminderInfo);
        WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        //-------新建或编辑提醒--------
        if (mChangeType == 0) {
            //新建提醒
            if (WatchDeviceFactory.CurrentDeviceType.isS21()) {
                // S21 devices use the extended command form for both add and change.
                ReminderExBT reminderExBT = ConfigUtils.getReminderExBT(mReminderInfo);
                LogUtil.i(TAG, "准备新建的提醒： " + reminderExBT.toString());
                mBluetoothCall.addReminderEx(this, reminderExBT);
            } else {
                mBluetoothCall.addReminder(this, reminderBT);
            }
        } else {
            //修改提醒
            if (WatchDeviceFactory.CurrentDeviceType.isS21()) {
                ReminderExBT reminderExBT = ConfigUtils.getReminderExBT(mReminderInfo);
                mBluetoothCall.changeReminderEx(this, reminderExBT);
            } else {
                // Non-S21 change sends both the original values and the edited values.
                ReminderBT reminderBT1 = ConfigUtils.getReminderBT(mEditReminderInfo);
                mBluetoothCall.changeReminder(this, reminderBT1, reminderBT);
            }
        }
    }

    /**
     * On S21 devices reminders of type 4 are left out of the stored list; other devices get the
     * full list.
     */
    private List<ReminderDB> getAndFilterRemindDBs() {
        List<ReminderDB> reminderListDB;
        if (!WatchDeviceFactory.CurrentDeviceType.isS21()) {
            reminderListDB = PDB.INSTANCE.getReminderList();
        } else {
            reminderListDB = new ArrayList<>();
            List<ReminderDB> allReminderListDB = PDB.INSTANCE.getReminderList();
            for (ReminderDB db : allReminderListDB
                    ) {
                if (db.getType() != 4) {
                    reminderListDB.add(db);
                }
            }
        }
        return reminderListDB;
    }

    /**
     * 检查当前设置的时间是否已经从列表中存在了
     *
     * @return -1没有重复，否则为对应闹钟的周期
     */
    private int getRepeatReminderCycle() {

        List<ReminderDB> reminderListDB = PDB.INSTANCE.getReminderList();

        // Parsing to integers lets "09:05" match a stored hour of 9 and minute of 5. The first
        // stored reminder matching day overlap, hour, minute and a different id decides the
        // result.
        String time = mReminderInfo.getTime();
        String[] times = time.split(":");
        int hour = Integer.parseInt(times[0]);
        int min = Integer.parseInt(times[1]);
        for (ReminderDB db : reminderListDB) {
            //同一个时间，周期重复
            if (ToolUtils.INSTANCE.checkCycle(db.getCycle(), mReminderInfo.getCycle()) != 0
                    && db.getHour() == hour && db.getMin() == min
                    && db.getId() != mReminderInfo.getId()) {
                return db.getCycle();
            }
        }
        return -1;
    }

    /**
     * 检查当前设置的时间是否已经从列表中存在了
     *
     * @return -1没有重复，否则为对应提醒的类型
     */
    private int getRepeatReminderType() {

        List<ReminderDB> reminderListDB = PDB.INSTANCE.getReminderList();

        String time = mReminderInfo.getTime();
        String[] times = time.split(":");
        int hour = Integer.parseInt(times[0]);
        int min = Integer.parseInt(times[1]);
        for (ReminderDB db : reminderListDB) {
            //同一个时间，周期重复
            if (ToolUtils.INSTANCE.checkCycle(db.getCycle(), mReminderInfo.getCycle()) != 0
                    && db.getHour() == hour && db.getMin() == min
                    && db.getId() != mReminderInfo.getId()) {
                return db.getType();
            }
        }
        return -1;
    }

    /**
     * Shows custom content for type 8 when present and the title otherwise. It marks the current
     * reminder in the grid and makes the title field editable only for type 8.
     */
    private void updateReminder() {
        ToolUtils.INSTANCE.closeInputMethod(getActivity(), mEtReminderTitle);
        if ((mReminderInfo.getType() == 8) && !TextUtils.isEmpty(mReminderInfo.getContent())) {
            mEtReminderTitle.setText(mReminderInfo.getContent());
        } else {
            mEtReminderTitle.setText(mReminderInfo.getTitle());
        }
        mEditAdapter.setSelectReminderInfo(mReminderInfo);

        if (mReminderInfo.getType() == 8) {
            mEtReminderTitle.setFocusable(true);
            mEtReminderTitle.setFocusableInTouchMode(true);
        } else {
            mEtReminderTitle.setFocusable(false);
        }
    }

    /**
     * 选择提醒类型
     */
    @Override
    public void onItemClickListener(View v, int position, ReminderInfo obj) {
        //只在新建或修改时处理
        if (mChangeType != 0 && mChangeType != 1) {
            return;
        }
        //如果点的是和现在一样的类型，则return
        if (obj.getType() == mReminderInfo.getType()) {
            return;
        }
        // Saved before the swap because the tapped object does not carry this device-side id.
        int deviceReminderId = mReminderInfo.getDeviceReminderId();
        if (mReminderInfo.getType() == 8) {
            mCustomContent = mEtReminderTitle.getText().toString().trim();
        }
        // The tapped object itself becomes the current reminder, so the setters below change that
        // object rather than a copy.
        mReminderInfo = obj;
        mReminderInfo.setDeviceReminderId(deviceReminderId);
        mReminderInfo.setTime(mRemindTime);
        // Restores previously typed content, e.g. "Drink water" typed for type 8, kept while
        // another type was chosen, comes back when type 8 is tapped again.
        if (mReminderInfo.getType() == 8 && !TextUtils.isEmpty(mCustomContent)) {
            mReminderInfo.setContent(mCustomContent);
        }
        updateReminder();
    }

    /**
     * Ignored once checkIsActivite() is false. Add and change successes close the dialog, report
     * RESULT_OK and finish; a reminder-id reply is only logged.
     */
    @Override
    public void onBluetoothSuccess(String address, Object[] values, PVBluetoothCallback.BluetoothCommandType type) {
        super.onBluetoothSuccess(address, values, type);
        if (!checkIsActivite()) {
            return;
        }
        if (type == PVBluetoothCallback.BluetoothCommandType.NEW_REMINDER) {
            LogUtil.i(TAG, "新建提醒成功");
            closeLoadingDialog();
            ViewUtils.showToastSuccess();
            getActivity().setResult(Activity.RESULT_OK);
            finishActivity();
        } else if (type == PVBluetoothCallback.BluetoothCommandType.CHANGE_REMINDER) {
            LogUtil.i(TAG, "改变提醒成功");
            closeLoadingDialog();
            ViewUtils.showToastSuccess();
            getActivity().setResult(Activity.RESULT_OK);
            finishActivity();
        } else if (type == PVBluetoothCallback.BluetoothCommandType.GET_REMINDER_ID) {
            LogUtil.i(TAG, "获取设备空闲提醒ID成功");
        }
    }

    /**
     * Each listed failure closes the dialog and shows a failure toast; the screen stays open so
     * the user can save again.
     */
    @Override
    public void onBluetoothFail(String address, PVBluetoothCallback.BluetoothCommandType type) {
        super.onBluetoothFail(address, type);
        if (!checkIsActivite()) {
            return;
        }
        if (type == PVBluetoothCallback.BluetoothCommandType.NEW_REMINDER) {
            LogUtil.i(TAG, "新建提醒失败");
            closeLoadingDialog();
            ViewUtils.showToastFailed();

        } else if (type == PVBluetoothCallback.BluetoothCommandType.CHANGE_REMINDER) {
            LogUtil.i(TAG, "改变提醒失败");
            closeLoadingDialog();
            ViewUtils.showToastFailed();
        } else if (type == PVBluetoothCallback.BluetoothCommandType.GET_REMINDER_ID) {
            LogUtil.i(TAG, "获取设备空闲提醒ID失败");
            closeLoadingDialog();
            ViewUtils.showToastFailed();
        }

    }

    /**
     * Closes the loading dialog so the screen is not left blocked after a disconnect.
     */
    @Override
    public void onBluetoothDisconnect(boolean connectState) {
        super.onBluetoothDisconnect(connectState);
        if (!checkIsActivite()) {
            return;
        }
        closeLoadingDialog();
    }


    /**
     * The wheel type set when the dialog was opened decides which field receives the values.
     */
    @Override
    public void onEndSelect(String value1, String value2, String value3) {
        int wheelType = mWheelSelectDialog.getWheelType();
        switch (wheelType) {
            case 19:
                mTvAlertType.setText(value1);
                break;
            case 18:
                boolean is24HourFormat = SharedPreferenceService.isUse24HourFormat();
                // Pads both parts to two digits, e.g. "7" and "5" become "07:05", keeping the
                // HH:mm shape used for display, parsing and sending.
                String time = (String.format(Locale.getDefault(), "%02d", Integer.parseInt(value1)) + ":" + String.format(Locale.getDefault(), "%02d", Integer.parseInt(value2)));
                mTvReminderTime.setText(is24HourFormat ? time : DateUtils.get12HoursFormat(time) + " " + getString(DateUtils.isAmFormat(time) ? R.string.s_am_lower : R.string.s_pm_lower));
                mRemindTime = time;
                mReminderInfo.setTime(time);
                break;
        }
    }

    /**
     * Intermediate wheel movement is ignored; only the final choice in onEndSelect is applied.
     */
    @Override
    public void onSelect(String value1, String value2, String value3) {

    }
}
