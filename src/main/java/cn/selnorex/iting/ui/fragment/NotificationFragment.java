/*
 * Shows notification switches read from the local cache (mSpCall), with an "all notifications"
 * master entry of type 0, and pushes changes to the watch. Toggling a single entry sends one
 * setSwitchSetting for that type. Toggling the master entry first reads the switch settings from
 * the watch; when GET_SWITCH returns, one combined bitmask from getSwitchValue is written.
 * switchType and checkState carry the pending toggle from the click to the Bluetooth callback.
 * Failures rebuild the list from cache, which returns the screen to the stored state.
 */
package cn.selnorex.iting.ui.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.NotificationAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.NotificationInfo;
import cn.selnorex.iting.listener.OnCheckButtonChangeListener;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ToolUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class NotificationFragment extends AppBaseFragment implements OnCheckButtonChangeListener<NotificationInfo> {
    private final String TAG = NotificationFragment.class.getSimpleName();

    @ViewInject(R.id.rv_notification)
    private RecyclerView mRvNotification;

    private NotificationAdapter adapter;

    /**
     * Holds the freshly rebuilt list so the delayed post in loadDataToView hands the adapter that
     * list.
     */
    private List<NotificationInfo> list;
    /**
     * Row positions match item types, with the master entry at index 0. Each rebuild replaces this
     * list.
     */
    private List<NotificationInfo> mNotificationInfoList = new ArrayList<>();

    /**
     * 上一次点击总开关的时间
     */
    private long lastClickTimeStamp = 0;
    /**
     * Stays -1 until the first toggle, so the GET_SWITCH result from initData takes the plain
     * refresh branch.
     */
    private int switchType = -1;
    /**
     * The on/off state of the last toggle; for the master entry it becomes the isCheck argument of
     * getSwitchValue.
     */
    private boolean checkState = false;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_notification;
    }

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.notification, false);
        mRvNotification.setLayoutManager(new LinearLayoutManager(getActivity()));
        mNotificationInfoList = initNotificationInfoList();
        adapter = new NotificationAdapter(getActivity(), mNotificationInfoList);
        mRvNotification.setAdapter(adapter);
        adapter.setOnCheckListener(this);
    }


    @Override
    public void initData() {
        // Only these two device types show a loading dialog; every device sends the read request.
        if (WatchDeviceFactory.CurrentDeviceType.isW007gaGoNoise() || WatchDeviceFactory.CurrentDeviceType.isW007haGoNoise()) {
            showLoadingDialog();
        }
        mBluetoothCall.getSwitchSetting(this);
    }

    /**
     * 将通知数据加载到视图显示
     *
     * @param userEffectLiveData 是否从缓存重新生成通知数据
     */
    @SuppressLint("NotifyDataSetChanged")
    private void loadDataToView(boolean userEffectLiveData) {
        // True rebuilds the rows from cache, while false only redraws the current rows. Both
        // updates run 200 ms later on the view's queue.
        if (userEffectLiveData) {
            mNotificationInfoList = initNotificationInfoList();
            list = mNotificationInfoList;
            mRvNotification.postDelayed(() -> adapter.setItems(list), 200L);
        } else {
            mRvNotification.postDelayed(() -> adapter.notifyDataSetChanged(), 200L);
        }
    }


    /**
     * 初始化通知的数据
     *
     * @return 通知数据列表
     */
    public List<NotificationInfo> initNotificationInfoList() {
        // Types 0 to 6 are always added, with the position equal to the type. Type 7 is added only
        // for loss-protection devices, giving 7 or 8 rows.
        List<NotificationInfo> list = new ArrayList<>(8);
        boolean b = getAllNotificationSwitch();
        list.add(new NotificationInfo(R.string.all_notification, 0, b));
        boolean callSwitch = mSpCall.getCallSwitch();
        list.add(new NotificationInfo(R.string.incoming_call, 1, callSwitch));
        boolean missCallSwitch = mSpCall.getMissCallSwitch();
        list.add(new NotificationInfo(R.string.missed_call, 2, missCallSwitch));
        boolean smsSwitch = mSpCall.getSMSSwitch();
        list.add(new NotificationInfo(R.string.sms, 3, smsSwitch));
        boolean socialSwitch = mSpCall.getSocialSwitch();
        list.add(new NotificationInfo(R.string.social_media, 4, socialSwitch));
        boolean emailSwitch = mSpCall.getEmailSwitch();
        list.add(new NotificationInfo(R.string.e_mail, 5, emailSwitch));
        boolean calendarSwitch = mSpCall.getCalendarSwitch();
        list.add(new NotificationInfo(R.string.calender, 6, calendarSwitch));
        if (WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType()).isSupportLossProtection()) {
            boolean antiSwitch = mSpCall.getAntiSwitch();
            list.add(new NotificationInfo(R.string.loss_protection, 7, antiSwitch));
        }
        return list;
    }

    /**
     * 从缓存中获取当前的所有通知状态开关状态，并返回总开关的状态
     *
     * @return 总开关的状态
     */
    public boolean getAllNotificationSwitch() {
        // On devices without loss protection the anti switch counts as on. The master state then
        // depends only on the six shown switches.
        boolean antiSwitch = mSpCall.getAntiSwitch();
        if (!WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType()).isSupportLossProtection()) {
            antiSwitch = true;
        }
        return mSpCall.getCallSwitch() && mSpCall.getMissCallSwitch() && mSpCall.getSMSSwitch() && mSpCall.getSocialSwitch()
                && mSpCall.getEmailSwitch() && mSpCall.getCalendarSwitch() && antiSwitch;
    }

    /**
     * 当开关状态改变时触发的回调
     *
     * @param value              当前item的数据
     * @param isCheck            开关状态
     * @param anotherCapacityBox 当前item的开关控件对象
     * @param position           处理位置
     */
    @Override
    public void onCheckCheckChanged(NotificationInfo value, boolean isCheck, View anotherCapacityBox, int position) {
        // Negative positions are ignored before any state changes.
        if (position < 0) {
            return;
        }
        switchType = value.getType();
        checkState = isCheck;
        // Without full Bluetooth state, a rebuild from cache puts the switch back to its stored
        // value.
        if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
            loadDataToView(true);
            return;
        }

        mNotificationInfoList.get(position).setState(isCheck);
        /*
         * 总开关：与上次点击间隔小于0.5秒时不执行操作，并恢复按钮状态。
         * */
        if (switchType == 0) {
            //此处 anotherCapacityBox是Switch类型
            Switch switchBox = (Switch) anotherCapacityBox;
            long cilckTimeStamp = System.currentTimeMillis();
            // Trace: accepted tap at 1000 ms, next at 1300 ms: 300 < 500, so it is reverted.
            // Rejected taps leave lastClickTimeStamp unchanged, so a tap at 1400 ms also compares
            // against 1000 ms and is reverted.
            if (cilckTimeStamp - lastClickTimeStamp < 500) {
                LogUtil.i(TAG, " 时间小于0.5S，间隔太小，不执行操作，并返回按钮状态 " + position);
                mNotificationInfoList.get(position).setState(!isCheck);
                switchBox.setChecked(!switchBox.isChecked());
                return;
            }
            lastClickTimeStamp = cilckTimeStamp;
            showLoadingDialog();
            // The master toggle first reads the current switches from the watch; the GET_SWITCH
            // branch then writes the combined value.
            mBluetoothCall.getSwitchSetting(this);
        } else {
            showLoadingDialog();
            // ToolUtils maps the item type to the switch identifier sent to the watch.
            mBluetoothCall.setSwitchSetting(this, ToolUtils.INSTANCE.returnSwitch(switchType), checkState);
        }
    }

    /**
     * Builds one bitmask for all switches. Example: isCheck true and only sleep on gives 1009 | 4
     * | 0x200000 = 2098165. With isCheck false, the notification bits are all 0, while the other
     * bits keep their cached states.
     */
    private int getSwitchValue(boolean isCheck) {
        //随总开关变化的通知开关
        int notificationSwitch = isCheck ? (1 | 16 | 32 | 64 | 128 | 256 | 512) : 0;
        //睡眠模式
        int sleepSwitch = mSpCall.getSleepSwitch() ? 4 : 0;
        //久坐提醒
        int sedentaryAlertSwitch = mSpCall.getInactivityAlertSwitch() ? 1024 : 0;
        //振铃
        int ringSwitch = mSpCall.getRingSwitch() ? 8192 : 0;
        //抬腕亮屏
        int raiseWakeSwitch = mSpCall.getRaiseWakeSwitch() ? 16384 : 0;
        //目标达成
        int goalAchievedSwitch = mSpCall.getGoalAchievedSwitch() ? 32768 : 0;
        //菜单滑动
        int menuSlideSwitch = mSpCall.getVibrateSlideSwitch() ? 1048576 : 0;
        //自动睡眠
        int oneClickLockSwitch = mSpCall.getAutoSleepSwitch() ? 8 : 0;
        mSpCall.getMoodSwitch();
        //始终置位的开关
        int maxSwitch = 0x200000;

        return notificationSwitch | sleepSwitch | ringSwitch | sedentaryAlertSwitch | raiseWakeSwitch
                | goalAchievedSwitch | menuSlideSwitch | oneClickLockSwitch | maxSwitch;
    }

    @Override
    public void onBluetoothSuccess(String successType, Object[] data, PVBluetoothCallback.BluetoothCommandType type) {
        if (!checkIsActivite()) {
            return;
        }
        if (type == PVBluetoothCallback.BluetoothCommandType.SET_SWITCH) {
            //更新通知总开关
            LogUtil.i(TAG, "设置开关成功");
            // The master row is recomputed from the cached switches, and the rows are redrawn
            // without a rebuild.
            mNotificationInfoList.get(0).setState(getAllNotificationSwitch());
            loadDataToView(false);
            closeLoadingDialog();
            ViewUtils.showToastSuccess();
        } else if (type == PVBluetoothCallback.BluetoothCommandType.SET_ALL_SWITCH) {
            //更新通知开关选项
            loadDataToView(true);
            closeLoadingDialog();
            ViewUtils.showToastSuccess();
        } else if (type == PVBluetoothCallback.BluetoothCommandType.GET_SWITCH) {
            LogUtil.i(TAG, "获取开关成功");
            // On the master path the dialog stays open for the following set result. Any other
            // path, including the initial read, closes it and rebuilds from cache.
            if (switchType == 0) {
                int switchValue = getSwitchValue(checkState);
                //按总开关状态设置所有开关
                mBluetoothCall.setSwitchSetting(this, switchValue);
                LogUtil.i(TAG, "switchValue" + switchValue);
            } else {
                closeLoadingDialog();
                loadDataToView(true);
            }
        } else if (type == PVBluetoothCallback.BluetoothCommandType.GET_SHOCK_MODE) {

        }
    }

    @Override
    public void onBluetoothFail(String errorCode, PVBluetoothCallback.BluetoothCommandType type) {
        if (!checkIsActivite()) {
            return;
        }
        // Every failure also rebuilds from cache, which discards the unsaved toggle on screen.
        closeLoadingDialog();
        ViewUtils.showToastFailed();
        loadDataToView(true);
    }

    /**
     * 蓝牙连接状态回调
     * 在蓝牙断开时加载loading消失
     */
    @Override
    public void onBluetoothDisconnect(boolean isConnect) {
        // The base handling runs first; the loading dialog is closed only while the fragment is
        // active.
        super.onBluetoothDisconnect(isConnect);
        if (!checkIsActivite()) {
            return;
        }
        closeLoadingDialog();
    }

    @Override
    public void clickView(View v) {

    }
}
