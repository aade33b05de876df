/*
 * Shows today's activity cards for the bound watch and keeps them in step with the watch over
 * Bluetooth. A sync can start from a pull-down, from the sync icon, from the fragment becoming
 * visible, or from a delayed handler message that follows a reconnect. Every sync passes through
 * syncBluetoothData, which runs a chain of checks before it starts. A successful sync ends in
 * refreshDataToUI, which reads today's data from the local database on a background thread and
 * hands it to the card adapter on the main thread. The static GlobalValue.isSyncBluetoothData flag
 * and the mSyncFlag field stop overlapping syncs, and mIsGetServerSportData together with
 * mIsVisibleFragment decides whether a medal dialog may appear. The card order lives in
 * preferences: a drag saves the new order, and the card list is then reloaded from ConfigUtils.
 */
package cn.selnorex.iting.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.baselib.bean.AllDisplayStateInfo;
import cn.selnorex.baselib.bean.DeviceGoalInfo;
import cn.selnorex.baselib.bean.MedalInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.db.mode.SportCacheDB;
import cn.selnorex.db.service.HeartRateNewDBService;
import cn.selnorex.db.service.SleepNewDBService;
import cn.selnorex.db.service.SportCacheDBService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.ActivityDataAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.ActivityItemInfo;
import cn.selnorex.iting.bean.EventBusMsg;
import cn.selnorex.iting.bean.ShareInfo;
import cn.selnorex.iting.data.GlobalValue;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.listener.DisplayCardMoveListener;
import cn.selnorex.iting.listener.OnOldRecyclerItemClickListener;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.MainActivity;
import cn.selnorex.iting.ui.activity.OTAReadyActivity;
import cn.selnorex.iting.ui.activity.ShareActivity;
import cn.selnorex.iting.ui.activity.SportChartActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.iting.utils.DialogUtils;
import cn.selnorex.iting.utils.LocationUtils;
import cn.selnorex.iting.utils.MedalHelper;
import cn.selnorex.iting.utils.NetWorkUtils;
import cn.selnorex.iting.utils.ToolUtils;
import cn.selnorex.iting.utils.UnitUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.view.AutoStartDialogFragment;
import cn.selnorex.iting.view.DisplayCardTouchCallBack;
import cn.selnorex.iting.view.MedalDialogFragment;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.mode.AGPSInfo;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;
import cn.selnorex.server.mode.Leard.LeardTodayModel;
import cn.selnorex.server.mode.Leard.UserDDIDNet;
import cn.selnorex.server.mode.base.BaseResponse;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

/**
 * 活动界面
 */

public class ActivityFragment extends AppBaseFragment
{
    final String TAG = "ActivityFragment";
    /**
     * Set true when the fragment is shown or resumed while visible, and false when it is hidden or
     * stopped; the medal dialog in refreshDataToUI appears only while this is true.
     */
    private boolean mIsVisibleFragment = true;

    @ViewInject(R.id.iv_title_left)
    private ImageView mIvBleState;
    @ViewInject(R.id.iv_title_right_second)
    private ImageView mIvSync;
    @ViewInject(R.id.iv_title_right_first)
    private ImageView mIvShare;
    @ViewInject(R.id.rv_activity)
    private RecyclerView mRvActivity;
    @ViewInject(R.id.srl_container)
    private SmartRefreshLayout mSrlContainer;
    @ViewInject(R.id.tv_ota_upgrade_tip)
    private TextView mTvOtaUpgradeTip;

    @ViewInject(R.id.tv_a_gps_upgrade_tip)
    private TextView mTvAgpsUpgradeTip;

    private ActivityDataAdapter mActivityDataAdapter;
    /**
     * The same list object is passed to the adapter and to the drag callback, and
     * updateDisplayCardView refills it in place instead of assigning a new list.
     */
    private List<Integer> mActivityCards;

    /**
     * True from the moment a sync starts until its success or failure callback runs;
     * onBluetoothDisconnect reads it to treat a drop in the middle of a sync as a failure.
     */
    private boolean mSyncFlag;

    /**
     * Holds the subscription of the most recent database load so that onDestroy can dispose it.
     */
    private Disposable mLoadDataDisposable;
    /**
     * The fields from here down to mLastThreeDaySportCacheDB are written inside the background map
     * step of refreshDataToUI and read afterwards in its main-thread consumer.
     */
    private SportCacheDB mCurrDaySportCacheDB;
    private long[] mCurrDaySleepDatas;
    private int[] mCurrDayHeartRates;
    private int[] mCurrDayCalories;
    private ActivityItemInfo mActivityItemInfo;
    private ShareInfo mShareInfo;
    private MedalInfo mMedalInfo;
    private List<SportCacheDB> mLastThreeDaySportCacheDB;
    private List<RealTimeSportDB> realTimeSportDBList;
    private LeardTodayModel mLeardTodayModel;

