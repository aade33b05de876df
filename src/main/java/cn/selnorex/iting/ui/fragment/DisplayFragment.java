/*
 * Lets the user choose which data items the watch displays. The saved AllDisplayStateInfo is
 * loaded, or created if absent. When no list of enabled type codes is stored, the list is seeded
 * with every type the bound device offers. A RecyclerView shows all of the device's display items
 * through DisplayAdapter, which reports each toggle back here. Each toggle updates the matching
 * boolean flag and the type list, sets a global update flag, and saves the whole object to
 * preferences.
 */
package cn.selnorex.iting.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.baselib.bean.AllDisplayStateInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.DisplayAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.DisplayInfo;
import cn.selnorex.iting.data.GlobalValue;
import cn.selnorex.iting.listener.OnCheckButtonChangeListener;
import cn.selnorex.iting.service.WatchDeviceFactory;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 手表显示项设置界面
 */
public class DisplayFragment extends AppBaseFragment implements OnCheckButtonChangeListener<DisplayInfo> {

    final String TAG = "DisplayFragment";
    @ViewInject(R.id.rv_display)
    private RecyclerView mRvDisplay;

    private AllDisplayStateInfo mDisplayStateInfo;
    private List<Integer> mDisplayTypes;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_display;
    }

    @Override
    public void initData() {
        //获取显示开关，如果没有，创建对象获取显示类型
        mDisplayStateInfo = SharedPreferenceService.getAllDisplayStateInfo();
        // A missing saved object is replaced by a new one, so the setters in onCheckCheckChanged
        // never run on null.
        if (mDisplayStateInfo == null) {
            mDisplayStateInfo = new AllDisplayStateInfo();
        }

        //获取显示类型集合
        mDisplayTypes = mDisplayStateInfo.getDisplayTypes();
        // With no stored list, every type the bound device offers counts as enabled.
        if (mDisplayTypes == null) {
            mDisplayTypes = new ArrayList<>();
            //获取当前设备的所有显示类型
            List<DisplayInfo> displayInfos = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType())
                    .getDisplayInfos();
            // The initial capacity of 7 matches the seven type codes handled in
            // onCheckCheckChanged; the list still grows if a device offers more.
            List<Integer> list = new ArrayList<>(7);
            for (DisplayInfo info : displayInfos) {
                list.add(info.getType());
            }
            mDisplayTypes.addAll(list);
        }
    }

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.display, false);
        loadDataToView();
    }

    /**
     * 加载数据到view
     */
    private void loadDataToView() {
        //设置列表，显示当前设备的全部选项
        mRvDisplay.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter always receives the device's full set of items; mDisplayTypes is not passed
        // to it here.
        List<DisplayInfo> displayInfos = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType())
                .getDisplayInfos();
        DisplayAdapter displayAdapter = new DisplayAdapter(getActivity(), displayInfos);
        displayAdapter.setOnDisplayChangeListener(this);
        mRvDisplay.setAdapter(displayAdapter);
    }

    @Override
    public void clickView(View view) {

    }

    @Override
    public void onCheckCheckChanged(DisplayInfo t, boolean isSelect, View v, int position) {
        //设置到mDisplayStateInfo中
        switch (t.getType()) {
            // Type codes 0 to 6 map to the seven show flags. Any other code changes no flag but
            // still updates the type list below.
            case 0: //步数
                mDisplayStateInfo.setShowStep(isSelect);
                break;
            case 1: //活动时间
                mDisplayStateInfo.setShowActiveTime(isSelect);
                break;
            case 2: //距离
                mDisplayStateInfo.setShowDistance(isSelect);
                break;
            case 3: //卡路里
                mDisplayStateInfo.setShowCalorie(isSelect);
                break;
            case 4://睡眠
                mDisplayStateInfo.setShowSleep(isSelect);
                break;
            case 5:
                //心率
                mDisplayStateInfo.setShowHeartRate(isSelect);
                break;
            case 6:
                //运动
                mDisplayStateInfo.setShowExercise(isSelect);
                break;
        }

        // The contains check keeps the list free of duplicates when an item that is already listed
        // is checked again.
        if (isSelect) {
            //选中表示显示，既然要显示，应该要保存到集合中
            if (!mDisplayTypes.contains(t.getType())) {
                mDisplayTypes.add(t.getType());
            }
        } else {
            //未选中，从集合中删除
            int index = mDisplayTypes.indexOf(t.getType());
            // The position found by indexOf is removed, so the matching value is dropped rather
            // than the type code being used as a position. For example, with [0,2,5] and type 2
            // unchecked, the index is 1 and the list becomes [0,5].
            if (index != -1) {
                mDisplayTypes.remove(index);
            }
        }
        //显示卡片更新标志
        GlobalValue.isNeedUpdateDisplayCard = true;
        // Flags and list are saved together on every toggle, so leaving the screen needs no
        // separate save step.
        mDisplayStateInfo.setDisplayTypes(mDisplayTypes);
        //缓存数据
        SharedPreferenceService.saveAllDisplayStateInfo(mDisplayStateInfo);
    }
}
