/*
 * Builds the watch-face screen from three sources and sends the chosen face to the connected
 * watch. The three sources are built-in faces from AppUtils, server faces cached in the LitePal
 * database, and the user's custom faces. Server data arrives in a chain: the type request, then
 * the list request, then loadWatchFaceTypeFromDB, then loadOnLineWatchFaceFromDB, which groups the
 * faces with getOnlineWatchFaceMaps and draws them with loadOnLineWatchFaceToView. A built-in face
 * is sent as an index through setTimeSurfaceSetting, and the Bluetooth reply redraws that list.
 * Online and custom faces go through WatchFaceOTAHelps, which reports back to the inner
 * WatchFaceOTAState, and mIsWatchOTAing stops one send from overlapping another. initData must run
 * before initView and onResume, because they use the lists and the helper it creates.
 */
package cn.selnorex.iting.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.mode.CustomWatchFaceInfoDB;
import cn.selnorex.db.mode.WatchFaceDB;
import cn.selnorex.db.mode.WatchFaceTypeDB;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.CustomWatchfaceAdapter;
import cn.selnorex.iting.adapter.OnLineWatchFaceAdapter;
import cn.selnorex.iting.adapter.WatchFaceAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.WatchFaceDetailsInfo;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.dialog.RoundProgressBarDialog;
import cn.selnorex.iting.listener.OnCustomWatchFaceClickListener;
import cn.selnorex.iting.listener.OnLineWatchItemClickListener;
import cn.selnorex.iting.listener.OnOldRecyclerItemClickListener;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.CustomDialActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.iting.utils.DialogUtils;
import cn.selnorex.iting.utils.NetWorkUtils;
import cn.selnorex.iting.utils.OtherUtils;
import cn.selnorex.iting.utils.PixeUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.utils.WatchFaceOTAHelps;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;

import com.google.gson.Gson;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.LitePal;
import org.xutils.view.annotation.ViewInject;

/**
 * Function:表盘页面
 */
public class WatchfaceFragment extends AppBaseFragment {

    private final String TAG = "WatchfaceFragment";
    /**
     * Singleton helper set in initData; onResume registers the inner listener on it, so it must
     * not be null by then.
     */
    private WatchFaceOTAHelps mWatchFaceOTAHelps;

    /**
     * These view fields are filled by the xUtils ViewInject annotation from ids in
     * fragment_watchface and stay null until injection runs.
     */
    @ViewInject(R.id.sv_watchface)
    private ScrollView mSvWatchface;
    @ViewInject(R.id.ly_watchface)
    private RelativeLayout mLyWatchface;
    /**
     * Emptied and rebuilt whenever the watch replies to a get or set time-surface command, so the
     * highlight follows the stored style.
     */
    @ViewInject(R.id.ll_system_watch_face_container)
    private LinearLayout mLlSystemWatchfaceContainer;
    /**
     * Emptied in loadOnLineWatchFaceFromDB before each rebuild, so repeated loads do not stack
     * sections.
     */
    @ViewInject(R.id.ll_online_watch_face_container)
    private LinearLayout mLlOnlineWatchfaceContainer;
    @ViewInject(R.id.iv_add_watchface)
    private ImageView mIvAddWatchFace;

    /**
     * Holds the same list instance as customWatchFaceInfoDBS, which is why reloads change that
     * list in place and then notify the adapter.
     */
    private CustomWatchfaceAdapter customWatchfaceAdapter;
    /**
     * Its size drives the limit of 20 custom faces, checked both by the add button and by online
     * face clicks.
     */
    private List<CustomWatchFaceInfoDB> customWatchFaceInfoDBS;
    // 从网络获取的表盘类型
    private List<WatchFaceTypeDB> watchFaceTypeDBS;
    /**
     * Created in otaReady and closed on success, on failure and on disconnect.
     */
    private RoundProgressBarDialog mRoundnessProgressBarDialog;


