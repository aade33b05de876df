/*
 * Shows the alarm reminders kept on the phone, syncs them with the connected watch, and sends
 * changes made in the list to the watch over Bluetooth. initView draws the locally stored list
 * first, then asks the watch how many reminders it holds. The success callbacks for count, fetch,
 * change and delete then re-read ConfigUtils.getAlarmDBs() and refresh mReminderDBS, the list the
 * adapter shows. Switch toggles, deletes and item clicks come back from the adapter, and either go
 * to the watch or open the edit screen. An OK result from that screen reloads the list and queries
 * the watch again. The device type picks between the "Ex" command set and the plain one.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.bluetooth.mode.ReminderBT;
import cn.selnorex.db.mode.ReminderDB;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.AlarmListAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.ReminderInfo;
import cn.selnorex.iting.listener.OnRecyclerItemClickListener;
import cn.selnorex.iting.listener.OnReminderChangeListener;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.AlarmEditActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.iting.utils.PixeUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.presenter.implement.PDB;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback.BluetoothCommandType;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.ModeConvertUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class AlarmListFragment extends AppBaseFragment implements OnReminderChangeListener, OnRecyclerItemClickListener<ReminderDB> {

    @ViewInject(R.id.iv_add_reminder)
    private ImageView mIvAddReminder;

    @ViewInject(R.id.btn_add_reminder)
    private Button mBtnAddReminder;

    @ViewInject(R.id.iv_title_right_first)
    private ImageView mIvEdit;

    @ViewInject(R.id.ll_empty)
    private LinearLayout mLlEmpty;

    @ViewInject(R.id.rv_reminder)
    private RecyclerView mRvReminder;

    private AlarmListAdapter mAdapter;
    /**
     * The adapter is given this same list object, so callbacks clear and refill it in place and
     * then call notifyDataSetChanged instead of creating a new list.
     */
    private List<ReminderDB> mReminderDBS;

    final String TAG = "AlarmListFragment";

    /**
     * Holds the updated copy of a reminder built for the plain change command. Only
     * onReminderCheck writes it.
     */
    private ReminderBT mChangeReminder;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_alarm_list;
    }

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.reminder_wakeup, false);
        loadDataToView();
        getDataFromWatch();
    }

    @Override
    public void initData() {
        PSP.INSTANCE.setReminderProtocol(3);
    }

    @Override
    public void initEvent() {
        setOnclickListener(mIvAddReminder, mBtnAddReminder, mIvEdit);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.iv_title_right_first:
                if (mAdapter != null) {
                    // The icon follows the adapter's edit state after the call: the save icon
                    // while editing, the edit icon otherwise.
                    mAdapter.setEditMode();
                    if (mAdapter.isEdit()) {
                        showRightFirstIcon(R.mipmap.icon_save_head);
                    } else {
                        showRightFirstIcon(R.mipmap.icon_edit_head);
                    }
                }
                break;

            case R.id.btn_add_reminder:
            case R.id.iv_add_reminder:
                // The editor opens only when the Bluetooth checks pass. onActivityResult does not
                // check the 1003 request code, so any OK result triggers a reload.
                if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
                    ActivityUtils.startActivityForResult(this, AlarmEditActivity.class, 1003);
                }
                break;
        }
    }

    /**
     * Rebuilds the list from ConfigUtils.getAlarmDBs() and switches between the empty view and the
     * list. A fresh adapter is created and attached on every call.
     */
    private void loadDataToView() {
        if (mReminderDBS == null) {
            mReminderDBS = new ArrayList<>();
        } else {
            mReminderDBS.clear();
        }
        mReminderDBS.addAll(ConfigUtils.getAlarmDBs());

        LogUtil.i(TAG, "提醒列表： " + new Gson().toJson(mReminderDBS));

        if (mReminderDBS == null || mReminderDBS.size() == 0) {
            // With no reminders, resource 0 is passed to hide the edit icon, and only the large
            // add button is offered.
            showRightFirstIcon(0);
            mLlEmpty.setVisibility(View.VISIBLE);
            mBtnAddReminder.setVisibility(View.VISIBLE);
            mIvAddReminder.setVisibility(View.GONE);
            mRvReminder.setVisibility(View.GONE);

        } else {
            showRightFirstIcon(R.mipmap.icon_edit_head);
            mLlEmpty.setVisibility(View.GONE);
            mRvReminder.setVisibility(View.VISIBLE);
            mRvReminder.setLayoutManager(new LinearLayoutManager(getActivity()));
            mAdapter = new AlarmListAdapter(getActivity(), mReminderDBS);
            mAdapter.setOnReminderSwitchChangeListener(this);
            mAdapter.setOnItemClickListener(this);
            mRvReminder.setAdapter(mAdapter);

            // The watch holds at most 10 alarms; hide both add buttons when full
            if (mReminderDBS.size() == 10) {
                mBtnAddReminder.setVisibility(View.GONE);
                mIvAddReminder.setVisibility(View.GONE);
            } else {
                // The height test only runs after the content view has been laid out. At height 0
                // the add buttons keep whatever visibility they had before.
                if (mContentView.getHeight() > 0) {
                    // Estimates the list height as 80dp per item plus 15dp between items. For
                    // example, 4 items give 3*15 + 4*80 = 365dp. If that exceeds the content
                    // height minus 90dp, the small add icon replaces the bottom add button.
                    if (PixeUtils.dip2px(getActivity(), ((mReminderDBS.size() - 1) * 15 + mReminderDBS.size() * 80)) > (mContentView.getHeight() - PixeUtils.dip2px(getActivity(), 90.0F))) {
                        mBtnAddReminder.setVisibility(View.GONE);
                        mIvAddReminder.setVisibility(View.VISIBLE);
                    } else {
                        mBtnAddReminder.setVisibility(View.VISIBLE);
                        mIvAddReminder.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * S21 asks with getAlarmCountEx and other devices with getReminderCount. Only S21 and the two
     * GoNoise models show a loading dialog, which the callbacks close later.
     */
    private void getDataFromWatch() {
        if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
            if (WatchDeviceFactory.CurrentDeviceType.isS21()) {
                showLoadingDialog();
                mBluetoothCall.getAlarmCountEx(this);
            } else {
                if (WatchDeviceFactory.CurrentDeviceType.isW007gaGoNoise() || WatchDeviceFactory.CurrentDeviceType.isW007haGoNoise()) {
                    showLoadingDialog();
                }
                mBluetoothCall.getReminderCount(this);
            }
        }
    }

    @Override
    public void onBluetoothSuccess(String requestCallbackId, Object[] value, BluetoothCommandType commandType) {
        super.onBluetoothSuccess(requestCallbackId, value, commandType);

        // Replies that arrive after checkIsActivite() turns false are dropped before any view is
        // touched.
        if (!checkIsActivite()) {
            return;
        }

        if (commandType == BluetoothCommandType.GET_REMINDER_COUNT) {
            if (checkIsActivite()) {
                int count = (int) value[0];
                LogUtil.i(TAG, "获取提醒条数成功 " + count);
                // The count branch serves both count requests and checks S21 again to choose the
                // fetch command. When the count is zero, stored reminders are deleted through PDB
                // and the empty state is drawn.
                if (count > 0) {
                    if (WatchDeviceFactory.CurrentDeviceType.isS21()) {
                        mBluetoothCall.getAlarmEx(this);
                    } else {
                        mBluetoothCall.getReminder(this, count);
                    }
                } else {
                    closeLoadingDialog();
                    PDB.INSTANCE.delAllReminder();
                    loadDataToView();
                }
            }
        } else if (commandType == BluetoothCommandType.GET_REMINDER) {
            LogUtil.i(TAG, "获取提醒成功");
            if (!checkIsActivite()) {
                return;
            }
            closeLoadingDialog();
            // The list is redrawn from ConfigUtils.getAlarmDBs(), not from value.
            loadDataToView();
        } else if (commandType == BluetoothCommandType.CHANGE_REMINDER) {
            LogUtil.i(TAG, "修改提醒成功");
            closeLoadingDialog();
            ViewUtils.showToastSuccess();
            // The list is refilled from local storage so the adapter shows the saved state after
            // the change.
            mReminderDBS.clear();
            mReminderDBS.addAll(ConfigUtils.getAlarmDBs());
            mAdapter.notifyDataSetChanged();

        } else if (commandType == BluetoothCommandType.DELETE_A_REMINDER) {
            LogUtil.i(TAG, "删除提醒成功");
            closeLoadingDialog();
            mReminderDBS.clear();
            mReminderDBS.addAll(ConfigUtils.getAlarmDBs());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBluetoothFail(String requestCallbackId, BluetoothCommandType commandType) {
        super.onBluetoothFail(requestCallbackId, commandType);

        if (!checkIsActivite()) {
            return;
        }

        // Every failure closes the loading dialog before the branch for its command runs.
        closeLoadingDialog();

        if (commandType == BluetoothCommandType.GET_REMINDER_COUNT) {
            LogUtil.i(TAG, "获取提醒条数失败");
        } else if (commandType == BluetoothCommandType.GET_REMINDER) {
            LogUtil.i(TAG, "获取提醒失败");
        } else if (commandType == BluetoothCommandType.CHANGE_REMINDER) {
            LogUtil.i(TAG, "修改提醒失败");
            ViewUtils.showToastFailed();

            // Replacing the entries with the stored ones puts the switch back to its saved state.
            // This also covers the S21 path, which had already called setCheck on the list item.
            mReminderDBS.clear();
            mReminderDBS.addAll(ConfigUtils.getAlarmDBs());
            mAdapter.notifyDataSetChanged();

        } else if (commandType == BluetoothCommandType.DELETE_A_REMINDER) {
            LogUtil.i(TAG, "删除提醒失败");
            ViewUtils.showToastFailed();
        }
    }

    @Override
    public void onBluetoothDisconnect(boolean active) {
        super.onBluetoothDisconnect(active);
        // Closes the dialog so it does not wait for a reply that a disconnected watch cannot send.
        if (checkIsActivite()) {
            closeLoadingDialog();
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (hasFocus) {
            // Regaining focus reloads from local storage, so the list shows changes made while the
            // fragment was covered.
            loadDataToView();
        }
    }

    @Override
    public void onReminderDelete(View v, ReminderDB reminder) {
        LogUtil.i(TAG, "删除提醒");
        if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
            return;
        }
        // S21 deletes and at once asks for the count again, so the count reply refreshes the list.
        // The GoNoise models show the dialog and wait for the DELETE_A_REMINDER reply. Other
        // devices delete and ask for the count again without a dialog.
        if (WatchDeviceFactory.CurrentDeviceType.isS21()) {
            showLoadingDialog();
            LogUtil.e(TAG, "要删除的提醒： " + ModeConvertUtil.reminderDBToReminderExBT(reminder).toString());
            mBluetoothCall.deleteReminderEx(this, ModeConvertUtil.reminderDBToReminderExBT(reminder));
            mBluetoothCall.getAlarmCountEx(this);
        } else {
            if (WatchDeviceFactory.CurrentDeviceType.isW007gaGoNoise() || WatchDeviceFactory.CurrentDeviceType.isW007haGoNoise()) {
                showLoadingDialog();
                mBluetoothCall.deleteReminder(this, ModeConvertUtil.reminderDBToReminderBT(reminder));
            } else {
                mBluetoothCall.deleteReminder(this, ModeConvertUtil.reminderDBToReminderBT(reminder));
                mBluetoothCall.getReminderCount(this);
            }
        }
    }

    @Override
    public void onReminderCheck(View v, ReminderDB reminder) {
        // v is the switch that was toggled, so isCheck is its new state.
        Switch mSwitch = (Switch) v;
        boolean isCheck = mSwitch.isChecked();

        if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
            if (WatchDeviceFactory.CurrentDeviceType.isS21()) {
                showLoadingDialog();
                reminder.setCheck(isCheck);
                mBluetoothCall.changeReminderEx(this, ModeConvertUtil.reminderDBToReminderExBT(reminder));
            } else {
                // The plain command takes the stored entry and a ReminderBT copy built from its
                // fields with isCheck as the new flag.
                mChangeReminder = new ReminderBT(reminder.getId(), reminder.getType(), 0, 0, 0, reminder.getHour(), reminder.getMin(), reminder.getShock(), (byte) reminder.getCycle(), isCheck, reminder.getContent());
                if (WatchDeviceFactory.CurrentDeviceType.isW007gaGoNoise() || WatchDeviceFactory.CurrentDeviceType.isW007haGoNoise()) {
                    showLoadingDialog();
                }
                mBluetoothCall.changeReminder(this, ModeConvertUtil.reminderDBToReminderBT(reminder), mChangeReminder);
            }
        } else {
            // Revert the switch since the change cannot be sent to the watch
            mSwitch.setChecked(!mSwitch.isChecked());
        }
    }

    @Override
    public void onItemClickListener(View v, int pos, ReminderDB reminder) {

        if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
            // Opens the editor for an existing entry, passing change type 1, the label found by
            // its device reminder id, and its ReminderInfo.
            ReminderInfo reminderInfo = ConfigUtils.getReminderInfo(reminder, false);
            Intent intent = new Intent(getActivity(), AlarmEditActivity.class);

            intent.putExtra("alarm_label", ConfigUtils.getAlarmLabel(getActivity(), reminder.getDeviceReminderId()));
            intent.putExtra("reminder_info", reminderInfo);
            intent.putExtra("reminder_change_type", 1);

            ActivityUtils.startActivityForResult(this, intent, 1003);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result, whatever its requestCode, reloads the local list and asks the watch
        // again.
        if (resultCode == Activity.RESULT_OK) {
            LogUtil.i(TAG,"onActivityResult->resultOK");
            loadDataToView();
            getDataFromWatch();
        }
    }
}
