/*
 * Shows the reminders kept in the local database and syncs them with the connected watch over
 * Bluetooth. initView draws the stored list first, then asks the watch how many reminders it has;
 * a non-zero count triggers a second request for the reminders themselves, and each success
 * reloads the list from PDB. Deleting, toggling and editing a reminder go through the same
 * callbacks: a change or delete is sent to the watch, and the reply refreshes the list in place.
 * S21 watches use the "Ex" commands and hide type 4 entries; GoNoise watches show a loading dialog
 * and skip the recount after a delete.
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
import cn.selnorex.iting.adapter.ReminderListAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.ReminderInfo;
import cn.selnorex.iting.listener.OnRecyclerItemClickListener;
import cn.selnorex.iting.listener.OnReminderChangeListener;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.ReminderEditActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.iting.utils.PixeUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.presenter.implement.PDB;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.ModeConvertUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * Receives the adapter's switch and delete callbacks and its row clicks, so every row action comes
 * back to this fragment.
 */
public class ReminderListFragment extends AppBaseFragment implements OnReminderChangeListener, OnRecyclerItemClickListener<ReminderDB> {
    final String TAG = "ReminderListFragment";

    @ViewInject(R.id.rv_reminder)
    private RecyclerView mRvReminder;
    @ViewInject(R.id.iv_title_right_first)
    private ImageView mIvEdit;
    @ViewInject(R.id.btn_add_reminder)
    private Button mBtnAddReminder;
    @ViewInject(R.id.iv_add_reminder)
    private ImageView mIvAddReminder;
    @ViewInject(R.id.ll_empty)
    private LinearLayout mLlEmpty;
    private ReminderListAdapter mAdapter;
    /**
     * The adapter is given this same list instance, so the handlers clear and refill it in place
     * and call notifyDataSetChanged instead of building a new adapter.
     */
    private List<ReminderDB> mReminderDBS;

