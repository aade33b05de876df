/*
 * Lets the user compose a custom watch face and send it to the bound watch over Bluetooth. All
 * edits land in one shared WatchFaceDetailsInfo: a snapping horizontal list picks how many widget
 * slots the face has, three grids pick widgets, dial and second hand, and a camera or album photo
 * becomes the background after cropping. Save sets mIsWatchOTAing and starts the transfer through
 * the WatchFaceOTAHelps singleton. The WatchFaceOTAState callbacks then drive a progress dialog
 * and clear the flag, and so do Bluetooth failure or disconnect. Photos pass through request codes
 * 1000 or 1001, then 1002 from the crop screen, and then replace the preview background.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.WatchFaceWidgetAdapter;
import cn.selnorex.iting.adapter.WatchfaceDialAdapter;
import cn.selnorex.iting.adapter.WatchfacePositionAdapter;
import cn.selnorex.iting.adapter.WatchfaceSecondHandAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.WatchFaceDetailsInfo;
import cn.selnorex.iting.bean.WatchFaceSaveInfo;
import cn.selnorex.iting.bean.WatchfaceWidgetInfo;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.dialog.RoundProgressBarDialog;
import cn.selnorex.iting.listener.OnOldRecyclerItemClickListener;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.PhotoCutActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.iting.utils.DeviceUtils;
import cn.selnorex.iting.utils.DialogUtils;
import cn.selnorex.iting.utils.NetWorkUtils;
import cn.selnorex.iting.utils.PixeUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.utils.WatchFaceOTAHelps;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.ImageUtil;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xutils.view.annotation.ViewInject;

/**
 * initView reads mWatchFaceDetailsInfo and the dial and second-hand lists through loadDataToView,
 * and initData fills them, so initData has to have run before initView.
 */
public class CustomDialFragment extends AppBaseFragment
{
    private final String TAG = "CustomDialFragment";
    @ViewInject(R.id.iv_title_right_first)
    private ImageView mIvSync;
    @ViewInject(R.id.iv_back)
    private ImageView mIvBack;
    @ViewInject(R.id.rv_custom_dial)
    private RecyclerView mRvCustomDial;
    @ViewInject(R.id.ll_wallpaper)
    private LinearLayout mLlWallpaper;
    @ViewInject(R.id.ll_dial)
    private LinearLayout mLlDial;
    @ViewInject(R.id.ll_second_hands)
    private LinearLayout mLlSecondHands;
    @ViewInject(R.id.ll_wallpaper_sel)
    private LinearLayout mLlWallpaperSel;
    @ViewInject(R.id.iv_sel_icon)
    private ImageView mIvSelIcon;
    @ViewInject(R.id.tv_sel_title)
    private TextView mTvSelTitle;
    @ViewInject(R.id.rv_widgets)
    private RecyclerView mRvWidgets;
    @ViewInject(R.id.ll_widget_normal)
    private LinearLayout mLlWidgetNormal;
    @ViewInject(R.id.ll_widget_sel)
    private LinearLayout mLlWidgetSel;
    @ViewInject(R.id.rv_second_hands)
    private RecyclerView mRvSecondHands;
    @ViewInject(R.id.rv_sel_dial)
    private RecyclerView mRvSelDial;
    @ViewInject(R.id.iv_sel_close)
    private ImageView mIvSelClose;
    @ViewInject(R.id.btn_save)
    private Button mBtnSave;
    @ViewInject(R.id.iv_camera)
    private ImageView mIvCamera;
    @ViewInject(R.id.iv_photo)
    private ImageView mIvPhoto;
    /**
     * The position adapter draws the face preview from mWatchFaceDetailsInfo; the other three back
     * the widget, second-hand and dial grids shown below it.
     */
    private WatchfacePositionAdapter mWatchFacePositionAdapter;
    private WatchFaceWidgetAdapter mWatchFaceWidgetAdapter;
    private WatchfaceSecondHandAdapter mWatchfaceSecondHandAdapter;
    private WatchfaceDialAdapter mWatchfaceDialAdapter;
    /**
     * Holds the last non-idle scroll state, so that on reaching idle the listener can tell a plain
     * drag release from a settle.
     */
    private int mLastScrollState;
    /**
     * Grid items whose sel flag marks the widgets currently on the face; it is rebuilt in place on
     * reset.
     */
    private List<WatchfaceWidgetInfo> mWidgetInfos;
    private List<WatchfaceWidgetInfo> mTempWidgetInfos;
    /**
     * Number of widget slots the chosen layout supports: the snapped adapter position plus one.
     * The initial 3 is replaced from the details info in loadDataToView.
     */
    private int mCurrentSupportWatchFaceWidgetNum = 3;
    /**
     * When true, the scroll listener ignores the next settled scroll once, so the programmatic
     * move to a saved layout does not recompute the slot count and drop widgets.
     */
    private boolean mIsEditWatchAndFirstRoll = false;
    private List<Integer> mWatchfaceSecondHands;
    private List<Integer> mWatchfaceDials;
    private WatchFaceDetailsInfo mWatchFaceDetailsInfo;
    /**
     * Created in otaReady; the progress callbacks do nothing until it exists.
     */
    private RoundProgressBarDialog mRoundnessProgressBarDialog;
    private Bitmap mLocalBgBitmap;
    /**
     * Absolute path of the crop output file, set before the crop screen starts and checked when it
     * returns.
     */
    private String mCropPath;
    private WatchFaceOTAHelps mWatchFaceOTAHelps;
    private WatchFaceOTAState mWatchFaceOTAState;

