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
import cn.selnorex.iting.utils.ConfigUtils;

import org.xutils.view.annotation.ViewInject;

/**
 * 每日目标：步数、活动时间、距离、卡路里、睡眠，选定后存为 DeviceGoalInfo（活动页按它算进度）
 */
public class GoalFragment extends AppBaseFragment implements OnRecyclerItemClickListener<GoalInfo>, OnWheelSelectListener {

    @ViewInject(R.id.rv_goal)
    private RecyclerView mRvGoal;

    private DeviceGoalInfo mGoalInfo;
    private List<GoalInfo> mGoalInfos;
    private GoalAdapter mGoalAdapter;
    private GoalInfo mSelGoalInfo;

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
        for (int value = item.getMin(); value <= item.getMax(); value += item.getStep()) {
            values.add(String.valueOf(value));
        }
        showWheelSelectDialog(values, null, null, this);
        if (mWheelSelectDialog != null) {
            mWheelSelectDialog.setDesTitle(item.getTitle());
            mWheelSelectDialog.setWheelType(5 + item.getType());
            mWheelSelectDialog.setSelectPosition(String.valueOf(item.getTarget()), 0);
        }
    }

    @Override
    public void onSelect(String value1, String value2, String value3) {
    }

    @Override
    public void onEndSelect(String value1, String value2, String value3) {
        if (mSelGoalInfo == null || value1 == null) {
            return;
        }
        setGoal(mSelGoalInfo.getType(), Integer.parseInt(value1));
        mSelGoalInfo.setTarget(Integer.parseInt(value1));
        mGoalAdapter.notifyDataSetChanged();
    }

    /**
     * 改一项目标（type 见 ConstData.GoalType）并保存
     */
    void setGoal(int type, int value) {
        switch (type) {
            case 0:
                mGoalInfo.setStep(value);
                break;
            case 1:
                mGoalInfo.setActiveTime(value);
                break;
            case 2:
                mGoalInfo.setDistance(value);
                break;
            case 3:
                mGoalInfo.setCalorie(value);
                break;
            case 4:
                mGoalInfo.setSleep(value);
                break;
            default:
                return;
        }
        SharedPreferenceService.saveDeviceGoalInfo(mGoalInfo);
    }
}