    @Override
    public void initView() {
        // Order matters: built-in faces are drawn at once, the online types load asynchronously,
        // and the custom list and adapter are created last.
        setTitle(R.string.watchface, false);
        loadSystemWatchFaceToView();
        loadWatchFaceTypeFromDB();
        initCustomWatchFaceView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume, so a send that was interrupted while the fragment was away
        // cannot block later sends.
        mIsWatchOTAing = false;
        // The listener is created only once but registered again on each resume.
        if (mWatchFaceOTAState == null) {
            mWatchFaceOTAState = new WatchFaceOTAState();
        }
        mWatchFaceOTAHelps.registWatchFaceOTAState(mWatchFaceOTAState);

        // The database reload and the watch query run only when the fragment is active and
        // visible.
        if (!checkIsActivite() || !isVisible()) {
            return;
        }
        loadCustomWatchFaceFromDB();
        if (mBluetoothCall.isConnect()) {
            // The watch's reply arrives in onBluetoothSuccess, which redraws the built-in list
            // with the watch's current face highlighted.
            mBluetoothCall.getTimeSurfaceSetting(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // 当Fragment的可见状态发生变化时调用,不可见返回true,可见为false
        if (!hidden) {
            mSvWatchface.scrollTo(0, 0);
            loadCustomWatchFaceFromDB();

            if (mBluetoothCall.isConnect()) {
                mBluetoothCall.getTimeSurfaceSetting(this);
            }
            UserInfo userInfo = SharedPreferenceService.getUserInfo();
            //之前没网络或获取失败的情况下需要再次重新获取服务器表盘类型
            if (mIsNeedGetOnlineWatchFace && NetWorkUtils.checkNetWork(getActivity()) && userInfo != null) {
                // Cleared before the request so that a second show cannot start a duplicate;
                // onServerFail sets it again.
                mIsNeedGetOnlineWatchFace = false;
                LogUtil.i(TAG, "准备开始下载表盘类型");
                mServerCall.getWatchFaceTypes(userInfo.getUserInfoId(), SharedPreferenceService.getBindDeviceType(), this);
            } else {
                loadWatchFaceTypeFromDB();
            }
        }
    }

    /**
     * Starts true; a failure of either server request sets it back to true, so the next show of
     * the fragment retries.
     */
    private boolean mIsNeedGetOnlineWatchFace = true;//是否需要再次获取线上表盘类型
    /**
     * True from startSendWatchFace until otaSuccess, otaFailed, a disconnect or onResume; while
     * true, further sends and the add button do nothing.
     */
    private boolean mIsWatchOTAing = false;


    @Override
    public void initData() {
        super.initData();
        mWatchFaceOTAHelps = WatchFaceOTAHelps.getInstance();
        mOnLineWatchFaceDBS = new ArrayList<>();
        // The list position of each icon id is the index sent to the watch and compared with the
        // stored background style.
        mSystemWatchs = AppUtils.getSystemWatchFaceInfoLists();
        UserInfo userInfo = SharedPreferenceService.getUserInfo();
        // Fetches only with network and a saved user; otherwise the flag stays true, so
        // onHiddenChanged tries again.
        if (mIsNeedGetOnlineWatchFace && NetWorkUtils.checkNetWork(getActivity()) && userInfo != null) {
            mIsNeedGetOnlineWatchFace = false;
            LogUtil.i(TAG, "准备开始下载表盘类型");
            mServerCall.getWatchFaceTypes(userInfo.getUserInfoId(), SharedPreferenceService.getBindDeviceType(), this);
        }
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse response) {
        super.onServerSuccess(requestType, response);
        if (!checkIsActivite()) {
            return;
        }
        if (requestType == PVServerCallback.RequestType.GET_WATCH_FACE_TYPES) {
            LogUtil.w(TAG, "获取在线表盘类型成功，开始下载在线表盘");
            mServerCall.getWatchFaceList(SharedPreferenceService.getBindDeviceType(), this);
        } else if (requestType == PVServerCallback.RequestType.GET_WATCH_FACE_LIST) {
            LogUtil.w(TAG, "获取在线表盘成功");
            loadWatchFaceTypeFromDB();
        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int errorCode, String errorMsg, int status) {
        super.onServerFail(requestType, errorCode, errorMsg, status);
        LogUtil.e(TAG, "获取在线表盘失败");
        mIsNeedGetOnlineWatchFace = true;
    }

    /* 初始化自定义表盘 */
    private void initCustomWatchFaceView() {
        customWatchFaceInfoDBS = new ArrayList<>();
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayout.LayoutParams rLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        customWatchfaceAdapter = new CustomWatchfaceAdapter(getActivity(), customWatchFaceInfoDBS);
        customWatchfaceAdapter.setOnCustomWatchFaceClickListener(new OnCustomWatchFaceClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtil.w(TAG, "当前点击的是 --> " + position);
                if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
                    return;
                }
                // The position indexes the shared list, which loadCustomWatchFaceFromDB keeps in
                // reversed database order.
                CustomWatchFaceInfoDB customWatchFaceInfoDB = customWatchFaceInfoDBS.get(position);
                String path = "";
                // The online image path wins when set; for example, an entry with both paths sends
                // the online path, and one with an empty online path sends the local one.
                if (!TextUtils.isEmpty(customWatchFaceInfoDB.getOnLineBgImgPath())) {
                    path = customWatchFaceInfoDB.getOnLineBgImgPath();
                } else {
                    path = customWatchFaceInfoDB.getLocalBgImgPath();
                }
                startSendWatchFace(path);
            }

            @Override
            public void onDelClick(View view, long id) {
                LogUtil.w(TAG, "准备删除的是 --> " + id);
                // Re-reads the account's records so that the shown list matches the database after
                // a delete.
                loadCustomWatchFaceFromDB();
            }
        });
        recyclerView.setAdapter(customWatchfaceAdapter);
        mLyWatchface.addView(recyclerView, rLayoutParams);
    }