    private long mCustomWatchFaceAddress;
    private long customWatchFaceNumber;
    private byte[] mImgBytes;
    private byte[] mCrc;

    private WatchFaceSaveInfo mWatchFaceSaveInfo;
    private boolean mIsShowDisConnToastTip = false;
    private int[] heightWidth = null;
    /**
     * True from the save tap until a success, failure, Bluetooth error or disconnect callback;
     * while set, back presses and further saves are ignored.
     */
    private boolean mIsWatchOTAing = false;

    /**
     * Receives transfer events from WatchFaceOTAHelps after registration in initData. It swaps the
     * loading dialog for a progress dialog, feeds it progress and maximum, and finishes or
     * reconnects at the end.
     */
    class WatchFaceOTAState implements WatchFaceOTAHelps.WatchFaceOTAState {

        @Override
        public void otaReady() {
            // Returns without touching any dialog when checkIsActivite() is false.
            if (!checkIsActivite()) {
                return;
            }
            // The loading dialog shown on save gives way to a progress dialog for the transfer
            // itself.
            closeLoadingDialog();
            mRoundnessProgressBarDialog = new RoundProgressBarDialog(getActivity());
            mRoundnessProgressBarDialog.show();
        }

        @Override
        public void otaCurUpdateProgress(int cur) {
            if (!checkIsActivite()) {
                return;
            }

            // Progress can arrive before otaReady has built the dialog, so a null dialog is
            // skipped.
            if (mRoundnessProgressBarDialog != null) {
                mRoundnessProgressBarDialog.setCurrentProgress(cur);
            }
        }

        @Override
        public void otaCurUpdateMax(int max) {
            if (!checkIsActivite()) {
                return;
            }

            if (mRoundnessProgressBarDialog != null) {
                mRoundnessProgressBarDialog.setMaxProgress(max);
            }
        }

        @Override
        public void otaSuccess(boolean isRecreate) {
            // The flag is cleared first, so it never stays set once the sync has finished.
            mIsWatchOTAing = false;
            if (!checkIsActivite()) {
                return;
            }

            // ota成功提示
            ViewUtils.showToast(R.string.dial_synchronization_successful);
            closeLoadingDialog();
            DialogUtils.closeDialog(mRoundnessProgressBarDialog);

            // 重连设备
            if (isRecreate) {
                setReConnectBle();
            }
            // The activity is finished whether or not a reconnect was started.
            finishActivity();
        }

        @Override
        public void otaFailed() {
            // Cleared before the early return, so a later save is not blocked even if the fragment
            // is hidden. Unlike otaSuccess, this path also requires isVisible().
            mIsWatchOTAing = false;
            if (!checkIsActivite() || !isVisible()) {
                return;
            }

            ViewUtils.showToast(R.string.dial_synchronization_failed);
            closeLoadingDialog();
            DialogUtils.closeDialog(mRoundnessProgressBarDialog);
            // 重连设备
            setReConnectBle();

        }
    }