    //标志位，获取到服务器运动数据，才能展示奖章
    private boolean mIsGetServerSportData = false;

    /**
     * Bound to the main looper; message 2 starts a sync shortly after the watch connects.
     */
    private Handler mHandler;

    @Override
    public int getLayoutRes()
    {
        return R.layout.fragment_activity;
    }

    @Override
    public void initData()
    {
        // Filled in two places: ddId, icon and name come from the QUERY_DDID response, and today's
        // sport figures come from refreshDataToUI just before a medal dialog.
        mLeardTodayModel = new LeardTodayModel();
        mHandler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                // The message is dropped unless checkIsActivite returns true.
                if(!checkIsActivite() ){
                    return;
                }
               switch (msg.what){
                   case 2:
                       //连接成功后延迟同步
                       syncBluetoothData(false,false);
                    break;
               }
            }

        };

        // The DDID query is sent only when a network is available; its result is stored in
        // onServerSuccess and later lets the medal dialog pass its ddId check.
        if (NetWorkUtils.checkNetWork(getActivity()))
        {
            mServerCall.queryDDID(this, SharedPreferenceService.getAccountId());
        }
    }

    @Override
    public void initView()
    {
        setTitle(R.string.activity,false);
        showRightFirstIcon(R.mipmap.icon_share);
        showRightSecondIcon(R.mipmap.icon_sync);
        // Scales the sync icon by 1.22 on both axes.
        mIvSync.setScaleX(1.22f);
        mIvSync.setScaleY(1.22f);

        updateBluetoothState();

        initDisplayCardView();

        // Loads whatever is already stored locally, so the cards show data before any sync; it
        // does nothing when no device is bound.
        refreshDataToUI();

        showAutoStart();
    }

    /**
     * The dialog opens only when a medal exists and both ddId and memberId are nonzero; afterwards
     * the medal is passed to MedalHelper.setMedalInfoDisplayed.
     */
    private void showMedalDialog(MedalInfo medalInfo, LeardTodayModel mLeardTodayModel)
    {
        // refreshDataToUI sets memberId to -1, which passes this test, so in practice the check
        // waits on a nonzero ddId set by the QUERY_DDID response.
        if (medalInfo != null && (mLeardTodayModel.ddId != 0 && mLeardTodayModel.memberId != 0))
        {
            MedalDialogFragment dialog = new MedalDialogFragment();
            dialog.setmMedalInfo(medalInfo);
            dialog.setLeardTodayModel(mLeardTodayModel);
            dialog.show(getFragmentManager(), "Medal");
            MedalHelper.setMedalInfoDisplayed(medalInfo);
        }
    }

    @Override
    public void initEvent()
    {
        setOnclickListener(mIvShare, mIvSync, mTvOtaUpgradeTip, mTvAgpsUpgradeTip);
        mSrlContainer.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshlayout)
            {
                LogUtil.i("ActivityFragment", "onRefresh");
                // A pull-down sync passes true for both flags, so the refresh indicator is managed
                // and the location dialog may be shown.
                syncBluetoothData(true,true);
            }
        });
    }

    @Override
    public void clickView(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_title_right_second:
                // Without a paired device the sync icon does nothing here.
                if (!BluetoothUtils.checkPairDevice())
                {
                    return;
                }

                syncBluetoothData(false,true);
                break;
            case R.id.iv_title_right_first:
                // mShareInfo is still null before the first database load completes; an empty
                // ShareInfo is created so the share screen always receives the extra.
                if (mShareInfo == null)
                {
                    mShareInfo = new ShareInfo();
                }
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                intent.putExtra("share_info", mShareInfo);
                ActivityUtils.startActivity(this, intent);
                break;
            case R.id.tv_ota_upgrade_tip:
                if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
                    return;
                }
                ActivityUtils.startActivity(this, OTAReadyActivity.class);
                break;

            case R.id.tv_a_gps_upgrade_tip:
                if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
                    return;
                }

                // The A-GPS update opens the same OTAReadyActivity used for firmware, passing the
                // global stamp and package path as "a_gps_info".
                ActivityUtils.startActivity(getContext(), createIntent(new AGPSInfo(GlobalValue.agpsUpdateStamp, GlobalValue.agpsPackagePath)));
                break;

            default:
                break;
        }
    }

    private Intent createIntent(AGPSInfo agpsInfo) {
        Intent intent = new Intent();
        intent.putExtra("a_gps_info", agpsInfo);
        intent.setClass(getActivity(), OTAReadyActivity.class);
        return intent;
    }

    private void showAutoStart()
    {
        // The dialog shows while the stored flag is set, and dismissing it clears the flag, so it
        // appears once until the flag is set again.
        if (SharedPreferenceService.isAutoStart())
        {
            AutoStartDialogFragment  autoStartDialog = new AutoStartDialogFragment();
            autoStartDialog.show(getFragmentManager(), "AutoStart");
            autoStartDialog.setOnDismissListener(()->
            {
                SharedPreferenceService.setAutoStart(false);
            });
        }
    }

    private void initDisplayCardView()
    {
        mActivityItemInfo = new ActivityItemInfo();
        mActivityCards = new ArrayList<>();
        // The card order comes from ConfigUtils and is copied into mActivityCards.
        mActivityCards.addAll(ConfigUtils.getIndexDisplayOrders());
        LogUtil.i(TAG, "初始化卡片顺序： " + new Gson().toJson(mActivityCards));
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        mRvActivity.setLayoutManager(lm);

        // Keeps up to 20 off-screen card views cached and enables drawing cache, so scrolling does
        // not rebind the heavier cards.
        mRvActivity.setItemViewCacheSize(20);
        mRvActivity.setDrawingCacheEnabled(true);
        mRvActivity.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mActivityDataAdapter = new ActivityDataAdapter(getContext(), mActivityCards);
        // Stable ids let RecyclerView match views across the full notifyDataSetChanged calls that
        // follow reordering.
        mActivityDataAdapter.setHasStableIds(true);
        mActivityDataAdapter.setOnRecyclerItemClickListener(new DisplayCardClickListener());
        mRvActivity.setAdapter(mActivityDataAdapter);

        //实现卡片的拖拽
        DisplayCardTouchCallBack callback = new DisplayCardTouchCallBack(mActivityDataAdapter, mActivityCards);
        // The helper drives card dragging through the callback; when a move completes,
        // MyDisplayCardMoveListener saves the new order.
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRvActivity);
        callback.setDisplayCardMoveListener(new MyDisplayCardMoveListener());
    }

    /**
     * 更新卡片布局
     */
    private void updateDisplayCardView()
    {
        // Returns early if initDisplayCardView has not run yet.
        if (mActivityCards == null || mActivityDataAdapter == null)
        {
            return;
        }

        mActivityCards.clear();
        mActivityCards.addAll(ConfigUtils.getIndexDisplayOrders());
        LogUtil.i(TAG, "获取卡片顺序： " + new Gson().toJson(mActivityCards));

        // The whole order may have changed, so the full list is rebound instead of individual
        // moves.
        mActivityDataAdapter.notifyDataSetChanged();

        // Clears the global flag that onHiddenChanged and onResume check before calling this
        // method.
        GlobalValue.isNeedUpdateDisplayCard = false;
    }

    /**
     * 更新蓝牙状态
     */
    private void updateBluetoothState()
    {
        // A connected watch gets the connected icon with empty text; otherwise a 12-size "not
        // connected" label in the disconnect colour is shown.
        if (mBluetoothCall.isConnect())
        {
            showLeftIcon(R.mipmap.icon_state_connected);
            setLeftText(R.string.empty_str);
        }
        else
        {
            showLeftIcon(R.mipmap.icon_state_disconnect);
            setLeftText(R.string.no_connect, 12, ContextCompat.getColor(getActivity(), R.color.colorBleNoConnect));
        }
    }

    /**
     * Runs its checks in order (bound device, Bluetooth on, connected, no sync command pending, at
     * least 2 s since the last success, no sync in progress); any failed check returns without
     * setting the sync flags.
     */
    private void syncBluetoothData(boolean isPullDownRefresh, boolean needLocation)
    {
        if (isPullDownRefresh)
        {
            // Closes the pull-down indicator first so it does not stay open when a check below
            // returns early; if the sync really starts, autoRefresh opens it again.
            mSrlContainer.finishRefresh();
        }

        // 是否有已绑定设备
        if (!AppUtils.hasBindDevice())
        {
            // With no bound device, the user is sent to pairing instead of syncing.
            ActivityUtils.goToPairActivity();
            return;
        }

        // 检查蓝牙状态
        if (!BluetoothUtils.checkBluetoothStatus(getActivity()))
        {
            return;
        }

        // 检查蓝牙连接状态
        if (!BluetoothUtils.checkBluetoothConnectState(getActivity()))
        {
            // The location dialog appears only on API 23 and above, when location is off and the
            // caller asked for it.
            if (!LocationUtils.isLocationEnabled(getActivity()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && needLocation)
            {
                DialogUtils.showLocationEnableDialog(getActivity());
            }

            // 重连蓝牙连接
            IWatchDevice watchDevice = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
            if (watchDevice != null)
            {
                // Starts a scan-based reconnect and returns without syncing; once connected,
                // onBluetoothConnected schedules the sync 1.5 s later.
                mBluetoothCall.connectByScan(watchDevice.isNeedSend03ToDevice());
            }
            return;
        }

        //检查是否是在同步中
        if (mBluetoothCall.checkContainSyncCommand())
        {
            LogUtil.i(TAG,"处于同步中");
            ViewUtils.showToast(R.string.s_syncing_back);
            return;
        }

        //同步间隔小于2秒
        if(Math.abs(System.currentTimeMillis() - SharedPreferenceService.getLastSyncTime())<2000){
            LogUtil.i(TAG,"上一次同步距离这次同步小于2秒");
            return;
        }

        // This global flag is cleared only in the success and failure paths, which keeps a second
        // sync from starting while one is running.
        if (GlobalValue.isSyncBluetoothData)
        {
            LogUtil.i(TAG, "正在同步数据");
            return;
        }

        // Restarts the rotation on the sync icon; the icon keeps spinning until success or failure
        // clears its animation.
        mIvSync.clearAnimation();
        ViewUtils.startRotateAnimation(mIvSync, 500);
        mSyncFlag = true;
        GlobalValue.isSyncBluetoothData = true;
        if(isPullDownRefresh) {
            // Re-opens the refresh indicator closed above so it stays visible for the length of
            // the sync.
            mSrlContainer.autoRefresh();
        }

        // The sync type and the bound device MAC come from stored settings; the outcome arrives in
        // onBluetoothSuccess or onBluetoothFail.
        mBluetoothCall.syncBluetoothData(this, ConfigUtils.getSyncType(),SharedPreferenceService.getBindDeviceMac());
    }

    @Override
    public void onBluetoothSuccess(String pairName, Object[] objects, PVBluetoothCallback.BluetoothCommandType bluetoothCommandType)
    {
        super.onBluetoothSuccess(pairName, objects, bluetoothCommandType);
        // Callbacks that arrive while checkIsActivite is false are ignored here after the base
        // class handles them.
        if(!checkIsActivite()){
            return;
        }
        switch (bluetoothCommandType)
        {
            case SYNC_SUCCESS:
                LogUtil.i(TAG, "同步成功");
                // Undoes every flag and animation set in syncBluetoothData, reloads the cards, and
                // posts EventBusMsg(0) to other subscribers.
                GlobalValue.isSyncBluetoothData = false;
                mSrlContainer.finishRefresh();
                mSyncFlag = false;
                mIvSync.clearAnimation();
                ViewUtils.showToast(R.string.s_sync_finish);
                refreshDataToUI();
                EventBus.getDefault().post(new EventBusMsg(0));
                // Stored last, so the 2-second throttle counts from the end of this successful
                // sync.
                SharedPreferenceService.setLastSyncTime(System.currentTimeMillis());
                break;
        }
    }

    @Override
    public void onBluetoothFail(String pairName, PVBluetoothCallback.BluetoothCommandType bluetoothCommandType)
    {
        super.onBluetoothFail(pairName, bluetoothCommandType);
        if(!checkIsActivite()){
            return;
        }
        switch (bluetoothCommandType)
        {
            case SYNC_FAIL:
                // Only SYNC_FAIL is handled; other failure types reach the base class alone.
                proSyncFail();
                break;
        }
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse baseResponse)
    {
        super.onServerSuccess(requestType, baseResponse);
        switch (requestType)
        {
            case QUERY_DDID:
                // The response is cast to UserDDIDNet; if no user info is stored, ddId is left
                // unchanged and nothing is saved.
                UserDDIDNet userDDIDNet = (UserDDIDNet) baseResponse;
                if (userDDIDNet != null)
                {
                    UserInfo userInfo = SharedPreferenceService.getUserInfo();
                    if (userInfo == null)
                    {
                        return;
                    }
                    mLeardTodayModel.ddId = userDDIDNet.ddId;
                    mLeardTodayModel.iconUrl = userInfo.getIconUrl();
                    mLeardTodayModel.userName = userInfo.getUserName();
                    // The ddId is also persisted through setLeaderDDId.
                    SharedPreferenceService.setLeaderDDId(mLeardTodayModel.ddId);
                }
                break;
            case PAIR:
                LogUtil.i(TAG, "首界面网络绑定成功");
                // Marks the device as bound on the server, so netWorkBind stops sending pair
                // requests.
                SharedPreferenceService.setDeviceIsServerBind(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {

        // When the tab is shown again: apply any pending card reorder, refresh the connection
        // icon, sync if a device is bound, scroll to the first card and update the upgrade tips.
        if (!hidden)
        {
            mIsVisibleFragment = true;
            if(GlobalValue.isNeedUpdateDisplayCard){
                updateDisplayCardView();
            }
            updateBluetoothState();
           if(AppUtils.hasBindDevice()){
               syncBluetoothData(false,true);
           }

            //显示fragment的时候，卡片滚动到顶部
            mRvActivity.scrollToPosition(0);

            // The order matters: setIsShowNewVerTip hides the A-GPS tip, and
            // setIsShowNewAGPSVerTip then shows it only if the OTA tip is gone, so at most one of
            // the two tips is visible.
            setIsShowNewVerTip(ToolUtils.INSTANCE.checkOTAInfoReady());
            setIsShowNewAGPSVerTip(ToolUtils.INSTANCE.checkAgpsInfoReady());
        }else{
            mIsVisibleFragment = false;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // isVisible is false for a hidden tab fragment, so resuming the activity reloads the cards
        // only on the tab in view.
        if(isVisible()){
            mIsVisibleFragment = true;
            if(GlobalValue.isNeedUpdateDisplayCard){
                updateDisplayCardView();
            }
            updateBluetoothState();
            setIsShowNewVerTip(ToolUtils.INSTANCE.checkOTAInfoReady());
            setIsShowNewAGPSVerTip(ToolUtils.INSTANCE.checkAgpsInfoReady());
            // Unlike onHiddenChanged, a resume reloads from the database and retries the server
            // bind but does not start a Bluetooth sync.
            refreshDataToUI();
            netWorkBind();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Stopping counts as not visible, which blocks the medal dialog until the fragment is
        // shown again.
        mIsVisibleFragment = false;
    }

    private void netWorkBind()
    {
        // Skips the request if the device is already bound on the server, no device MAC is stored,
        // or there is no network.
        if (SharedPreferenceService.getDeviceIsServerBind()
                || TextUtils.isEmpty(SharedPreferenceService.getBindDeviceMac()) || !NetWorkUtils.checkNetWork(getContext()))
        {
            return;
        }
        mServerCall.pair(this);
    }

    private void proSyncFail()
    {
        LogUtil.i(TAG, "同步失败");
        mSrlContainer.finishRefresh();
        GlobalValue.isSyncBluetoothData = false;
        mSyncFlag = false;
        mIvSync.clearAnimation();
        ViewUtils.showToast(R.string.s_public_sync_faild);
    }

    private void setIsShowNewVerTip(boolean isShow)
    {
        // Always hides the A-GPS tip; setIsShowNewAGPSVerTip decides separately whether it comes
        // back.
        mTvOtaUpgradeTip.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mTvAgpsUpgradeTip.setVisibility(View.GONE);
        ((MainActivity) getActivity()).setIsShowNewVerTip(isShow);
    }

    private void setIsShowNewAGPSVerTip(boolean isShow)
    {
        // For example, with the OTA tip visible and A-GPS ready, the A-GPS tip stays gone but the
        // activity indicator is still turned on.
        mTvAgpsUpgradeTip.setVisibility((isShow && mTvOtaUpgradeTip.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE);
        ((MainActivity) getActivity()).setIsShowNewVerTip(isShow || mTvOtaUpgradeTip.getVisibility() == View.VISIBLE);
    }

    /**
     * 把数据应用到UI
     */
    private void refreshDataToUI()
    {
        // Returns early when no device is bound, leaving the cards as they are.
        if (!AppUtils.hasBindDevice())
        {
            return;
        }

        // just(0) only starts the chain: the map step runs every query on the single scheduler,
        // stores results in fields and returns a placeholder, then the consumer builds the card
        // data on the main thread; any exception goes to the error consumer.
        mLoadDataDisposable = Flowable.just(0).map(new Function<Integer, Object>()
        {
            @Override
            public Object apply(Integer integer) throws Exception
            {
                SportCacheDBService sportCacheDB = new SportCacheDBService();
                SleepNewDBService sleepNewDBService = new SleepNewDBService();
                HeartRateNewDBService heartRateNewDBService = new HeartRateNewDBService();
                Calendar mCalendar = Calendar.getInstance();
                String account = SharedPreferenceService.getAccountId();
                String mac = SharedPreferenceService.getBindDeviceId();

                mCurrDaySportCacheDB = sportCacheDB.getAllDaySumSportDB(mCalendar,account,mac);
                mCurrDaySleepDatas = sleepNewDBService.getAllDaySumSleepDatas(mCalendar, WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType()).isOldSleep(),account,mac);
                // Start and end timestamps of the calendar's current day, used as the range for
                // real-time sport records and heart rates.
                long[] timeStamp = TimeUtil.returnDayStartAndEndTime(mCalendar);
                realTimeSportDBList = mDbCall.getRealTimeSportDBList(SharedPreferenceService.getAccountId(), SharedPreferenceService.getBindDeviceId(), timeStamp[0], timeStamp[1]);

                timeStamp = TimeUtil.returnDayStartAndEndTime(mCalendar);
                // Read below as index 0 maximum, index 1 minimum and index 2 average.
                mCurrDayHeartRates = heartRateNewDBService.getHeartRateMaxMinAvgValues(timeStamp[0], timeStamp[1],account,mac);
                // Only index 1 of this array is used, as the static calorie value.
                mCurrDayCalories = sportCacheDB.getAllDayCalories(mCalendar,account,mac);

                // The last three days feed MedalHelper.getNewMedalInfo when a medal check runs.
                mLastThreeDaySportCacheDB = sportCacheDB.getLastThreeDayAllDaySumSportDB(mCalendar, 3,account,mac);
                return new Object();
            }
        }).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>()
                {
                    @Override
                    public void accept(Object o) throws Exception
                    {
                        // A default goal object is used when no goal is saved.
                        DeviceGoalInfo userGoal = SharedPreferenceService.getDeviceGoalInfo();
                        if (userGoal == null)
                        {
                            userGoal = new DeviceGoalInfo();
                        }

                        if (mActivityItemInfo == null)
                        {
                            mActivityItemInfo = new ActivityItemInfo();
                        }

                        // The 1.0 factor makes the division floating-point; for example 5000 steps
                        // against a 10000 goal gives 5000*1.0*100/10000 = 50.0.
                        mActivityItemInfo.setStepProgress(mCurrDaySportCacheDB.getStep() * 1.0 * 100 / userGoal.getStep());
                        mActivityItemInfo.setDistanceProgress(UnitUtils.getDistanceValue(mCurrDaySportCacheDB.getDistance()) * 100 / userGoal.getDistance());
                        mActivityItemInfo.setActiveTimeProgress(mCurrDaySportCacheDB.getSportTime() * 1.0 * 100 / userGoal.getActiveTime());

                        // Active calories are total minus static, scaled by 0.1 over the goal; for
                        // example 3000 and 1000 against a 200 goal give 2000*0.1/200 = 1.0.
                        mActivityItemInfo.setCalorieProgress((mCurrDaySportCacheDB.getCalories() -  mCurrDaySportCacheDB.getStaticCalorie()) * 0.1 / userGoal.getCalorie());

                        if (mCurrDaySportCacheDB != null)
                        {
                            mActivityItemInfo.setStepCount(mCurrDaySportCacheDB.getStep());
                            mActivityItemInfo.setStepGoal(userGoal.getStep());

                            mActivityItemInfo.setDistance(mCurrDaySportCacheDB.getDistance());
                            mActivityItemInfo.setDistanceGoal(userGoal.getDistance());

                            mActivityItemInfo.setActiveTime(mCurrDaySportCacheDB.getSportTime());
                            mActivityItemInfo.setActiveTimeGoal(userGoal.getActiveTime());

                            // The static calorie comes from the calories array, while the progress
                            // above subtracts the sport cache's own static value.
                            mActivityItemInfo.setStaticCalorie(mCurrDayCalories[1]);
                            mActivityItemInfo.setCalorie((mCurrDaySportCacheDB.getCalories()));
                            mActivityItemInfo.setCalorieGoal(userGoal.getCalorie());
                        }

                        if (mCurrDaySleepDatas != null)
                        {
                            // Sleep array indices read here: 0 total, 2 light, 3 deep.
                            mActivityItemInfo.setLightSleep(mCurrDaySleepDatas[2]);
                            mActivityItemInfo.setDeepSleep(mCurrDaySleepDatas[3]);
                            mActivityItemInfo.setTotalSleep(mCurrDaySleepDatas[0]);
                            mActivityItemInfo.setSleepGoal(userGoal.getSleep());
                        }

                        mActivityItemInfo.setAvgHeart(mCurrDayHeartRates[2]);
                        mActivityItemInfo.setMaxHeart(mCurrDayHeartRates[0]);
                        mActivityItemInfo.setMinHeart(mCurrDayHeartRates[1]);

                        // The share snapshot holds distance, sport time, steps, active calories
                        // (total minus static) and average heart rate.
                        mShareInfo = new ShareInfo(mCurrDaySportCacheDB.getDistance(),
                                mCurrDaySportCacheDB.getSportTime(), mCurrDaySportCacheDB.getStep(),
                                mCurrDaySportCacheDB.getCalories()-mCurrDaySportCacheDB.getStaticCalorie(),
                                mCurrDayHeartRates[2]);

                        mActivityItemInfo.setRealTimeSportDBs(realTimeSportDBList);

                        mActivityDataAdapter.setActivityItemInfo(mActivityItemInfo);

                        //如果获取服务器运动数据之后，展示奖励弹窗，否则不弹
                        if (mIsGetServerSportData && mIsVisibleFragment)
                        {
                            mMedalInfo = MedalHelper.getNewMedalInfo(mLastThreeDaySportCacheDB);
                            // -1 is nonzero, so the memberId part of the check in showMedalDialog
                            // always passes from here.
                            mLeardTodayModel.memberId = -1;
                            mLeardTodayModel.sportsStep = mCurrDaySportCacheDB.getStep();
                            mLeardTodayModel.sportsDistance = mCurrDaySportCacheDB.getDistance();
                            mLeardTodayModel.sportsCalorie = mCurrDaySportCacheDB.getCalories();
                            mLeardTodayModel.staticCalorie = mCurrDaySportCacheDB.getStaticCalorie();
                            showMedalDialog(mMedalInfo, mLeardTodayModel);
                        }
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        // Failures are only printed; the cards keep their previous data.
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void onBluetoothDisconnect(boolean isTips)
    {
        // A disconnect in the middle of a sync is handled as a failed sync so the flags and the
        // spinning icon are reset.
        if (mSyncFlag)
        {
            proSyncFail();
        }
        if(isTips){
            LogUtil.i(TAG, "蓝牙已经关闭");
        }
        updateBluetoothState();
    }

    @Override
    public void onBluetoothConnected() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The sync is scheduled only when an activity is attached, the Bluetooth checks pass
        // without prompting and checkIsActivite is true.
        if (!BluetoothUtils.checkAllBluetoothState(activity, false, false)) {
            return;
        }
        if(!checkIsActivite()){
            return;
        }
        updateBluetoothState();
        // Removing the pending message first means repeated connect events restart the 1.5 s timer
        // and lead to a single sync.
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessageDelayed(2,1500);
    }

    @Override
    public void onDestroy()
    {
        // Stops a pending database load and drops queued sync messages so neither reaches the
        // fragment after it is destroyed.
        if (mLoadDataDisposable != null && !mLoadDataDisposable.isDisposed())
        {
            mLoadDataDisposable.dispose();
        }
        if(mHandler!= null){
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusMsg(UIModuleCallBackInfo uiModuleCallBackInfo)
    {
        if (uiModuleCallBackInfo == null)
        {
            return;
        }
        // Message types are plain strings; the three data messages reload the cards, and the two
        // version messages store the new package details and update the matching tip.
        switch (uiModuleCallBackInfo.msgType)
        {
            case "MSG_TYPE_NEW_VERSION":
                ToolUtils.INSTANCE.setPublicOTAPathAndVersion(uiModuleCallBackInfo);
                setIsShowNewVerTip((ToolUtils.INSTANCE.checkOTAInfoReady()));
                break;
            case "MSG_PERMIT_START_DOWNLOAD_DATA":
            case "MSG_TYPE_BACKGROUND_SYNC_SUCCESS":
            case "MSG_TYPE_SYNC_REAL_TIME_SUCCESS":
                // Data reloads are skipped when checkIsActivite returns false.
                if(!checkIsActivite()){
                    return;
                }
                refreshDataToUI();
                break;

            case "MSG_TYPE_NEW_A_GPS_VERSION":
                ToolUtils.INSTANCE.setPublicAgpsPathAndStamp(uiModuleCallBackInfo);
                setIsShowNewAGPSVerTip((ToolUtils.INSTANCE.checkAgpsInfoReady()));
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusMsg(EventBusMsg eventBusMsg)
    {

        if (eventBusMsg == null )
        {
            return;
        }
        if(!checkIsActivite()){
            return;
        }

        // Type 0, which this fragment posts after a sync succeeds, falls to default and is ignored
        // here.
        switch (eventBusMsg.getMsgType())
        {
            case 1:
                LogUtil.i(TAG,"当天数据已经下载完成");
                refreshDataToUI();
                break;
            case 3:
            case 5:
                refreshDataToUI();
                break;
            case 10:
                int startObject = (Integer) eventBusMsg.getObject();
                break;
            case 2:
                // Once set, this flag stays true for the life of the fragment, so every later
                // reload may check for a medal.
                mIsGetServerSportData = true;
                refreshDataToUI();
                break;
            default:break;
        }
    }

    /**
     * Maps a clicked card to a chart type for SportChartActivity.
     */
    class DisplayCardClickListener implements OnOldRecyclerItemClickListener
    {
        @Override
        public void onItemClick(View view, int position)
        {
            // Clicks do nothing without a paired device.
            if (!BluetoothUtils.checkPairDevice())
            {
                return;
            }

            // Card types do not map to chart types one to one. Types 1, 2 and 3 open chart
            // types 2, 3 and 1, and types 0, 4 and 5 keep their own value.
            switch (position)
            {
                case 0:
                    Intent intent = new Intent(getActivity(),SportChartActivity.class);
                    intent.putExtra("chart_data_type", 0);
                    ActivityUtils.startActivity(getContext(),intent);
                    break;
                case 1:
                    Intent intent1 = new Intent(getActivity(),SportChartActivity.class);
                    intent1.putExtra("chart_data_type", 2);
                    ActivityUtils.startActivity(getContext(),intent1);
                    break;
                case 2:
                    Intent intent2 = new Intent(getActivity(),SportChartActivity.class);
                    intent2.putExtra("chart_data_type", 3);
                    ActivityUtils.startActivity(getContext(),intent2);
                    break;
                case 3:
                    Intent intent3 = new Intent(getActivity(),SportChartActivity.class);
                    intent3.putExtra("chart_data_type", 1);
                    ActivityUtils.startActivity(getContext(),intent3);
                    break;
                case 4:
                    Intent intent4 = new Intent(getActivity(),SportChartActivity.class);
                    intent4.putExtra("chart_data_type", 4);
                    ActivityUtils.startActivity(getContext(),intent4);
                    break;
                case 5:
                    Intent intent5 = new Intent(getActivity(),SportChartActivity.class);
                    intent5.putExtra("chart_data_type", 5);
                    ActivityUtils.startActivity(getContext(),intent5);
                    break;
            }
        }
    }

    /**
     * Called when a drag ends; it saves the new order into the stored display-state info and
     * reloads the card list.
     */
    class MyDisplayCardMoveListener implements DisplayCardMoveListener
    {
        @Override
        public void onMoved(List<Integer> resultIndexDisplayList)
        {
            //把首页卡片的显示状态保存起来
            AllDisplayStateInfo dataShowInfo = SharedPreferenceService.getAllDisplayStateInfo();
            // Stored info may be missing, so a new object is created to hold the order.
            if (dataShowInfo == null)
            {
                dataShowInfo = new AllDisplayStateInfo();
            }

            List<Integer> displayTypes = new ArrayList<>();
            // Negative entries are dropped before saving; for example [2, -1, 0, 3] is saved as
            // [2, 0, 3].
            for (int i = 0; i < resultIndexDisplayList.size(); i++)
            {
                //本地序号值为负数就是不保存不显示的
                if (resultIndexDisplayList.get(i) >= 0){
                    displayTypes.add(resultIndexDisplayList.get(i));
                }
            }
            dataShowInfo.setDisplayTypes(displayTypes);
            SharedPreferenceService.saveAllDisplayStateInfo(dataShowInfo);
            // Reloads mActivityCards through ConfigUtils.getIndexDisplayOrders and rebinds the
            // adapter.
            updateDisplayCardView();
        }
    }
}
