/*
 * Lists the reminders held in the local database and keeps them in step with the connected device.
 * On each resume, if the Bluetooth checks pass, it asks the device how many reminders it has: a
 * positive count starts a full fetch, and zero clears the local reminders. Both paths end in
 * updateView, which reloads from the database and switches between the empty-state add controls
 * and the list. Tapping a row opens the editor with that reminder's id; the add controls open it
 * with id 0 unless 10 reminders are already stored.
 */
package cn.selnorex.iting.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.db.mode.ReminderDB;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.RemindersListAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.listener.OnClickListener;
import cn.selnorex.iting.ui.activity.SettingsCreateReminderP03Activity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class SettingsRemindersP03Fragment extends AppBaseFragment implements OnClickListener {
    private static final String TAG = "SettingsRemindersP03Fragment";

    @ViewInject(R.id.tv_settingsReminders_middle_add_tip)
    TextView tv_middle_add_tip;
    @ViewInject(R.id.tv_settingsReminders_middle_add)
    TextView tv_middle_add;
    @ViewInject(R.id.tv_settingsReminders_bottom_add)
    TextView tv_bottom_add;
    @ViewInject(R.id.rv_settingReminders_list)
    RecyclerView rv_list;

    private RemindersListAdapter adapter;
    private List<ReminderDB> reminderDBList;

    @Override
    public void initData() {
        // Sets reminder protocol value 4 on the shared PSP.INSTANCE singleton.
        PSP.INSTANCE.setReminderProtocol(4);
    }

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.reminder, false);
        // The adapter reports row taps back to this fragment's onClick.
        rv_list.setAdapter(adapter = new RemindersListAdapter(getActivity()).setOnClickCallBack(this));
        rv_list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!BluetoothUtils.checkAllBluetoothState(getActivity()))
            return;
        // Runs on every resume, so returning from the editor refreshes the list from the device.
        mBluetoothCall.getReminderCountEx(SettingsRemindersP03Fragment.this);
    }

    @Override
    public void initEvent() {
        setOnclickListener(tv_middle_add, tv_bottom_add);
    }


    /**
     * The limit of 10 is counted in the local database; if that read fails the count stays 0 and
     * the editor opens.
     */
    public void addReminder() {
        //最多创建10个
        int count = 0;
        try {
            count = mDbCall.getReminderCount();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (count >= 10) {
            ViewUtils.showToast(R.string.s_no_more_than_10_reminders);
            return;
        } else {
            Intent intent = new Intent(getActivity(), SettingsCreateReminderP03Activity.class);
            // An id of 0 opens the editor in create mode.
            intent.putExtra("reminder_id", 0);
            ActivityUtils.startActivity(SettingsRemindersP03Fragment.this, intent);
        }
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.tv_settingsReminders_middle_add:
            case R.id.tv_settingsReminders_bottom_add:
                addReminder();
                break;
        }
    }

    @Override
    public void onClick(Object[] objs) {
        if (objs == null || objs.length <= 0) return;
        int position = (int) objs[0];
        // objs[0] is the row position and indexes reminderDBList, the same list updateView gave
        // the adapter.
        ReminderDB value = reminderDBList.get(position);
        if (value == null)
            return;
        Intent intent = new Intent(getActivity(), SettingsCreateReminderP03Activity.class);
        intent.putExtra("reminder_id", value.getId());
        ActivityUtils.startActivity(SettingsRemindersP03Fragment.this, intent);
    }

    /**
     * If the database read fails, the previous list (possibly null) is passed to the adapter. A
     * null or empty list shows the middle add controls; otherwise only the bottom add button is
     * shown.
     */
    private void updateView() {
        try {
            reminderDBList = mDbCall.getReminderList();
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.setData(reminderDBList);
        boolean isHasReminder = reminderDBList != null && reminderDBList.size() > 0;
        tv_middle_add.setVisibility(isHasReminder ? View.GONE : View.VISIBLE);
        tv_middle_add_tip.setVisibility(isHasReminder ? View.GONE : View.VISIBLE);
        tv_bottom_add.setVisibility(isHasReminder ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBluetoothSuccess(String cmd, Object[] values, PVBluetoothCallback.BluetoothCommandType type) {
        super.onBluetoothSuccess(cmd, values, type);
        if (!checkIsActivite())
            return;
        switch (type) {
            case GET_REMINDER_COUNT://得到提醒条数


                // The count is used only when values[0] is an Integer; otherwise nothing happens.
                if (values != null && values[0] instanceof Integer) {
                    int count = (int) values[0];
                    LogUtil.i(TAG, "获取提醒条数:" + count);


                    // A count of zero means the device holds no reminders, so the local copies are
                    // deleted before the view is redrawn.
                    if (count > 0)
                        mBluetoothCall.getReminderEx(SettingsRemindersP03Fragment.this);
                    else {
                        try {
                            mDbCall.delAllReminder();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        updateView();
                    }
                }
                break;
            // After the full fetch, the list is redrawn from the local database.
            case GET_REMINDER:
                updateView();
                break;
        }
    }

    /**
     * Failures only reach the base class, so the list keeps its previous contents.
     */
    @Override
    public void onBluetoothFail(String cmd, PVBluetoothCallback.BluetoothCommandType type) {
        super.onBluetoothFail(cmd, type);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_settings_reminders_p03;
    }
}