    @Override
    protected void onBackPressed() {
        // The back icon in clickView also routes here, so both back paths are blocked during a
        // sync.
        if (mIsWatchOTAing) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_custom_dial;
    }

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.custom_dial, false);
        loadDataToView();
    }

    @Override
    public void initData() {
        super.initData();
        // The helper is a shared instance; this fragment's callback is registered on it before any
        // save can start a transfer.
        mWatchFaceOTAHelps = WatchFaceOTAHelps.getInstance();
        mWatchFaceOTAState = new WatchFaceOTAState();
        mWatchFaceOTAHelps.registWatchFaceOTAState(mWatchFaceOTAState);
        // Fills mWatchFaceDetailsInfo, which every listener and adapter in this fragment reads and
        // writes.
        initRealWatchFaceInfo();
        heightWidth = ConfigUtils.getHeightWidthPixelSize();
        mWatchfaceSecondHands = AppUtils.getWatchfaceSecondHands();
        mWatchfaceDials = AppUtils.getWatchfaceDials();
        // Opens with the wallpaper panel showing.
        changeToWidgetSelect(0);
    }

    @Override
    public void initEvent() {
        setOnclickListener(mIvBack, mLlWallpaper, mLlDial, mLlSecondHands, mIvSelClose, mIvCamera, mIvPhoto, mBtnSave,
                mIvSync);
    }

    /**
     * 蓝牙错误回调
     *
     * @param error
     */
    @Override
    public void onBluetoothFail(String error, PVBluetoothCallback.BluetoothCommandType command) {
        super.onBluetoothFail(error, command);
        // Any Bluetooth command error ends a running sync by clearing the flag and the loading
        // dialog. The switch below only logs which command failed.
        if (!checkIsActivite()) {
            return;
        }
        mIsWatchOTAing = false;
        ViewUtils.showToastFailed();
        closeLoadingDialog();
        switch (command) {
            case GET_CUSTOMIZE_WATCH_FACE:
                LogUtil.e(TAG, "获取失败");
                break;
            case SET_CUSTOMIZE_WATCH_FACE:
                LogUtil.e(TAG, "设置失败");
                break;
            default:
                break;
        }
    }

    /**
     * 蓝牙断开回调
     *
     * @param isSuccess
     */
    @Override
    public void onBluetoothDisconnect(boolean isSuccess) {
        super.onBluetoothDisconnect(isSuccess);
        LogUtil.w(TAG, "蓝牙关闭： " + isSuccess);
        LogUtil.w(TAG, "onBluetoothDisconnect ： " + checkIsActivite());
        // Only while active and visible: the sync is ended and auto-reconnect is turned on for the
        // bound device's MAC.
        if (checkIsActivite() && isVisible()) {
            mIsWatchOTAing = false;
            closeLoadingDialog();
            DialogUtils.closeDialog(mRoundnessProgressBarDialog);
            mBluetoothCall.setIsAutoReconnect(SharedPreferenceService.getBindDeviceMac(), true);
            // The failure toast needs both isSuccess and the tip flag, and the flag is cleared so
            // the toast shows once.
            if (isSuccess && mIsShowDisConnToastTip) {
                ViewUtils.showToast(R.string.dial_synchronization_failed);
                mIsShowDisConnToastTip = false;
            }
        }
    }

    private void initRealWatchFaceInfo() {
        // An absent extra means a new face: dial and second hand are set to -1, meaning none
        // selected, as the grid toggles also use, and the icons take their defaults.
        mWatchFaceDetailsInfo = (WatchFaceDetailsInfo) getActivity().getIntent().getSerializableExtra(
                "WatchFaceDetailsInfo");
        if (mWatchFaceDetailsInfo == null) {
            mWatchFaceDetailsInfo = new WatchFaceDetailsInfo();
            mWatchFaceDetailsInfo.setSecondHandType(-1);
            mWatchFaceDetailsInfo.setDialsType(-1);
            mWatchFaceDetailsInfo.setWidgetIcons(AppUtils.getDefaultWatchfaceWidgetIcons());
            mIsEditWatchAndFirstRoll = false;
        } else if (mWatchFaceDetailsInfo.getSupportIconNum() != 3) {
            mIsEditWatchAndFirstRoll = true;
        }
        // Position data always comes from AppUtils, replacing whatever the extra carried.
        mWatchFaceDetailsInfo.setWatchfaceWidgetPositionInfos(AppUtils.getWatchfaceWidgetPositionInfos2());
    }

    @Override
    public void clickView(View view) {
        switch (view.getId()) {
        // Panel ids map to changeToWidgetSelect codes: wallpaper 0, dial 1, second hands 2, close
        // 3 for the widget grid.
        case R.id.iv_back: {
            onBackPressed();
            break;
        }
        case R.id.iv_camera: {
            // Request codes 1000 and 1001 are matched in onActivityResult, which then opens the
            // cropper.
            AppUtils.openCamera(this, 1000);
            break;
        }
        case R.id.iv_photo: {
            AppUtils.openAlbum(this, 1001);
            break;
        }
        case R.id.iv_sel_close: {
            changeToWidgetSelect(3);
            break;
        }
        case R.id.ll_dial: {
            changeToWidgetSelect(1);
            break;
        }
        case R.id.ll_second_hands: {
            changeToWidgetSelect(2);
            break;
        }
        case R.id.ll_wallpaper: {
            changeToWidgetSelect(0);
            break;
        }
        case R.id.btn_save: {
            if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
                return;
            }
            // The flag check and set keep a double tap from starting two transfers.
            if (mIsWatchOTAing) {
                return;
            }
            mIsWatchOTAing = true;

            // The server report is sent independently; its result is only logged and does not
            // affect the sync.
            onLineWatchFaceUseFeedBack();
            showLoadingDialog(false);

            // The transfer starts 300 ms after the loading dialog is shown, using the local
            // background path. Its outcome arrives through WatchFaceOTAState.
            mAppBaseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWatchFaceOTAHelps.sendWatchFaceInfoToWatch(getContext(), mWatchFaceDetailsInfo.getLocalBgImgPath());
                }
            }, 300L);

            break;
        }
        default:
            break;
        }
    }

    /**
     * RecyclerView 移动到当前位置，
     *
     * @param recyclerView
     * @param n            要跳转的位置
     */
    private void smoothMoveToPosition(RecyclerView recyclerView, final int n) {
        // 第一个可见位置
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = recyclerView
                .getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        // Three cases: the target is before the first visible child, inside the visible range, or
        // after it. For example, with children 2 to 5 visible and n = 4, movePosition is 2 and the
        // view scrolls by that child's top.
        if (n < firstItem) {
            // 如果跳转位置在第一个位置之前，就smoothScrollToPosition可以直接跳转
            recyclerView.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            // 跳转位置在第一个可见项之后，最后一个可见项之前
            // smoothScrollBy来滑动到指定位置
            int movePosition = n - firstItem;
            // Guards getChildAt against an index outside the attached children.
            if (movePosition >= 0 && movePosition < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(movePosition).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 如果要跳转的位置在最后可见项之后，则调用smoothScrollToPosition将要跳转的位置滚动到可见位置
            recyclerView.smoothScrollToPosition(n);
        }
    }

    private void loadDataToView() {
        // Seeds the slot count from the details info, so the scroll listener has a baseline to
        // compare against.
        mCurrentSupportWatchFaceWidgetNum = mWatchFaceDetailsInfo.getSupportIconNum();
        int screenWidth = DeviceUtils.getScreenWidth();

        // Snapping leaves one layout page settled, whose adapter position the scroll listener
        // reads as the slot count.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRvCustomDial);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRvCustomDial.setLayoutManager(linearLayoutManager);
        mWatchFacePositionAdapter = new WatchfacePositionAdapter(getActivity(), mWatchFaceDetailsInfo);
        mWatchFacePositionAdapter.setOnRecyclerItemClickListener(new WatchfaceDelBtnClickListener());
        mWatchFacePositionAdapter.setLocalBgBitmap(ImageUtil.getBitmap(mWatchFaceDetailsInfo.getLocalBgImgPath()));
        mRvCustomDial.addOnScrollListener(new RecyclerViewOnScrollListener());
        mRvCustomDial.setAdapter(mWatchFacePositionAdapter);
        // Offset is (screen width minus 200 dp in pixels) halved. For example, 1080 px and 600 px
        // give 240 px, leaving equal margins around a 200 dp span.
        linearLayoutManager.scrollToPositionWithOffset(3, (screenWidth - PixeUtils.dip2px(getActivity(),
                200.0F)) / 2);

        // Two calls give two separate lists; only mWidgetInfos is handed to the widget adapter.
        mRvWidgets.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mWidgetInfos = AppUtils.getWatchFaceWidgetInfos();
        mTempWidgetInfos = AppUtils.getWatchFaceWidgetInfos();
        mWatchFaceWidgetAdapter = new WatchFaceWidgetAdapter(getActivity(), mWidgetInfos);
        mWatchFaceWidgetAdapter.setOnRecyclerItemClickListener(new WatchFaceWidgetAdapterItemClickListener());
        mRvWidgets.setAdapter(mWatchFaceWidgetAdapter);

        mRvSelDial.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mWatchfaceDialAdapter = new WatchfaceDialAdapter(getActivity(), mWatchfaceDials);
        mWatchfaceDialAdapter.setOnRecyclerItemClickListener(new WatchfaceDialItemClickListener());
        // An index of -1 means no dial is highlighted; the second-hand grid below uses the same
        // rule.
        mWatchfaceDialAdapter.setCurrentSelectDialIndex(mWatchFaceDetailsInfo.getDialsType());
        mRvSelDial.setAdapter(mWatchfaceDialAdapter);

        mRvSecondHands.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mWatchfaceSecondHandAdapter = new WatchfaceSecondHandAdapter(getActivity(), mWatchfaceSecondHands);
        mWatchfaceSecondHandAdapter.setOnRecyclerItemClickListener(new WatchfaceSecondItemClickListener());
        mWatchfaceSecondHandAdapter.setCurrentSelectSecondIndex(mWatchFaceDetailsInfo.getSecondHandType());
        mRvSecondHands.setAdapter(mWatchfaceSecondHandAdapter);

        // Marks the grid items already placed on the face before the list moves to the saved
        // layout.
        updateWidgetView();

        // Moves to the saved slot count; for an edited non-3 face this move produces the settle
        // that the first-roll flag swallows.
        smoothMoveToPosition(mRvCustomDial, mWatchFaceDetailsInfo.getSupportIconNum());
    }

    /**
     * 重新连接绑定的蓝牙设备
     */
    private void setReConnectBle() {
        // Auto-reconnect is always enabled, but a scan only starts when Bluetooth is on and no
        // device is connected.
        mBluetoothCall.setIsAutoReconnect(SharedPreferenceService.getBindDeviceMac(), true);
        IWatchDevice iBleDevice = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        if (BluetoothUtils.checkBluetoothStatus(getActivity(), false) && !BluetoothUtils.checkBluetoothConnectState(false)) {
            mBluetoothCall.connectByScan(iBleDevice.isNeedSend03ToDevice());
        }
    }

    class RecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            LogUtil.w(TAG, "newState： " + newState);
            // Non-idle states are just recorded. Reaching idle straight from DRAGGING is ignored,
            // so only a settle into idle is treated as a layout change.
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                mLastScrollState = newState;
                return;
            } else if (mLastScrollState == RecyclerView.SCROLL_STATE_DRAGGING) { // down
                return;

            }

            // 在编辑时移动到中间导致编辑的控件减少
            if (mIsEditWatchAndFirstRoll) {
                mIsEditWatchAndFirstRoll = false;
                return;
            }

            int lastNum = mCurrentSupportWatchFaceWidgetNum;
            // The first attached child's adapter position plus one gives the slot count; for
            // example, position 2 gives 3 slots.
            mCurrentSupportWatchFaceWidgetNum = ((RecyclerView.LayoutParams) recyclerView.getChildAt(0)
                    .getLayoutParams()).getViewAdapterPosition() + 1;
            // Re-settling on the same layout leaves the chosen widgets untouched.
            if (lastNum == mCurrentSupportWatchFaceWidgetNum) {
                return;
            }
            LogUtil.w(TAG, "当前可支持的控件数 -> " + mCurrentSupportWatchFaceWidgetNum);
            mWatchFaceDetailsInfo.setSupportIconNum(mCurrentSupportWatchFaceWidgetNum);
            // Icons are compacted to the new count before the preview and grid refresh, so the
            // preview never shows more widgets than slots.
            mWatchFaceDetailsInfo.setWidgetIcons(rearrangeWidgetIcons());
            mWatchFacePositionAdapter.adjustWatchFaceDetailsInfo(mWatchFaceDetailsInfo);
            updateWidgetView();
        }
    }

    /**
     * 获取正在使用的控件总数
     *
     * @return
     */
    private int getCurrentWatchFaceWidgetNum() {
        List<Integer> widgetIcons = mWatchFaceDetailsInfo.getWidgetIcons();
        int widgetNum = 0;
        for (int i = 0; i < widgetIcons.size(); i++) {
            // Zero and the placeholder drawable both count as empty. For example, [a, bg, b, 0,
            // bg] counts 2.
            if ((widgetIcons.get(i) > 0) && (widgetIcons.get(i) != R.drawable.watchface_widget_bg)) { // 有就真,没就假
                widgetNum += 1;
            }
        }
        return widgetNum;
    }

    /**
     * 获取第一个空位的下标，没有空位时返回-1
     */
    private int getFirstIsNullIndex() {
        List<Integer> widgetIcons = mWatchFaceDetailsInfo.getWidgetIcons();
        for (int i = 0; i < widgetIcons.size(); i++) {
            // Returns the first slot holding 0 or the placeholder; for [a, bg, b] that is 1.
            if ((widgetIcons.get(i) == 0) || (widgetIcons.get(i) == (R.drawable.watchface_widget_bg))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Ignores which item was tapped and resets the whole face to defaults: no dial, no second
     * hand, default icons, no background.
     */
    class WatchfaceDelBtnClickListener implements OnOldRecyclerItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            mWatchFaceDetailsInfo.setDialsType(-1);
            mWatchFaceDetailsInfo.setSecondHandType(-1);
            mWatchFaceDetailsInfo.setWidgetIcons(AppUtils.getDefaultWatchfaceWidgetIcons());
            mWatchFaceDetailsInfo.setLocalBgImgPath("");
            mLocalBgBitmap = null;
            mWatchFacePositionAdapter.setLocalBgBitmap(mLocalBgBitmap);
            mWatchFacePositionAdapter.notifyDataSetChanged();
            // Lists are cleared and refilled in place instead of reassigned, so these fields keep
            // pointing at the lists handed to the adapters.
            mWidgetInfos.clear();
            mWidgetInfos.addAll(AppUtils.getWatchFaceWidgetInfos());
            mTempWidgetInfos.clear();
            mTempWidgetInfos.addAll(AppUtils.getWatchFaceWidgetInfos());
            mWatchFaceWidgetAdapter.notifyDataSetChanged();
            mWatchfaceSecondHands.clear();
            mWatchfaceSecondHands.addAll(AppUtils.getWatchfaceSecondHands());
            mWatchfaceSecondHandAdapter.setCurrentSelectSecondIndex(mWatchFaceDetailsInfo.getSecondHandType());
            mWatchfaceSecondHandAdapter.notifyDataSetChanged();
            mWatchfaceDials.clear();
            mWatchfaceDials.addAll(AppUtils.getWatchfaceDials());
            mWatchfaceDialAdapter.setCurrentSelectDialIndex(mWatchFaceDetailsInfo.getDialsType());
            mWatchfaceDialAdapter.notifyDataSetChanged();
        }
    }

    private void updateWidgetView() {
        // Clears every flag first, so removed widgets lose their mark; then marks each grid item
        // whose detail icon appears in any face slot.
        for (int i = 0; i < mWidgetInfos.size(); i++) {
            mWidgetInfos.get(i).setSel(false);
        }
        for (WatchfaceWidgetInfo watchfaceWidgetInfo : mWidgetInfos) {
            for (int j = 0; j < mWatchFaceDetailsInfo.getWidgetIcons().size(); j++) {
                if (watchfaceWidgetInfo.getDetailsIcon() == (mWatchFaceDetailsInfo.getWidgetIcons().get(j))) {
                    LogUtil.w(TAG, "比较次数，设置为true");
                    watchfaceWidgetInfo.setSel(true);
                }
            }
        }
        mWatchFaceWidgetAdapter.notifyDataSetChanged();
    }

    private void changeToWidgetSelect(int pos) {
        // All three option panels are hidden first, so at most one shows afterwards.
        mLlWallpaperSel.setVisibility(View.GONE);
        mRvSelDial.setVisibility(View.GONE);
        mRvSecondHands.setVisibility(View.GONE);

        // Code 3 returns to the widget grid with the normal header. Codes 0 to 2 hide the grid and
        // show the selection header with the matching icon and title.
        if (pos == 3) {
            mRvWidgets.setVisibility(View.VISIBLE);
            mLlWidgetNormal.setVisibility(View.VISIBLE);
            mLlWidgetSel.setVisibility(View.GONE);
        } else {
            mRvWidgets.setVisibility(View.GONE);
            mLlWidgetNormal.setVisibility(View.GONE);
            if (pos == 0) {
                mLlWallpaperSel.setVisibility(View.VISIBLE);
                mIvSelIcon.setImageResource(R.mipmap.watchface_wallpaper_small);
                mTvSelTitle.setText(R.string.watchface_wallpaper);
            } else if (pos == 1) {
                mRvSelDial.setVisibility(View.VISIBLE);
                mIvSelIcon.setImageResource(R.mipmap.watchface_dial_small);
                mTvSelTitle.setText(R.string.watchface_dial);
            } else if (pos == 2) {
                mRvSecondHands.setVisibility(View.VISIBLE);
                mIvSelIcon.setImageResource(R.mipmap.watchface_second_hands_small);
                mTvSelTitle.setText(R.string.watchface_second_hands);
            }
        }
    }

    class WatchfaceDialItemClickListener implements OnOldRecyclerItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            // Tapping the selected dial again clears it: with type 2, tapping 2 gives -1 and
            // tapping 1 gives 1.
            mWatchFaceDetailsInfo
                    .setDialsType(mWatchFaceDetailsInfo.getDialsType() == position ? -1 : position);
            mWatchFacePositionAdapter.notifyDataSetChanged();

            mWatchfaceDialAdapter.setCurrentSelectDialIndex(mWatchFaceDetailsInfo.getDialsType());
            mWatchfaceDialAdapter.notifyDataSetChanged();
        }
    }

    class WatchfaceSecondItemClickListener implements OnOldRecyclerItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            // Same toggle as the dial grid: a repeated tap resets the type to -1.
            mWatchFaceDetailsInfo.setSecondHandType(mWatchFaceDetailsInfo.getSecondHandType() == position ? -1
                    : position);
            mWatchFacePositionAdapter.notifyDataSetChanged();

            mWatchfaceSecondHandAdapter.setCurrentSelectSecondIndex(mWatchFaceDetailsInfo.getSecondHandType());
            mWatchfaceSecondHandAdapter.notifyDataSetChanged();
        }
    }

    class WatchFaceWidgetAdapterItemClickListener implements OnOldRecyclerItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            WatchfaceWidgetInfo watchfaceWidgetInfo = mWidgetInfos.get(position);
            // 在一般情况当前支持数和当前正在编辑的控件数一样，
            // 例如3==3，如果点了删除第一项，那么3==2 满足条件，就直接删除。
            // 满足添加控件时，就是3==3，但是点击了第一项，那么3!=(3+1)
            LogUtil.w(TAG, "mCurrentSupportWatchFaceWidgetNum : " + mCurrentSupportWatchFaceWidgetNum);
            LogUtil.w(TAG, "getCurrentWatchFaceWidgetNum : " + getCurrentWatchFaceWidgetNum());
            // Adding is refused when every supported slot is already in use; removing a selected
            // widget is never blocked.
            if (!watchfaceWidgetInfo.isSel() && (mCurrentSupportWatchFaceWidgetNum <= getCurrentWatchFaceWidgetNum())) {
                return;
            }

            watchfaceWidgetInfo.setSel(!watchfaceWidgetInfo.isSel());

            // The face icon is looked up by the same position as the tapped grid item, so both
            // lists must share their ordering.
            int icon = AppUtils.getWatchFaceDetailsWidgetInfos().get(position);

            // A widget already on the face has its slot turned back to the placeholder, leaving
            // the other slots where they are; otherwise the widget fills the first empty slot, if
            // one exists.
            if (mWatchFaceDetailsInfo.getWidgetIcons().contains(icon)) {
                mWatchFaceDetailsInfo.getWidgetIcons().set(
                        mWatchFaceDetailsInfo.getWidgetIcons().indexOf(icon), R.drawable.watchface_widget_bg); // 设置为默认图片
            } else {
                if (getFirstIsNullIndex() != -1) {
                    mWatchFaceDetailsInfo.getWidgetIcons().set(getFirstIsNullIndex(), icon);
                }
            }

            mWatchFacePositionAdapter.adjustWatchFaceDetailsInfo(mWatchFaceDetailsInfo);
            mWatchFacePositionAdapter.notifyDataSetChanged();
            mWatchFaceWidgetAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 重新调整组件列 /(ㄒoㄒ)/~~
     *
     * @return
     */
    private ArrayList<Integer> rearrangeWidgetIcons() {
        // Compacts the real icons to the front, keeps at most supportIconNum of them, then pads
        // with placeholders to 5 entries. For support 2, [a, bg, b, c, bg] becomes [a, b, bg, bg,
        // bg].
        ArrayList<Integer> list = new ArrayList<>();
        List<Integer> widgetIcons = mWatchFaceDetailsInfo.getWidgetIcons();
        for (int i = 0; i < widgetIcons.size(); i++) {
            if ((widgetIcons.get(i) != 0) && (widgetIcons.get(i) != (R.drawable.watchface_widget_bg))) { // 有就真,没就假
                list.add(widgetIcons.get(i));
            }
            if (list.size() >= mWatchFaceDetailsInfo.getSupportIconNum()) {
                break;
            }
        }
        // A count already at or above 5 makes fillCount zero or negative, and nothing is added.
        int fillCount = 5 - list.size();
        for (int i = 0; i < fillCount; i++) {
            list.add(R.drawable.watchface_widget_bg);
        }
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.w(TAG, "拍摄完回来 " + requestCode);
        // Cancelled results are dropped for all three request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
        case 1000:
        case 1001:
            // Camera and album both rely on the selected-file field from the base fragment; a
            // missing or absent file stops the flow before cropping.
            if ((mCameraAlbumSelectFile == null) || !mCameraAlbumSelectFile.exists()) {
                LogUtil.i(TAG, "未选取照片或者照片不存在");
                return;
            }
            goToCropActivity();
            break;
        case 1002:
            updateWatchfaceBg();
            break;
        default:
            break;
        }
    }

    private void goToCropActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, PhotoCutActivity.class);
        // Asks for a square circular crop of at most 300 by 300. Each crop writes to a new random
        // file name in the app's files directory.
        intent.putExtra("crop_max_width", 300);
        intent.putExtra("crop_max_height", 300);
        intent.putExtra("photo_path", mCameraAlbumSelectFile.getAbsolutePath());
        intent.putExtra("crop_aspect", 1.0f);
        intent.putExtra("is_crop_circle", true);
        mCropPath = new File(activity.getFilesDir(), UUID.randomUUID().toString() + ".jpg").getAbsolutePath();
        intent.putExtra("crop_path", mCropPath);
        // Code 1002 brings the result back to updateWatchfaceBg.
        ActivityUtils.startActivityForResult(this, intent, 1002);
    }

    private void updateWatchfaceBg() {
        // A missing path or file means the crop produced nothing, and the preview keeps its
        // current background.
        if ((mCropPath == null) || !new File(mCropPath).exists()) {
            LogUtil.i(TAG, "剪辑失败");
            return;
        }

        LogUtil.i(TAG, "剪辑成功");
        mLocalBgBitmap = ImageUtil.getBitmap(mCropPath);
        mWatchFaceDetailsInfo.setLocalBgImgPath(mCropPath);
        // Local and online background paths both point at the crop file. A non-empty local path
        // also stops the server report on save.
        mWatchFaceDetailsInfo.setOnLineBgImgPath(mCropPath);
        mWatchFacePositionAdapter.setLocalBgBitmap(mLocalBgBitmap);
        mWatchFacePositionAdapter.notifyDataSetChanged();
    }

    private void onLineWatchFaceUseFeedBack() {
        // The report needs a network, a stored user and an online face ID other than -1, and it is
        // skipped for phone-album backgrounds.
        if (!NetWorkUtils.checkNetWork(getActivity())) {
            return;
        }

        UserInfo userInfo = SharedPreferenceService.getUserInfo();
        if ((userInfo == null) || (mWatchFaceDetailsInfo.getOnLineWatchFaceID() == -1)) {
            return;
        }

        if (!TextUtils.isEmpty(mWatchFaceDetailsInfo.getLocalBgImgPath())) {
            return; // 手机相册图片不上传
        }
        // The 3 is passed through to the server call as given; both outcomes are only logged in
        // the callbacks below.
        mServerCall.watchFacePraise(userInfo.getRefUserId(), mWatchFaceDetailsInfo.getOnLineWatchFaceID(),
                3, this);
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType type, BaseResponse baseResponse) {
        super.onServerSuccess(type, baseResponse);
        // Only the praise request is logged here; every other type is left to the base class.
        if (type == PVServerCallback.RequestType.WATCH_FACE_PRAISE) {
            LogUtil.i(TAG, "在线表盘使用成功");
        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType type, int errCode, String errMsg, int subErrorCode) {
        super.onServerFail(type, errCode, errMsg, subErrorCode);
        if (type == PVServerCallback.RequestType.WATCH_FACE_PRAISE) {
            LogUtil.e(TAG, "在线表盘使用失败");
        }
    }
}
