/*
 * Shows the five daily goals, lets the user change one with a wheel dialog, and sends the full
 * goal set to the watch. initData loads the stored DeviceGoalInfo, or a default, and turns it into
 * list rows. A row click opens the wheel, and onEndSelect builds mNewGoalInfo and sends it. The
 * Bluetooth callbacks then either save it and refresh the list, or report failure. The stored goal
 * only changes after the watch confirms the command.
 */
package cn.selnorex.iting.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.selnorex.baselib.bean.DeviceGoalInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.GoalAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.GoalInfo;
import cn.selnorex.iting.listener.OnRecyclerItemClickListener;
import cn.selnorex.iting.listener.OnWheelSelectListener;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;

import org.xutils.view.annotation.ViewInject;

/**
 * 每日目标：步数、活动时间、距离、卡路里、睡眠；选定后发给手表，手表收下后存为 DeviceGoalInfo
 */
public class GoalFragment extends AppBaseFragment implements OnRecyclerItemClickListener<GoalInfo>, OnWheelSelectListener {

    @ViewInject(R.id.rv_goal)
    private RecyclerView mRvGoal;

    /**
     * Goal last confirmed by the watch, used as the base for each edit.
     */
    private DeviceGoalInfo mGoalInfo;
    private List<GoalInfo> mGoalInfos;
    private GoalAdapter mGoalAdapter;
    private GoalInfo mSelGoalInfo;
    /**
     * Goal that was sent and is waiting for the watch's SET_GOAL confirmation.
     */
    private DeviceGoalInfo mNewGoalInfo;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_goal;
    }

    @Override
    public void initData() {
        mGoalInfo = SharedPreferenceService.getDeviceGoalInfo();
        if (mGoalInfo == null) {
            mGoalInfo = new DeviceGoalInfo();
        }
        mGoalInfos = ConfigUtils.getGoalInfos(mGoalInfo);
    }

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.goals, false);
        mRvGoal.setLayoutManager(new LinearLayoutManager(getActivity()));
        mGoalAdapter = new GoalAdapter(getActivity(), mGoalInfos);
        mRvGoal.setAdapter(mGoalAdapter);
    }

    @Override
    public void initEvent() {
        mGoalAdapter.setOnItemClickListener(this);
    }

    @Override
    public void clickView(View v) {
    }

    @Override
    public void onItemClickListener(View v, int position, GoalInfo item) {
        mSelGoalInfo = item;
        List<String> values = new ArrayList<>();
        // Wheel values run from min to max in steps. For example, min 1000, max 3000 and step 1000
        // give 1000, 2000 and 3000; max is included only when it lies on a step.
        for (int value = item.getMin(); value <= item.getMax(); value += item.getStep()) {
            values.add(String.valueOf(value));
        }
        showWheelSelectDialog(values, null, null, this);
        if (mWheelSelectDialog != null) {
            mWheelSelectDialog.setDesTitle(item.getTitle());
            // The wheel type is the goal type offset by 5, so each goal kind gets its own wheel
            // type.
            mWheelSelectDialog.setWheelType(5 + item.getType());
            // Preselects the row's current target in the first column.
            mWheelSelectDialog.setSelectPosition(String.valueOf(item.getTarget()), 0);
        }
    }

    @Override
    public void onSelect(String value1, String value2, String value3) {
    }

    @Override
    public void onEndSelect(String value1, String value2, String value3) {
        // Nothing is sent unless a row was clicked and a value came back. The watch must also be
        // bound, Bluetooth on and the watch connected; that check may open the pairing page or ask
        // the user to turn Bluetooth on.
        if (mSelGoalInfo == null || value1 == null || !BluetoothUtils.checkAllBluetoothState(getActivity())) {
            return;
        }
        // The command carries all five goals. The unchanged ones are copied from the confirmed
        // goal, and only the edited field is replaced.
        mNewGoalInfo = new DeviceGoalInfo();
        mNewGoalInfo.setStep(mGoalInfo.getStep());
        mNewGoalInfo.setActiveTime(mGoalInfo.getActiveTime());
        mNewGoalInfo.setDistance(mGoalInfo.getDistance());
        mNewGoalInfo.setCalorie(mGoalInfo.getCalorie());
        mNewGoalInfo.setSleep(mGoalInfo.getSleep());
        int value = Integer.parseInt(value1);
        switch (mSelGoalInfo.getType()) {
            case 0:
                mNewGoalInfo.setStep(value);
                break;
            case 1:
                mNewGoalInfo.setActiveTime(value);
                break;
            case 2:
                mNewGoalInfo.setDistance(value);
                break;
            case 3:
                mNewGoalInfo.setCalorie(value);
                break;
            case 4:
                mNewGoalInfo.setSleep(value);
                break;
            // An unknown goal type sends nothing and shows no loading dialog.
            default:
                return;
        }
        showLoadingDialog();
        mBluetoothCall.setGoal(this, mNewGoalInfo.getStep(), mNewGoalInfo.getActiveTime(), mNewGoalInfo.getDistance(),
                mNewGoalInfo.getCalorie(), mNewGoalInfo.getSleep());
    }

    /**
     * 手表收下新目标后才保存（活动页按它算进度）
     */
    @Override
    public void onBluetoothSuccess(String address, Object[] values, PVBluetoothCallback.BluetoothCommandType type) {
        super.onBluetoothSuccess(address, values, type);
        if (type != PVBluetoothCallback.BluetoothCommandType.SET_GOAL || mNewGoalInfo == null) {
            return;
        }
        // Saved before the active check, so a confirmation that arrives after the page has gone
        // still updates the stored goal.
        mGoalInfo = mNewGoalInfo;
        SharedPreferenceService.saveDeviceGoalInfo(mGoalInfo);
        if (!checkIsActivite()) {
            return;
        }
        closeLoadingDialog();
        // Rows are rebuilt into the same list object that was passed to the adapter, and then the
        // adapter is told to redraw.
        mGoalInfos.clear();
        mGoalInfos.addAll(ConfigUtils.getGoalInfos(mGoalInfo));
        mGoalAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBluetoothFail(String address, PVBluetoothCallback.BluetoothCommandType type) {
        super.onBluetoothFail(address, type);
        if (type == PVBluetoothCallback.BluetoothCommandType.SET_GOAL && checkIsActivite()) {
            closeLoadingDialog();
            ViewUtils.showToastFailed();
        }
    }

    @Override
    public void onBluetoothDisconnect(boolean isBluetoothOpen) {
        super.onBluetoothDisconnect(isBluetoothOpen);
        // A disconnect only closes the loading dialog; unlike a failure, it shows no toast.
        if (checkIsActivite()) {
            closeLoadingDialog();
        }
    }
}