    /**
     * Built only on the non-S21 path of onReminderCheck, holding the reminder with its new on/off
     * state.
     */
    private ReminderBT mChangeReminder;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_reminder_list;
    }

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.reminder, false);

        // Local data is shown first so the screen is filled while the watch request is still
        // pending.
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
            case R.id.btn_add_reminder:
            case R.id.iv_add_reminder:
                if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
                    // Adding and editing share request code 1003, and onActivityResult does not
                    // check the code, so either screen returning RESULT_OK refreshes the list.
                    ActivityUtils.startActivityForResult(this, ReminderEditActivity.class, 1003);
                }
                break;
            case R.id.iv_title_right_first:
                if (null != mAdapter) {
                    // setEditMode is called first and isEdit is read afterwards, so the title icon
                    // always matches the mode the adapter is now in: save while editing, edit
                    // otherwise.
                    mAdapter.setEditMode();
                    if (mAdapter.isEdit()) {
                        showRightFirstIcon(R.mipmap.icon_save_head);
                    } else {
                        showRightFirstIcon(R.mipmap.icon_edit_head);
                    }
                }
                break;
        }
    }

    /**
     * On non-S21 devices the PDB list is returned as is; on S21 a copy is built that skips every
     * entry whose type is 4.
     */
    private List<ReminderDB> getAndFilterRemindDBs(){
        if(!WatchDeviceFactory.CurrentDeviceType.isS21()){
            return PDB.INSTANCE.getReminderList();
        }
        // S21过滤掉event类型的提醒
        List<ReminderDB> list = new ArrayList<>();
        for (ReminderDB db : PDB.INSTANCE.getReminderList()){
            if(db.getType() == 4){
                continue;
            }
            list.add(db);
        }
        return list;
    }

    private void loadDataToView() {
        if (null == mReminderDBS) {
            mReminderDBS = new ArrayList<>();
            mReminderDBS.addAll(getAndFilterRemindDBs());
        } else {
            mReminderDBS.clear();
            mReminderDBS.addAll(getAndFilterRemindDBs());
        }
        LogUtil.i(TAG, "提醒列表： " + new Gson().toJson(mReminderDBS));
        // Empty case: the edit icon call gets 0 instead of a resource, the empty view and the
        // large add button are shown, and the list is hidden.
        if (null == mReminderDBS || mReminderDBS.size() == 0) {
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
            // A new adapter is created on each non-empty reload and the listeners are attached to
            // it again.
            mAdapter = new ReminderListAdapter(getActivity(), mReminderDBS);
            mAdapter.setOnReminderSwitchChangeListener(this);
            mAdapter.setOnItemClickListener(this);
            mRvReminder.setAdapter(mAdapter);

            // At exactly 10 reminders both add controls are hidden, so nothing more can be added
            // from this screen.
            if (mReminderDBS.size() == 10) {
                mBtnAddReminder.setVisibility(View.GONE);
                mIvAddReminder.setVisibility(View.GONE);
            } else {
                // Before the content view is measured its height is 0, so the method returns and
                // the add controls keep their current visibility.
                if (mContentView.getHeight() <= 0) {
                    return;
                }
                // Each row counts as 80 dp with 15 dp gaps between rows, so 3 reminders give 3*80
                // + 2*15 = 270 dp, converted to pixels.
                int recycleViewHeight = PixeUtils.dip2px(getActivity(),
                        mReminderDBS.size() * 80 + (mReminderDBS.size() - 1) * 15);
                // If the rows need more than the content height minus 90 dp, the large button
                // would not fit below them, so the small floating icon is shown instead.
                if (recycleViewHeight > (mContentView.getHeight() - PixeUtils.dip2px(getActivity(), 90.0F))) {
                    mBtnAddReminder.setVisibility(View.GONE);
                    mIvAddReminder.setVisibility(View.VISIBLE);
                } else {
                    mBtnAddReminder.setVisibility(View.VISIBLE);
                    mIvAddReminder.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Does nothing unless BluetoothUtils reports Bluetooth ready. Otherwise it starts the
     * count-then-fetch chain that onBluetoothSuccess continues.
     */
    private void getDataFromWatch() {
        if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
            if (WatchDeviceFactory.CurrentDeviceType.isS21()) {
                showLoadingDialog();
                mBluetoothCall.getReminderCountEx(this);
            } else {
                // On non-S21 devices only the two GoNoise types block the screen with a dialog
                // while the count loads.
                if (WatchDeviceFactory.CurrentDeviceType.isW007gaGoNoise() || WatchDeviceFactory.CurrentDeviceType.isW007haGoNoise()) {
                    showLoadingDialog();
                }
                mBluetoothCall.getReminderCount(this);
            }
        }
    }

    @Override
    public void onBluetoothSuccess(String tag, Object[] objs, PVBluetoothCallback.BluetoothCommandType type) {
        super.onBluetoothSuccess(tag, objs, type);
        // The fragment may be detached when the reply arrives, so no view is touched in that case.
        if (!checkIsActivite()) {
            return;
        }
        if (type == PVBluetoothCallback.BluetoothCommandType.GET_REMINDER_COUNT) {
            if (checkIsActivite()) {
                int reminderCount = (int) objs[0];
                LogUtil.i(TAG, "获取提醒条数成功 " + reminderCount);
                // The count from objs[0] decides the next step. S21 fetches with getReminderEx,
                // which takes no count. Other devices pass the count to getReminder.
                if (reminderCount > 0) {
                    if (WatchDeviceFactory.CurrentDeviceType.isS21()) {
                        mBluetoothCall.getReminderEx(this);
                    } else {
                        mBluetoothCall.getReminder(this, reminderCount);
                    }
                } else {
                    // A count of 0 means the watch has no reminders, so every local reminder is
                    // deleted and the empty layout is shown.
                    closeLoadingDialog();
                    PDB.INSTANCE.delAllReminder();
                    loadDataToView();
                }
            }
        } else if (type == PVBluetoothCallback.BluetoothCommandType.GET_REMINDER) {
            LogUtil.i(TAG, "获取提醒成功");
            // The loading dialog stays open from the count request until this fetch succeeds.
            if (checkIsActivite()) {
                closeLoadingDialog();
                loadDataToView();
            }
        } else if (type == PVBluetoothCallback.BluetoothCommandType.CHANGE_REMINDER) {
            LogUtil.i(TAG, "修改提醒成功");
            closeLoadingDialog();
            ViewUtils.showToastSuccess();
            // Re-reading from PDB and notifying the existing adapter redraws the rows without
            // rebuilding the list view.
            mReminderDBS.clear();
            mReminderDBS.addAll(getAndFilterRemindDBs());
            mAdapter.notifyDataSetChanged();
        } else if (type == PVBluetoothCallback.BluetoothCommandType.DELETE_A_REMINDER) {
            LogUtil.i(TAG, "删除提醒成功");
            mReminderDBS.clear();
            mReminderDBS.addAll(getAndFilterRemindDBs());
            mAdapter.notifyDataSetChanged();
            // Only GoNoise devices opened a dialog for the delete, so only they close it and show
            // success here. Other devices refresh again through their follow-up count request.
            if (WatchDeviceFactory.CurrentDeviceType.isW007gaGoNoise() || WatchDeviceFactory.CurrentDeviceType.isW007haGoNoise()) {
                closeLoadingDialog();
                ViewUtils.showToastSuccess();
            }
        }
    }

    @Override
    public void onBluetoothFail(String tag, PVBluetoothCallback.BluetoothCommandType type) {
        super.onBluetoothFail(tag, type);
        if (!checkIsActivite()) {
            return;
        }
        // Every failure closes the dialog, whichever request opened it.
        closeLoadingDialog();
        if (type == PVBluetoothCallback.BluetoothCommandType.GET_REMINDER_COUNT) {
            LogUtil.i(TAG, "获取提醒条数失败");
        } else if (type == PVBluetoothCallback.BluetoothCommandType.GET_REMINDER) {
            LogUtil.i(TAG, "获取提醒失败");
        } else if (type == PVBluetoothCallback.BluetoothCommandType.CHANGE_REMINDER) {
            LogUtil.i(TAG, "修改提醒失败");
            ViewUtils.showToastFailed();
            // After a failed change, the list is rebuilt from PDB and redrawn, so the switches
            // follow the stored state.
            mReminderDBS.clear();
            mReminderDBS.addAll(getAndFilterRemindDBs());
            mAdapter.notifyDataSetChanged();
        } else if (type == PVBluetoothCallback.BluetoothCommandType.DELETE_A_REMINDER) {
            LogUtil.i(TAG, "删除提醒失败");
            ViewUtils.showToastFailed();
        }
    }

    @Override
    public void onBluetoothDisconnect(boolean isStopBind) {
        super.onBluetoothDisconnect(isStopBind);
        if (checkIsActivite()) {
            closeLoadingDialog();
        }
    }

    /**
     * 窗口重新获得焦点时刷新列表
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Refreshes from the database each time the window regains focus, for example after a
            // dialog or another screen closes.
            loadDataToView();
        }
    }

    @Override
    public void onReminderDelete(View v, ReminderDB reminderDB) {
        LogUtil.i(TAG, "删除提醒");
        if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
            if (WatchDeviceFactory.CurrentDeviceType.isS21()) {
                showLoadingDialog(false);
                LogUtil.e(TAG, "要删除的提醒： "+ ModeConvertUtil.reminderDBToReminderExBT(reminderDB).toString());
                mBluetoothCall.deleteReminderEx(this, ModeConvertUtil.reminderDBToReminderExBT(reminderDB));
                // The count request is sent right after the delete, so the reply runs the fetch
                // chain and the list shows what remains on the watch.
                mBluetoothCall.getReminderCountEx(this);
            } else {
                // GoNoise devices skip the recount and rely on the DELETE_A_REMINDER success
                // branch to close their dialog.
                if (WatchDeviceFactory.CurrentDeviceType.isW007gaGoNoise() || WatchDeviceFactory.CurrentDeviceType.isW007haGoNoise()) {
                    showLoadingDialog(false);
                    mBluetoothCall.deleteReminder(this, ModeConvertUtil.reminderDBToReminderBT(reminderDB));
                } else {
                    mBluetoothCall.deleteReminder(this, ModeConvertUtil.reminderDBToReminderBT(reminderDB));
                    mBluetoothCall.getReminderCount(this);
                }
            }
        }
    }

    @Override
    public void onReminderCheck(View v, final ReminderDB reminderDB) {
        Switch switchReminder = (Switch) v;
        boolean check = switchReminder.isChecked();
        if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
            if (WatchDeviceFactory.CurrentDeviceType.isS21()) {
                showLoadingDialog(false);
                // On S21 the new state is written into the row's object before it is converted and
                // sent.
                reminderDB.setCheck(check);
                mBluetoothCall.changeReminderEx(this, ModeConvertUtil.reminderDBToReminderExBT(reminderDB));
            } else {
                // On other devices the old reminder, converted from reminderDB, is sent together
                // with this copy that carries the new check value and zeros in the three middle
                // fields.
                mChangeReminder = new ReminderBT(
                        reminderDB.getId(),
                        reminderDB.getType(),
                        0,
                        0,
                        0,
                        reminderDB.getHour(),
                        reminderDB.getMin(),
                        reminderDB.getShock(),
                        (byte) reminderDB.getCycle(),
                        check,
                        reminderDB.getContent());
                if (WatchDeviceFactory.CurrentDeviceType.isW007gaGoNoise() || WatchDeviceFactory.CurrentDeviceType.isW007haGoNoise()) {
                    showLoadingDialog(false);
                }
                mBluetoothCall.changeReminder(this, ModeConvertUtil.reminderDBToReminderBT(reminderDB), mChangeReminder);
            }
        } else {
            // Without Bluetooth nothing is sent, so the switch is flipped back to undo the user's
            // toggle.
            switchReminder.setChecked(!switchReminder.isChecked());
        }
    }

    @Override
    public void onItemClickListener(View v, int position, ReminderDB reminderDB) {
        if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
            // The tapped reminder is converted with the false flag and sent with change type 1, so
            // the edit screen opens on it.
            ReminderInfo reminderInfo = ConfigUtils.getReminderInfo(reminderDB, false);
            Intent intent = new Intent(getActivity(), ReminderEditActivity.class);
            intent.putExtra("reminder_info", reminderInfo);
            intent.putExtra("reminder_change_type", 1);
            ActivityUtils.startActivityForResult(this, intent, 1003);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the local list and the watch data are reloaded, because the edit screen may have
        // changed either.
        if (resultCode == Activity.RESULT_OK) {
            LogUtil.i(TAG, "onActivityResult->resultOK");
            loadDataToView();
            getDataFromWatch();
        }
    }
}
