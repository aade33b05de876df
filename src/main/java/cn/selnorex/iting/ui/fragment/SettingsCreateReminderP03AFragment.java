/*
 * Builds the screen that creates a reminder or, when launched with a nonzero "reminder_id" extra,
 * changes or deletes an existing one. initData loads the stored reminders and sets up two records:
 * newReminderDB, which the date, time and repeat dialogs and the title field write to, and
 * oldReminderDB, the stored record used for the starting labels and for deletion. The title-bar
 * save icon checks that the form is complete and not a duplicate, then sends an add or change
 * command over Bluetooth. The bottom button sends add in create mode and delete in edit mode. The
 * Bluetooth callbacks close the loading dialog, and on success they leave the screen; initData has
 * to run before any click handler, because every handler reads newReminderDB.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.mode.ReminderDB;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.ListViewItem;
import cn.selnorex.iting.dialog.DateChoiceDialog;
import cn.selnorex.iting.dialog.DialogSetTime;
import cn.selnorex.iting.dialog.DialogSingleChoice;
import cn.selnorex.iting.filter.InputFilterEmojiExclude;
import cn.selnorex.iting.listener.OnClickListener;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.util.calendar.CalendarUtilHelper;
import cn.selnorex.iting.utils.DateUtils;
import cn.selnorex.util.time.TimeFormatter;
import cn.selnorex.iting.utils.UIUtil;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.view.CustomTextView;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.ModeConvertUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class SettingsCreateReminderP03AFragment extends AppBaseFragment {
    private static final String TAG = "SettingsCreateReminderP03AFragment";

    @ViewInject(R.id.btn_createReminder)
    Button card_create;

    @ViewInject(R.id.et_settingsCreateReminder_title)
    EditText et_title;
    @ViewInject(R.id.tv_settingsCreateReminder_date)
    TextView tv_date;
    @ViewInject(R.id.tv_settingsCreateReminder_date_add)
    CustomTextView tv_date_add;
    @ViewInject(R.id.tv_settingsCreateReminder_date_line)
    CustomTextView tv_date_line;
    @ViewInject(R.id.tv_settingsCreateReminder_time)
    TextView tv_time;
    @ViewInject(R.id.tv_settingsCreateReminder_time_add)
    CustomTextView tv_time_add;

    @ViewInject(R.id.tv_settingsCreateReminder_su)
    CustomTextView tv_su;
    @ViewInject(R.id.tv_settingsCreateReminder_m)
    CustomTextView tv_m;
    @ViewInject(R.id.tv_settingsCreateReminder_tu)
    CustomTextView tv_tu;
    @ViewInject(R.id.tv_settingsCreateReminder_w)
    CustomTextView tv_w;
    @ViewInject(R.id.tv_settingsCreateReminder_th)
    CustomTextView tv_th;
    @ViewInject(R.id.tv_settingsCreateReminder_f)
    CustomTextView tv_f;
    @ViewInject(R.id.tv_settingsCreateReminder_sa)
    CustomTextView tv_sa;


    @ViewInject(R.id.tv_settingsCreateReminder_repeat)
    TextView tv_repeat;
    @ViewInject(R.id.tv_settingsCreateReminder_repeat_add)
    CustomTextView tv_repeat_add;
    @ViewInject(R.id.tv_settingsCreateReminder_repeat_line)
    CustomTextView tv_repeat_line;

    /**
     * Zero means create mode; any other value is the id of the stored reminder being edited, as
     * isEditAction decides.
     */
    private int reminderId;
    /**
     * Snapshot of the stored reminders taken in initData, which checkCycleIsOk scans for
     * duplicates.
     */
    private List<ReminderDB> currentReminderDBList;
    /**
     * Built on the first opening of the repeat dialog and reused after that.
     */
    private ArrayList<ListViewItem> repeatList;

    /**
     * Holds 101 year strings, from 50 years before the current year to 50 years after it, and is
     * filled only once in initData.
     */
    private List<String> yearList;
    /**
     * Working record that the dialogs and the title write to; it is converted to the Bluetooth
     * form on add or change.
     */
    private ReminderDB newReminderDB;
    /**
     * Null in create mode; in edit mode it is the stored record, used for the starting labels and
     * for the delete command.
     */
    private ReminderDB oldReminderDB;
    private boolean is24HourFormat;
    /**
     * Last title that fit within 48 bytes; it is restored when an edit goes past the limit.
     */
    private String lastTitle;

    private void setDate() {
        // Date fields still at 0 fall back to today. The stored month is 1-based and Calendar's
        // month is 0-based, so a stored 3 (March) is passed as 2, while the fallback uses
        // Calendar.MONTH as it is.
        long currentTimeStamp = CalendarUtilHelper.getTimeStamp(
                newReminderDB.getYear() == 0 ? Calendar.getInstance().get(Calendar.YEAR) : newReminderDB.getYear(),
                newReminderDB.getMonth() == 0 ? Calendar.getInstance().get(Calendar.MONTH) : newReminderDB.getMonth() - 1,
                newReminderDB.getDay() == 0 ? Calendar.getInstance().get(Calendar.DATE) : newReminderDB.getDay());
        final DateChoiceDialog dateChoiceDialog = new DateChoiceDialog();
        dateChoiceDialog.setDate(currentTimeStamp);
        // On confirm, the picked date is written back with 1 added to the month, mirroring the
        // subtraction above, and the label leaves its placeholder text.
        dateChoiceDialog.setPositiveButtonClickListener(() -> {
            long timeStamp = dateChoiceDialog.getTimeStamp();
            newReminderDB.setYear(CalendarUtilHelper.getYear(timeStamp));
            newReminderDB.setMonth(CalendarUtilHelper.getMonth(timeStamp) + 1);
            newReminderDB.setDay(CalendarUtilHelper.getDay(timeStamp));
            String dateStr = TimeFormatter.formatString(getString(R.string.s_time_format_yyyy_mm_dd), timeStamp);
            tv_date.setText(dateStr);
            tv_date.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorText));
        });
        dateChoiceDialog.show(getActivity().getSupportFragmentManager());
    }

    private void setTime() {
        // Date parts fall back as in setDate. An hour or minute that is not positive is treated as
        // unset and replaced by the current clock value, and seconds are fixed at 0.
        long setTime = CalendarUtilHelper.getTimeStamp(
                newReminderDB.getYear() == 0 ? Calendar.getInstance().get(Calendar.YEAR) : newReminderDB.getYear(),
                newReminderDB.getMonth() == 0 ? Calendar.getInstance().get(Calendar.MONTH) : newReminderDB.getMonth() - 1,
                newReminderDB.getDay() == 0 ? Calendar.getInstance().get(Calendar.DATE) : newReminderDB.getDay(),
                newReminderDB.getHour() > 0 ? newReminderDB.getHour() : Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                newReminderDB.getMin() > 0 ? newReminderDB.getMin() : Calendar.getInstance().get(Calendar.MINUTE),
                0);
        final DialogSetTime dialogSetTime = new DialogSetTime();
        dialogSetTime.setTime(setTime);
        dialogSetTime.setPositiveButtonClickListener(() -> {
            long timeStamp = dialogSetTime.getTimeStamp();
            newReminderDB.setHour(CalendarUtilHelper.getHour(timeStamp));
            newReminderDB.setMin(CalendarUtilHelper.getMin(timeStamp));
            // Uses the 24-hour preference read once in initData: zero-padded hour and minute
            // joined by a colon, or otherwise DateUtils' 12-hour form.
            String timeStr = is24HourFormat ?
                    DateUtils.addZero(newReminderDB.getHour()) + ":" + DateUtils.addZero(newReminderDB.getMin()) :
                    DateUtils.getTimeFormat(newReminderDB.getHour(), newReminderDB.getMin(), true);

            tv_time.setText(timeStr);
            tv_time.setTextColor(UIUtil.getColor(R.color.colorText));
            updateButtonBackground();
        });
        dialogSetTime.show(getActivity().getSupportFragmentManager());
    }

    private void setRepeat() {
        if (repeatList == null)
            repeatList = new ArrayList<>();
        if (repeatList.size() == 0) {
            // The five rows at positions 0 to 4 line up with repeat types 0 to 4 (never, daily,
            // weekly, monthly, yearly), the same order getChoicePosition and initData rely on.
            repeatList.add(new ListViewItem(R.string.s_never).showRadio(true, true));
            repeatList.add(new ListViewItem(R.string.s_everyday).showRadio(true, true));
            repeatList.add(new ListViewItem(R.string.s_every_week).showRadio(true, false));
            repeatList.add(new ListViewItem(R.string.s_every_month).showRadio(true, false));
            repeatList.add(new ListViewItem(R.string.s_every_year).showRadio(true, false));
        }


        // The dialog opens on the row for the current repeat type; on OK it passes back the row
        // position and the row's label text.
        DialogSingleChoice.newInstance(repeatList)
                .setTitle(R.string.s_repeat)
                .setStartPosition(getChoicePosition(newReminderDB))
                .setOkListener(new OnClickListener() {
                    @Override
                    public void onClick(Object[] objs) {
                        int position = (int) objs[0];//data's position
                        // Replacing the s_repeat placeholder with the chosen label is what lets
                        // checkIsOk accept the repeat field.
                        tv_repeat.setText((String) objs[1]);
                        tv_repeat.setTextColor(ContextCompat.getColor(SettingsCreateReminderP03AFragment.this.getActivity(), R.color.colorText));
                        int repeatType = 0x00;


                        // Maps the position one to one onto the repeat type; an unexpected
                        // position leaves type 0 (never).
                        switch (position) {
                            case 0:// 从不
                                repeatType = 0;
                                break;
                            case 1://每天
                                repeatType = 1;
                                break;
                            case 2://每周
                                repeatType = 2;
                                break;
                            case 3://每月
                                repeatType = 3;
                                break;
                            case 4://每年
                                repeatType = 4;
                                break;
                        }

                        newReminderDB.setRepeatType(repeatType);
                        // The repeat value is reset to 0 on every choice, and checkCycleIsOk
                        // compares it as well.
                        newReminderDB.setRepeatValue(0);

                        updateButtonBackground();

                    }
                }).show(getActivity().getSupportFragmentManager(), "");
    }

    /**
     * The bottom button. In edit mode it deletes the old reminder on the device without validating
     * the form; in create mode it validates, checks Bluetooth, rejects duplicates and then adds.
     * The outcome arrives in onBluetoothSuccess or onBluetoothFail.
     */
    private void createReminder() {
        if (isEditAction(reminderId)) {//删除提醒操作
            if (!BluetoothUtils.checkAllBluetoothState(getActivity()))
                return;
            showLoadingDialog();
            // The delete uses oldReminderDB, whose type and check flag initData set to match the
            // new record.
            mBluetoothCall.deleteReminderEx(SettingsCreateReminderP03AFragment.this, ModeConvertUtil.reminderDBToReminderExBT(oldReminderDB));
        } else {
            // checkIsOk also copies the title into newReminderDB, so it must run before
            // checkCycleIsOk compares content.
            if (!checkIsOk())
                return;//检查不ok 直接返回
            if (!BluetoothUtils.checkAllBluetoothState(getActivity())) return;
            if (!checkCycleIsOk()) {//判断是否存在相同的提醒
                ViewUtils.showToast(R.string.s_remind_same);
                return;
            }
            showLoadingDialog();
            mBluetoothCall.addReminderEx(SettingsCreateReminderP03AFragment.this, ModeConvertUtil.reminderDBToReminderExBT(newReminderDB));

        }
    }

    /**
     * Routes clicks: the date, time and repeat rows and their add icons open dialogs, the bottom
     * button goes to createReminder, and the title-bar save icon goes to goSave.
     */
    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.btn_createReminder:
                createReminder();
                break;
            case R.id.iv_title_right_first:
                goSave();
                break;
            case R.id.tv_settingsCreateReminder_date_add:
            case R.id.tv_settingsCreateReminder_date:
                setDate();
                break;
            case R.id.tv_settingsCreateReminder_time_add:
            case R.id.tv_settingsCreateReminder_time:
                setTime();
                break;
            case R.id.tv_settingsCreateReminder_repeat_add:
            case R.id.tv_settingsCreateReminder_repeat:
                setRepeat();
                break;
        }
    }

    @Override
    public void initData() {
        // All setup is inside one try block, so any exception stops the remaining steps and is
        // only printed, which can leave fields and labels partly set.
        try {
            // Read once, so a change to the format setting while this screen is open is not
            // reflected.
            is24HourFormat = SharedPreferenceService.isUse24HourFormat();
            currentReminderDBList = mDbCall.getReminderList();
            newReminderDB = null;
            oldReminderDB = null;
            Activity aty = getActivity();
            // Without an activity there is no intent to read, and newReminderDB stays null.
            if (aty == null)
                return;
            Intent intent = aty.getIntent();
            // A missing extra yields 0, which means create mode.
            reminderId = intent.getIntExtra("reminder_id", 0);
            LogUtil.i(TAG, "---reminderId : " + reminderId);
            oldReminderDB = null;
            if (reminderId != 0) {//表示编辑操作
                oldReminderDB = mDbCall.getReminder(reminderId);
                newReminderDB = mDbCall.getReminder(reminderId);


                // Gives the old record the same type and check flag that the new record receives
                // below, so the delete command carries them.
                oldReminderDB.setIsCheck(true);
                oldReminderDB.setType(7);

            } else {
                newReminderDB = new ReminderDB();
            }
            // Applies to both modes and overrides the stored values in edit mode.
            newReminderDB.setType(7);
            newReminderDB.setShock(4);
            newReminderDB.setIsCheck(true);


            card_create.setText(isEditAction(reminderId) ? R.string.s_delete_reminder : R.string.s_create_reminder);
            // In create mode the labels show the placeholder strings s_date, s_time and s_repeat,
            // which checkIsOk compares against to find fields the user has not filled.
            String dateStr = oldReminderDB == null ? getString(R.string.s_date)
                    : DateUtils.getDateFormat(oldReminderDB.getYear(), oldReminderDB.getMonth(), oldReminderDB.getDay());
            String timeStr = oldReminderDB == null ? getString(R.string.s_time)
                    : is24HourFormat ?
                    DateUtils.addZero(oldReminderDB.getHour()) + ":" + DateUtils.addZero(oldReminderDB.getMin()) :
                    DateUtils.getTimeFormat(oldReminderDB.getHour(), oldReminderDB.getMin(), true);
            int repeatStrId = R.string.s_repeat;
            // A stored repeat type outside 0 to 4 keeps the s_repeat placeholder, so saving is
            // refused until the user picks a repeat option.
            if (isEditAction(reminderId)) {
                if (oldReminderDB.getRepeatType() == 0x00)
                    repeatStrId = R.string.s_never;
                else if (oldReminderDB.getRepeatType() == 0x01)
                    repeatStrId = R.string.s_everyday;
                else if (oldReminderDB.getRepeatType() == 0x02)
                    repeatStrId = R.string.s_every_week;
                else if (oldReminderDB.getRepeatType() == 0x03)
                    repeatStrId = R.string.s_every_month;
                else if (oldReminderDB.getRepeatType() == 0x04)
                    repeatStrId = R.string.s_every_year;
            }
            // Placeholders are shown in the lighter colText50 color; real values use the normal
            // text color.
            int colorTextId = oldReminderDB == null ?
                    R.color.colorText50 : R.color.colorText;

            tv_date.setText(dateStr);
            tv_time.setText(timeStr);
            tv_repeat.setText(repeatStrId);
            tv_date.setTextColor(ContextCompat.getColor(aty, colorTextId));
            tv_time.setTextColor(ContextCompat.getColor(aty, colorTextId));
            tv_repeat.setTextColor(ContextCompat.getColor(aty, colorTextId));
            if (oldReminderDB == null || TextUtils.isEmpty(oldReminderDB.getContent()))
                et_title.setText("");
            else
                et_title.setText(oldReminderDB.getContent());

            // Built once per fragment instance, because a null check guards it.
            if (yearList == null) {
                yearList = new ArrayList<>();
                int year = Calendar.getInstance().get(Calendar.YEAR);

                for (int i = year - 50; i <= year + 50; i++) {
                    yearList.add(String.valueOf(i));
                }
            }

            updateButtonBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getLayoutRes() {
        return R.layout.fragment_settings_create_reminder_p03;
    }

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.reminder, false);
        showRightFirstIcon(R.mipmap.icon_save_head);
        // Blocks emoji input in the title.
        et_title.setFilters(new InputFilter[]{new InputFilterEmojiExclude()});
        tv_date.setVisibility(View.VISIBLE);
        tv_date_add.setVisibility(View.VISIBLE);
        tv_date_line.setVisibility(View.VISIBLE);
        tv_repeat.setVisibility(View.VISIBLE);
        tv_repeat_add.setVisibility(View.VISIBLE);
        tv_repeat_line.setVisibility(View.VISIBLE);
        // The weekday toggles stay hidden, since the repeat option comes from the list and the
        // repeat value is always set to 0.
        tv_m.setVisibility(View.GONE);
        tv_tu.setVisibility(View.GONE);
        tv_w.setVisibility(View.GONE);
        tv_th.setVisibility(View.GONE);
        tv_f.setVisibility(View.GONE);
        tv_sa.setVisibility(View.GONE);
        tv_su.setVisibility(View.GONE);
    }

    @Override
    public void initEvent() {
        setOnclickListener(tv_date_add,tv_date, tv_time, tv_time_add, tv_repeat_add,tv_repeat, card_create);
        et_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String editStr = s.toString();
                // A leading space makes the text get replaced by its trimmed form. That setText
                // runs this watcher again, and the return skips the length check for the current
                // pass.
                if (editStr.startsWith(" ")) {
                    et_title.setText(editStr.trim());
                    return;
                }

                // The limit counts bytes in the default charset, not characters. With UTF-8, 16
                // Chinese characters at 3 bytes each reach 48, and a 17th is rejected.
                if (editStr.getBytes().length > 48) {
                    ViewUtils.showToast(R.string.s_title_must_be_within_48_characters);
                    // Reverts to the last accepted text with the cursor at its end; the nested
                    // watcher call sees the accepted text and takes the else branch.
                    et_title.setText(lastTitle);
                    et_title.setSelection(lastTitle.length());
                } else {
                    lastTitle = editStr;
                    updateButtonBackground();
                }
            }
        });
    }

    /**
     * Turns a repeat type into the dialog row to preselect; a null record or an unknown type
     * selects row 0.
     */
    private int getChoicePosition(ReminderDB reminderDB) {
        if (reminderDB == null)
            return 0;
        switch (reminderDB.getRepeatType()) {
            case 0x00:
                return 0;
            case 0x01:
                return 1;
            case 0x02:
                return 2;
            case 0x03:
                return 3;
            case 0x04:
                return 4;
            default:
                break;
        }
        return 0;
    }


    /**
     * Title-bar save. It checks Bluetooth first, then completeness (with a toast), then
     * duplicates; edit mode sends a change of newReminderDB and create mode sends an add.
     */
    public void goSave() {

        if (!BluetoothUtils.checkAllBluetoothState(getActivity()))
            return;

        if (!checkIsOk()) {
            ViewUtils.showToast(R.string.s_please_complete_the_content);
            return;
        }

        if (!checkCycleIsOk()) {
            ViewUtils.showToast(R.string.s_remind_same);
        } else {
            if (isEditAction(reminderId)) {
                showLoadingDialog();
                mBluetoothCall.changeReminderEx(SettingsCreateReminderP03AFragment.this, ModeConvertUtil.reminderDBToReminderExBT(newReminderDB));
            } else {
                showLoadingDialog();
                mBluetoothCall.addReminderEx(SettingsCreateReminderP03AFragment.this, ModeConvertUtil.reminderDBToReminderExBT(newReminderDB));
            }
        }
    }

    //跟已添加的提醒不能存在相同 日期、内容、时、分、重复类型和重复值都相同即为重复
    private boolean checkCycleIsOk() {
        // A match needs the same date, content, hour, minute, repeat type and repeat value. When
        // editing, the stored record being edited is skipped.
        for (ReminderDB curValue : currentReminderDBList) {
            if (isEditAction(reminderId) && curValue.getId() == reminderId)
                continue;
            if (curValue.getYear() == newReminderDB.getYear()
                    && curValue.getMonth() == newReminderDB.getMonth()
                    && curValue.getDay() == newReminderDB.getDay()
                    && curValue.getContent().equals(newReminderDB.getContent())
                    && curValue.getHour() == newReminderDB.getHour()
                    && curValue.getMin() == newReminderDB.getMin()
                    && curValue.getRepeatType() == newReminderDB.getRepeatType()
                    && curValue.getRepeatValue() == newReminderDB.getRepeatValue())
                return false;
        }
        // An empty list, or no match, allows the save.
        return true;
    }

    /**
     * 检测提交的内容是否完整填写
     */
    private boolean checkIsOk() {
        // The title is written to newReminderDB before the other checks, so it is stored even when
        // a later check fails.
        String title = et_title.getText().toString();
        if (TextUtils.isEmpty(title)) return false;
        newReminderDB.setContent(title);


        // A field counts as unfilled while its label still equals its placeholder string; only
        // initData and the dialog callbacks set these labels.
        if (tv_date.getText().toString().equals(getString(R.string.s_date))) return false;
        if (tv_time.getText().toString().equals(getString(R.string.s_time))) return false;
        return !tv_repeat.getText().toString().equals(getString(R.string.s_repeat));
    }


    @Override
    public void onBluetoothSuccess(String cmd, Object[] values, PVBluetoothCallback.BluetoothCommandType type) {
        // Any successful command (add, change or delete) closes the loading dialog and leaves the
        // screen, unless checkIsActivite returns false.
        super.onBluetoothSuccess(cmd, values, type);
        if (!checkIsActivite())
            return;
        closeLoadingDialog();
        onBackPressed();
    }

    @Override
    public void onBluetoothFail(String cmd, PVBluetoothCallback.BluetoothCommandType type) {
        super.onBluetoothFail(cmd, type);
        if (!checkIsActivite())
            return;
        closeLoadingDialog();
        // An add or change failure shows the same-reminder tip and stays on the screen. A delete
        // failure still removes the old record from the local database and leaves the screen.
        // Other command types only close the loading dialog.
        switch (type) {
            case NEW_REMINDER:
            case CHANGE_REMINDER:
                ViewUtils.showToast(R.string.s_same_reminder_tip);
                break;
            case DELETE_A_REMINDER:
                try {
                    mDbCall.delReminder(oldReminderDB);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                closeLoadingDialog();
                onBackPressed();
                break;
        }
    }

    /**
     * An id of 0 means create mode; any other value means edit mode.
     */
    private boolean isEditAction(long id) {
        return id != 0;
    }

    private void updateButtonBackground() {
    }

}