    //自定义表盘的数据库访问
    private void loadCustomWatchFaceFromDB() {
        final String accountId = SharedPreferenceService.getAccountId();
        Flowable.just(1).map(new Function<Integer, ArrayList<CustomWatchFaceInfoDB>>() {
            @Override
            public ArrayList<CustomWatchFaceInfoDB> apply(@NonNull Integer integer) throws Exception {
                // The initial capacity of 20 matches the custom-face cap, but the list still grows
                // if the database holds more.
                ArrayList<CustomWatchFaceInfoDB> customWatchFaceInfoDBS = new ArrayList<>(20);
                List<CustomWatchFaceInfoDB> customList = LitePal
                        .where("accountId = ?", accountId)
                        .find(CustomWatchFaceInfoDB.class);
                if (customList == null || customList.size() <= 0) {
                    return customWatchFaceInfoDBS;
                }
                customWatchFaceInfoDBS.addAll(customList);
                return customWatchFaceInfoDBS;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<CustomWatchFaceInfoDB>>() {
                    @Override
                    public void accept(@NonNull ArrayList<CustomWatchFaceInfoDB> customWatchFaceInfoDBList) throws Exception {
                        // Logs the whole list as JSON, not just its size.
                        LogUtil.w(TAG, "拿到的自定义表盘个数： " + new Gson().toJson(customWatchFaceInfoDBList));
                        // The list is replaced in place so the adapter keeps a valid reference,
                        // and then reversed; records returned as A, B, C are shown as C, B, A.
                        customWatchFaceInfoDBS.clear();
                        customWatchFaceInfoDBS.addAll(customWatchFaceInfoDBList);
                        Collections.reverse(customWatchFaceInfoDBS);
                        customWatchfaceAdapter.notifyDataSetChanged();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    //表盘类型数据库相关
    private void loadWatchFaceTypeFromDB() {
        Flowable.just(1)
                .map(new Function<Integer, ArrayList<WatchFaceTypeDB>>() {
                    @Override
                    public ArrayList<WatchFaceTypeDB> apply(@NonNull Integer integer) throws Exception {
                        ArrayList<WatchFaceTypeDB> watchFaceTypeDBList = new ArrayList<>();
                        List<WatchFaceTypeDB> onlineList = LitePal.findAll(WatchFaceTypeDB.class);
                        watchFaceTypeDBList.addAll(onlineList);
                        return watchFaceTypeDBList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<WatchFaceTypeDB>>() {
                    @Override
                    public void accept(@NonNull ArrayList<WatchFaceTypeDB> watchFaceTypeDBS) {
                        // Must be set before loadOnLineWatchFaceFromDB, because the grouping step
                        // iterates over this field.
                        WatchfaceFragment.this.watchFaceTypeDBS = watchFaceTypeDBS;
                        loadOnLineWatchFaceFromDB();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

    }

    //数据库相关
    private Map<Integer, Map<Integer, List<String>>> groupOnLineWatchFaceInfos;
    /**
     * Full copy of the cached online faces, kept before grouping removes entries;
     * getOnLineWatchFaceId searches it.
     */
    private ArrayList<WatchFaceDB> mOnLineWatchFaceDBS;

    /**
     * Reads all cached online faces, then on the main thread keeps a full copy, groups them by
     * type under one section and redraws the online container.
     */
    private void loadOnLineWatchFaceFromDB() {
        Flowable.just(1)
                .map(new Function<Integer, ArrayList<WatchFaceDB>>() {
                    @Override
                    public ArrayList<WatchFaceDB> apply(@NonNull Integer integer) throws Exception {
                        ArrayList<WatchFaceDB> watchFaceDBList = new ArrayList<>(20);
                        List<WatchFaceDB> onlineList = LitePal.findAll(WatchFaceDB.class);
                        if (onlineList == null || onlineList.size() <= 0) {
                            return watchFaceDBList;
                        }
                        watchFaceDBList.addAll(onlineList);
                        return watchFaceDBList;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ArrayList<WatchFaceDB>>() {
                    @Override
                    public void accept(@NonNull ArrayList<WatchFaceDB> watchFaceDBList) {
                        LogUtil.w(TAG, "数据库中的在线表盘： " + new Gson().toJson(watchFaceDBList));
                        // The copy is taken first because getOnlineWatchFaceMaps removes matched
                        // entries from watchFaceDBList.
                        mOnLineWatchFaceDBS.clear();
                        mOnLineWatchFaceDBS.addAll(watchFaceDBList);
                        groupOnLineWatchFaceInfos = new LinkedHashMap<>();
                        Map<Integer, List<String>> watchFaceTypeAndPaths = getOnlineWatchFaceMaps(watchFaceTypeDBS, watchFaceDBList);
                        groupOnLineWatchFaceInfos.put(R.string.itingpor_new_watch, watchFaceTypeAndPaths);
                        mLlOnlineWatchfaceContainer.removeAllViews();
                        loadOnLineWatchFaceToView();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * 获取各个表盘类型中包含的表盘索引图片名字,匹配到的表盘会从 watchFaceDBList 中移除
     *
     * @param watchFaceTypeDBS
     * @param watchFaceDBList
     */
    private Map<Integer, List<String>> getOnlineWatchFaceMaps(List<WatchFaceTypeDB> watchFaceTypeDBS, ArrayList<WatchFaceDB> watchFaceDBList) {
        ArrayList<Integer> watchFaceIds = new ArrayList<>();
        for (WatchFaceTypeDB typeDB : watchFaceTypeDBS) {
            if (!watchFaceIds.contains(typeDB.getTypeId())) {
                watchFaceIds.add(typeDB.getTypeId());
            }
        }
        Map<Integer, List<String>> watchFaceTypeAndPaths = new LinkedHashMap<>();
        for (int watchTypeId : watchFaceIds) {
            List<String> watchFaceNames = new ArrayList<>();
            int i = 0;
            // i is not advanced after a removal, because the next element shifts into slot i.
            while (i < watchFaceDBList.size()) {
                WatchFaceDB watchFaceDB = watchFaceDBList.get(i);
                if (watchFaceDB.getType() == watchTypeId) {
                    watchFaceNames.add(watchFaceDB.getLocalPath());
                    watchFaceDBList.remove(watchFaceDBList.indexOf(watchFaceDB));
                    continue;
                }
                i++;
            }
            if (!watchFaceNames.isEmpty()) {
                watchFaceTypeAndPaths.put(watchTypeId, watchFaceNames);
            }
        }
        return watchFaceTypeAndPaths;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_watchface;
    }

    @Override
    public void initEvent() {
        // Only the add button is routed to clickView.
        setOnclickListener(mIvAddWatchFace);
    }

    @Override
    public void clickView(View view) {

        switch (view.getId()) {
            case R.id.iv_add_watchface:
                if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
                    return;
                }
                if (this.mIsWatchOTAing) {
                    return;
                }
                if (customWatchFaceInfoDBS.size() >= 20) {
                    //最多只能添加20个自定义表盘
                    ViewUtils.showToast(R.string.custom_watchface_exceeded);
                    return;
                }
                WatchFaceDetailsInfo info = new WatchFaceDetailsInfo();
                info.setSupportIconNum(3);
                info.setSecondHandType(-1);
                info.setDialsType(-1);
                List<Integer> mWidgetIcons = AppUtils.getDefaultWatchfaceWidgetIcons();
                info.setWidgetIcons(mWidgetIcons);
                Intent intent = new Intent(getContext(), CustomDialActivity.class);
                intent.putExtra("WatchFaceDetailsInfo", info);
                ActivityUtils.startActivity(this, intent);
                break;
        }
    }

    /**
     * Without loaded types it falls back to ConfigUtils. Otherwise the first type with a matching
     * id gives its Chinese or English name by the device language, and an unknown id gives the
     * generic "other" string.
     */
    private String getOnLineWatchTypeTitle(int typeId) {
        if (watchFaceTypeDBS == null) {
            return ConfigUtils.getDefaultOnLineWatchTypeTitle(getActivity(), typeId);
        }
        boolean isChinese = OtherUtils.checkLanguageIsChinese();
        int size = watchFaceTypeDBS.size();
        for (int i = 0; i < size; i++) {
            WatchFaceTypeDB typeDB = watchFaceTypeDBS.get(i);
            if (typeId == typeDB.getTypeId()) {
                return isChinese ? typeDB.getTypeNameCh() : typeDB.getTypeNameEn();
            }
        }
        return getString(R.string.online_watchface_other);
    }

    /**
     * Appends, for each section, a 1dp divider and a 16dp title, then for each type a 12dp type
     * title and a horizontal list of its image paths. Callers must empty the container first, or
     * sections are added twice.
     */
    private void loadOnLineWatchFaceToView() {
        if (groupOnLineWatchFaceInfos == null) {
            return;
        }
        Set<Integer> keys = groupOnLineWatchFaceInfos.keySet();
        final FragmentActivity fragmentActivity = this.getActivity();
        for (Integer key : keys) {
            //分割线
            View view = new View(fragmentActivity);
            view.setBackgroundColor(ContextCompat.getColor(fragmentActivity, R.color.white_10));
            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PixeUtils.dip2px(fragmentActivity, 1));
            margin.topMargin = PixeUtils.dip2px(fragmentActivity, 10);
            mLlOnlineWatchfaceContainer.addView(view, margin);
            //大标题
            TextView titleView = new TextView(fragmentActivity);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.topMargin = PixeUtils.dip2px(fragmentActivity, 10);
            // The key is a string resource id, so setText(int) shows the resolved text.
            titleView.setText(key);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mLlOnlineWatchfaceContainer.addView(titleView, mLayoutParams);
            Map<Integer, List<String>> watchFaceTypeAndPaths = groupOnLineWatchFaceInfos.get(key);

            // 2.3 循环遍历
            Set<Integer> watchTypes = watchFaceTypeAndPaths.keySet();
            for (Integer watchTypeId : watchTypes) {
                //3.1 表盘类型标题
                TextView typeView = new TextView(fragmentActivity);
                LinearLayout.LayoutParams typeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                typeParams.topMargin = PixeUtils.dip2px(fragmentActivity, 10);
                typeView.setText(getOnLineWatchTypeTitle(watchTypeId));
                typeView.setTextColor(Color.WHITE);
                typeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                mLlOnlineWatchfaceContainer.addView(typeView, typeParams);
                //3.2表盘图片列表
                RecyclerView recyclerView = new RecyclerView(fragmentActivity);
                recyclerView.setMotionEventSplittingEnabled(false);
                recyclerView.setNestedScrollingEnabled(false);
                LinearLayout.LayoutParams rLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rLayoutParams.topMargin = PixeUtils.dip2px(fragmentActivity, 10);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(fragmentActivity);
                mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(mLayoutManager);
                OnLineWatchFaceAdapter onLineWatchFaceAdapter = new OnLineWatchFaceAdapter(fragmentActivity, watchFaceTypeAndPaths.get(watchTypeId));
                recyclerView.setAdapter(onLineWatchFaceAdapter);
                mLlOnlineWatchfaceContainer.addView(recyclerView, rLayoutParams);
                onLineWatchFaceAdapter.setTitleID(watchTypeId);
                onLineWatchFaceAdapter.setOnLineWatchItemClickListener(new OnLineWatchItemClickListener() {
                    @Override
                    public void onItemClick(View view, String path) {
                        LogUtil.w(TAG, "点击的是 - > " + path);
                        if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
                            return;
                        }
                        // At 20 or more custom faces, a path is sent only if a custom entry
                        // already uses it as its online image. For example, with 20 entries, a
                        // face already among them is sent again while a new one shows the limit
                        // toast. Below 20, any face is sent.
                        if (customWatchFaceInfoDBS.size() >= 20) {
                            boolean isContains = false;
                            for (CustomWatchFaceInfoDB customWatchFaceInfoDB : customWatchFaceInfoDBS) {
                                if (customWatchFaceInfoDB != null && !TextUtils.isEmpty(customWatchFaceInfoDB.getOnLineBgImgPath()) && customWatchFaceInfoDB.getOnLineBgImgPath().equals(path)) {
                                    isContains = true;
                                    break;
                                }
                            }
                            if (isContains) {
                                // 已存在的表盘可以再次发送
                                startSendWatchFace(path);
                            } else {
                                ViewUtils.showToast(R.string.custom_watchface_exceeded);
                            }
                        } else {
                            startSendWatchFace(path);
                        }
                    }
                });
            }
        }
    }

    /**
     * The stored background style is an index into mSystemWatchs, and an index beyond the list
     * becomes -1. For example, with five built-in faces, style 2 highlights the icon at position
     * 2, while style 7 highlights none. With no bound device nothing is highlighted.
     */
    private void loadSystemWatchFaceToView() {
        int key = mSpCall.getBackgroundStyle();
        if (key >= mSystemWatchs.size()) {
            key = -1;
        }
        mCurrentSelectIconID = key > -1 ? mSystemWatchs.get(key).intValue() : key;
        if (!AppUtils.hasBindDevice()) {
            mCurrentSelectIconID = -1;
        }
        Map<Integer, Map<Integer, Integer[]>> systemWatchs = AppUtils.getSystemWatchFaceInfos();
        Set<Integer> keys = systemWatchs.keySet();
        final FragmentActivity fragmentActivity = this.getActivity();
        for (Integer key2 : keys) {
            //分割线
            View view = new View(fragmentActivity);
            view.setBackgroundColor(ContextCompat.getColor(fragmentActivity, R.color.white_10));
            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PixeUtils.dip2px(fragmentActivity, 1));
            margin.topMargin = PixeUtils.dip2px(fragmentActivity, 10);
            mLlSystemWatchfaceContainer.addView(view, margin);
            //大标题
            TextView titleView = new TextView(fragmentActivity);
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mLayoutParams.topMargin = PixeUtils.dip2px(fragmentActivity, 10);
            // key2 is a string resource id, resolved by setText(int).
            titleView.setText(key2);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mLlSystemWatchfaceContainer.addView(titleView, mLayoutParams);
            Map<Integer, Integer[]> watchTypes = systemWatchs.get(key2);
            // 2.3 循环遍历
            Set<Integer> watchTypesID = watchTypes.keySet();
            for (Integer watchTypeId : watchTypesID) {
                //3.2表盘图片列表
                RecyclerView recyclerView = new RecyclerView(fragmentActivity);
                recyclerView.setMotionEventSplittingEnabled(false);
                recyclerView.setNestedScrollingEnabled(false);
                LinearLayout.LayoutParams rLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                rLayoutParams.topMargin = PixeUtils.dip2px(fragmentActivity, 10);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(fragmentActivity);
                mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(mLayoutManager);
                // Arrays.asList gives a fixed-size list backed by the array.
                List<Integer> watchFaceDatas = Arrays.asList(watchTypes.get(watchTypeId));
                WatchFaceAdapter watchFaceAdapter = new WatchFaceAdapter(fragmentActivity, watchFaceDatas);
                watchFaceAdapter.setCurrentSelectIconID(mCurrentSelectIconID);
                recyclerView.setAdapter(watchFaceAdapter);
                mLlSystemWatchfaceContainer.addView(recyclerView, rLayoutParams);
                watchFaceAdapter.setTitleID(watchTypeId);
                watchFaceAdapter.setOnRecyclerItemClickListener(new OnOldRecyclerItemClickListener() {
                    @Override
                    public void onItemClick(View view, final int iconID) {
                        LogUtil.w(TAG, "点击的是 - > " + (mSystemWatchs.indexOf(iconID)));
                        if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
                            return;
                        }
                        // The clicked icon id is turned back into its index; if that index equals
                        // the stored style, nothing is sent.
                        if (mSpCall.getBackgroundStyle() == mSystemWatchs.indexOf(iconID)) {
                            //点击相同图片取消一些操作
                            return;
                        }
                        // The loading dialog shows at once, and after 300 ms the selection is
                        // recorded and the index is sent. onBluetoothSuccess or onBluetoothFail
                        // closes the dialog.
                        showLoadingDialog(false);
                        mAppBaseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCurrentSelectIconID = iconID;
                                //拿到values中的下标
                                sendWatchFace2Dev(mSystemWatchs.indexOf(iconID));
                            }
                        }, 300);
                    }
                });
            }
        }
    }

    /**
     * Linear search of the full online copy for the first face with this local path. It returns -1
     * when the list is null, the path is empty, or nothing matches.
     */
    private long getOnLineWatchFaceId(String path) {
        long watchFaceId = -1;
        if (mOnLineWatchFaceDBS == null || TextUtils.isEmpty(path)) {
            return watchFaceId;
        }
        for (int i = 0; i < mOnLineWatchFaceDBS.size(); i++) {
            WatchFaceDB watchFaceDB = mOnLineWatchFaceDBS.get(i);
            if (watchFaceDB.getLocalPath().equals(path)) {
                watchFaceId = watchFaceDB.getWatchFaceId();
                break;
            }
        }
        return watchFaceId;
    }

    /**
     * Icon id of the highlighted built-in face, or -1 for none; recomputed from the stored style
     * on every redraw of the built-in list.
     */
    private int mCurrentSelectIconID;
    private List<Integer> mSystemWatchs;
    /**
     * Created lazily in onResume and registered with the helper there.
     */
    private WatchFaceOTAState mWatchFaceOTAState;


    /**
     * Function:发送背景数据,其余参数传255表示不修改
     */
    private void sendWatchFace2Dev(int key) {
        mBluetoothCall.setTimeSurfaceSetting(this, 255, 255,
                255, 255, 255, key,
                255, 255);
    }

    private void startSendWatchFace(final String path) {
        // The flag is set before the 300 ms delay, so a second click inside that window is already
        // refused; otaReady later replaces the loading dialog.
        if (this.mIsWatchOTAing) {
            return;
        }
        this.mIsWatchOTAing = true;
        showLoadingDialog(false);
        mAppBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWatchFaceOTAHelps.sendWatchFaceInfoToWatch(getContext(), path);
            }
        }, 300);
    }

    @Override
    public void onBluetoothSuccess(String uuid, Object[] values, PVBluetoothCallback.BluetoothCommandType commandType) {
        super.onBluetoothSuccess(uuid, values, commandType);
        if (!checkIsActivite()) {
            return;
        }
        closeLoadingDialog();
        if (commandType == PVBluetoothCallback.BluetoothCommandType.SET_TIME_SURFACE_SETTING || commandType == PVBluetoothCallback.BluetoothCommandType.GET_TIME_SURFACE_SETTING) {
            mLlSystemWatchfaceContainer.removeAllViews();
            loadSystemWatchFaceToView();
        }
    }

    @Override
    public void onBluetoothFail(String uuid, PVBluetoothCallback.BluetoothCommandType commandType) {
        super.onBluetoothFail(uuid, commandType);
        if (!checkIsActivite()) {
            return;
        }
        ViewUtils.showToastFailed();
        closeLoadingDialog();
    }


    @Override
    public void onBluetoothDisconnect(boolean isActiveDisconnect) {
        super.onBluetoothDisconnect(isActiveDisconnect);
        LogUtil.i(TAG, "断开连接");
        this.mIsWatchOTAing = false;
        if (checkIsActivite()) {
            closeLoadingDialog();
            DialogUtils.closeDialog(mRoundnessProgressBarDialog);
        }

    }

    /**
     * Turns on auto-reconnect for the bound MAC, then starts a scan connect only if Bluetooth is
     * on and no link exists; the device type from the factory supplies the connect flag.
     */
    private void setReConnectBle() {
        mBluetoothCall.setIsAutoReconnect(SharedPreferenceService.getBindDeviceMac(), true);
        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        if (BluetoothUtils.checkBluetoothStatus(getActivity(), false) && !BluetoothUtils.checkBluetoothConnectState(false)) {
            mBluetoothCall.connectByScan(device.isNeedSend03ToDevice());
        }
    }

    /**
     * Receives the helper's send events. otaReady swaps the loading dialog for the progress
     * dialog, the max and progress callbacks update that dialog, and success or failure closes it
     * and reloads the custom list.
     */
    class WatchFaceOTAState implements WatchFaceOTAHelps.WatchFaceOTAState {

        @Override
        public void otaReady() {

            if (checkIsActivite()) {
                closeLoadingDialog();
                mRoundnessProgressBarDialog = new RoundProgressBarDialog(getActivity());
                mRoundnessProgressBarDialog.show();
            }
        }

        @Override
        public void otaCurUpdateProgress(int value) {
            if (checkIsActivite()) {
                if (mRoundnessProgressBarDialog != null) {
                    mRoundnessProgressBarDialog.setCurrentProgress(value);
                }
            }
        }

        @Override
        public void otaCurUpdateMax(int value) {
            if (checkIsActivite()) {
                if (mRoundnessProgressBarDialog != null) {
                    mRoundnessProgressBarDialog.setMaxProgress(value);
                }
            }
        }

        @Override
        public void otaSuccess(boolean isUseOldCmd) {
            mIsWatchOTAing = false;
            if (checkIsActivite()) {
                ViewUtils.showToast(R.string.dial_synchronization_successful);
                closeLoadingDialog();
                DialogUtils.closeDialog(mRoundnessProgressBarDialog);
                if (isUseOldCmd) {
                    setReConnectBle();
                }
                loadCustomWatchFaceFromDB();
            }
        }

        @Override
        public void otaFailed() {
            mIsWatchOTAing = false;
            if (checkIsActivite()) {
                if (!isVisible()) {
                    return;
                }
                ViewUtils.showToast(R.string.dial_synchronization_failed);
                closeLoadingDialog();
                DialogUtils.closeDialog(mRoundnessProgressBarDialog);
                loadCustomWatchFaceFromDB();
                setReConnectBle();
            }
        }
    }
}
