/*
 * Shows a scrollable list of S21 watch-face options and keeps the highlighted one in step with the
 * face settings. initData builds the item views from a language-dependent face table, and initView
 * adds them to the container and asks the watch for its current setting. Tapping an item sends
 * that face's formats and background style to the device behind a loading dialog, which the
 * Bluetooth callbacks close. After each get or set reply, getWatchFaceId recomputes the selection
 * from the stored settings.
 */
package cn.selnorex.iting.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.S21WatchFaceInfo;
import cn.selnorex.iting.listener.OnItemClickListener;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.view.S21WatchFaceItem;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LanguageUtil;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

public class S21WatchFaceFragment extends AppBaseFragment implements OnItemClickListener {
    private static final String TAG = "S21WatchFaceFragment";

    @ViewInject(R.id.sv_s21_watchface)
    private ScrollView mSvS21Watchface;

    @ViewInject(R.id.ll_watch_face_container)
    private LinearLayout mLlWatchFaceContainer;

    /**
     * Built in initData; loadDataToView and updateSelectState both read it, so it must be set
     * before initView runs.
     */
    private ArrayList<S21WatchFaceItem> s21WatchFaceItems;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_s21_watchface;
    }

    @Override
    public void initData() {
        s21WatchFaceItems = getS21WatchFaceItems();
    }

    @Override
    public void initView() {
        setTitle(R.string.watchface, false);
        loadDataToView();

        loadWatchFaceFromWatch();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden){
            // Each time the fragment is shown again, the list goes back to its top and the watch
            // is asked again for its face setting.
            mSvS21Watchface.scrollTo(0,0);
            loadWatchFaceFromWatch();
        }
    }

    @Override
    public void clickView(View v) {

    }

    private void loadDataToView() {
        for (int i = 0; i < s21WatchFaceItems.size(); i++) {
            mLlWatchFaceContainer.addView(s21WatchFaceItems.get(i));
            // The fragment itself is the listener, so a tap lands in onItemClick carrying the
            // item's S21WatchFaceInfo.
            s21WatchFaceItems.get(i).setOnItemClickListener(this);
        }
        // Highlights the face that matches the stored settings before any reply from the watch
        // arrives.
        updateSelectState(getWatchFaceId());
    }

    private void updateSelectState(int backgroundStyle) {
        for (int i = 0; i < s21WatchFaceItems.size(); i++) {
            // Every item receives the same id and decides for itself whether it is the selected
            // one.
            s21WatchFaceItems.get(i).updateSelectState(backgroundStyle);
        }

    }

    /**
     * 获取s21表盘的展示内容
     */
    private ArrayList<S21WatchFaceItem> getS21WatchFaceItems() {
        // The outer list must hold at least six groups (indexes 0 to 5), one for each item built
        // below; the LanguageUtil flag picks which variant of the table is returned.
        ArrayList<ArrayList<S21WatchFaceInfo>> sportInfo = AppUtils.getS21WatchFaceInfo(LanguageUtil.isChina());
        ArrayList<S21WatchFaceItem> baseInfos = new ArrayList<>(sportInfo.size());
        baseInfos.add(new S21WatchFaceItem(getActivity(), R.string.s21_time_battery, sportInfo.get(0)));
        baseInfos.add(new S21WatchFaceItem(getActivity(), R.string.s21_date, sportInfo.get(1)));
        baseInfos.add(new S21WatchFaceItem(getActivity(), R.string.s21_date_battery, sportInfo.get(2)));
        baseInfos.add(new S21WatchFaceItem(getActivity(), R.string.s21_weeks_date_battery, sportInfo.get(3)));
        baseInfos.add(new S21WatchFaceItem(getActivity(), R.string.s21_weeks_date_battery, sportInfo.get(4)));
        baseInfos.add(new S21WatchFaceItem(getActivity(), R.string.s21_time_battery_date_bluetooth, sportInfo.get(5)));
        return baseInfos;
    }

    // =============================== 加载数据 ===================================

    private void loadWatchFaceFromWatch() {
        // No request is sent when the Bluetooth check fails, so the highlight then stays on the
        // stored settings.
        if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
            mBluetoothCall.getTimeSurfaceSetting(this);
        }
    }

    private void sendWatchFace2Dev(S21WatchFaceInfo info) {
        if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
            // The dialog opened here is closed only by the success, failure or disconnect
            // callbacks below.
            showLoadingDialog();
            // Only the date format, time format and background style come from the chosen face;
            // every other slot gets the fixed 0xFF value or an empty string array.
            mBluetoothCall.setTimeSurfaceSetting(this,
                    info.getDateFormat(),
                    info.getTimeFormat(),
                    0xFF,
                    0xFF,
                    0xFF,
                    info.getBackgroundStyle(),
                    0xFF,
                    0xFF,
                    new String[0]);
        }
    }

    @Override
    public void onBluetoothDisconnect(boolean isDisconnect) {
        if (!checkIsActivite())
            return;

        closeLoadingDialog();
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        S21WatchFaceInfo itemData = (S21WatchFaceInfo) item;
        sendWatchFace2Dev(itemData);
    }

    @Override
    public void onBluetoothSuccess(String result, Object[] data,
                                   PVBluetoothCallback.BluetoothCommandType type) {
        super.onBluetoothSuccess(result, data, type);
        // Replies that arrive after the fragment stops being active are dropped before any UI is
        // touched.
        if (!checkIsActivite())
            return;

        closeLoadingDialog();
        if (type == PVBluetoothCallback.BluetoothCommandType.SET_TIME_SURFACE_SETTING) {
            // Both set and get replies refresh the highlight from mSpCall, not from the data
            // argument; only a set also shows a success toast.
            updateSelectState(getWatchFaceId());
            ViewUtils.showToastSuccess();
        } else if (type == PVBluetoothCallback.BluetoothCommandType.GET_TIME_SURFACE_SETTING) {
            updateSelectState(getWatchFaceId());
        }
    }

    @Override
    public void onBluetoothFail(String result, PVBluetoothCallback.BluetoothCommandType type) {
        super.onBluetoothFail(result, type);
        if (!checkIsActivite())
            return;

        closeLoadingDialog();
        ViewUtils.showToastFailed();
    }

    private int getWatchFaceId(){
        int dateFormat = mSpCall.getDateFormat();
        int timeFormat = mSpCall.getTimeFormat();
        int backgroundStyle = mSpCall.getBackgroundStyle();
        int watchFaceId = 0;

        // Maps the stored background style plus one format field to a face id. For example, style
        // 5 with timeFormat 2 and dateFormat 1 gives 10, while style 5 with timeFormat 3 and
        // dateFormat 4 gives 13. A style outside 0 to 5 leaves the default 0.
        switch (backgroundStyle){
            case 0:
                watchFaceId = timeFormat == 2?0:1;
                break;

            case 1:
                watchFaceId= dateFormat == 5?2:3;
                break;

            case 2:
                watchFaceId = dateFormat == 5?4:5;
                break;

            case 3:
                watchFaceId = dateFormat == 1?6:7;
                break;

            case 4:
                watchFaceId = dateFormat == 5?8:9;
                break;

            case 5:
                if (timeFormat == 2){
                    watchFaceId = dateFormat == 1?10:12;
                }else {
                    watchFaceId = dateFormat == 1?11:13;
                }


                break;
        }

        return watchFaceId;
    }
}
