/*
 * Builds a settings screen for the bound watch from the device's own setting lists, split into a
 * general tab and an optional advanced tab. Taps on general items go through clickView to other
 * activities, the browser or a confirmation dialog, while switches, screen-time, brightness and
 * shock listeners send Bluetooth commands to the watch. Replies arrive in onBluetoothSuccess or
 * onBluetoothFail, which update the cached fields, SharedPreferenceService and the views, or put a
 * view back to its last confirmed value. Device reads for the advanced tab are recorded in
 * loadDeviceInfoTypes, so the loading dialog closes only after every pending read has answered or
 * the connection drops. EventBus events refresh the brightness and the new-firmware tip.
 */
package cn.selnorex.iting.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.fitnessstore.util.FitnessPermissionUtil;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.SettingInfo;
import cn.selnorex.iting.camera.CameraActivity;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.dialog.CommonTipDialog;
import cn.selnorex.iting.listener.OnCommonTipDialogListener;
import cn.selnorex.iting.listener.OnSettingBrightnessChangeListener;
import cn.selnorex.iting.listener.OnSettingScreenTimeChangeListener;
import cn.selnorex.iting.listener.OnSettingShockChangeListener;
import cn.selnorex.iting.listener.OnSettingSwitchListener;
import cn.selnorex.iting.service.GoogleFitnessService;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.AlarmListActivity;
import cn.selnorex.iting.ui.activity.CameraTimeActivity;
import cn.selnorex.iting.ui.activity.CrownSettingActivity;
import cn.selnorex.iting.ui.activity.DeviceUnbindActivity;
import cn.selnorex.iting.ui.activity.DeviceUnitActivity;
import cn.selnorex.iting.ui.activity.DisplayActivity;
import cn.selnorex.iting.ui.activity.FeedbackActivity;
import cn.selnorex.iting.ui.activity.GoalActivity;
import cn.selnorex.iting.ui.activity.HeartRateActivity;
import cn.selnorex.iting.ui.activity.InActivityAlertActivity;
import cn.selnorex.iting.ui.activity.InfoActivity;
import cn.selnorex.iting.ui.activity.LoginActivity;
import cn.selnorex.iting.ui.activity.MainActivity;
import cn.selnorex.iting.ui.activity.ManualTimeActivity;
import cn.selnorex.iting.ui.activity.NotificationActivity;
import cn.selnorex.iting.ui.activity.PersetSleepActivity;
import cn.selnorex.iting.ui.activity.RegisterDetailActivity;
import cn.selnorex.iting.ui.activity.ReminderListActivity;
import cn.selnorex.iting.ui.activity.ResetPwdActivity;
import cn.selnorex.iting.ui.activity.SettingsRemindersP03Activity;
import cn.selnorex.iting.ui.activity.WeatherActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.NetWorkUtils;
import cn.selnorex.iting.utils.PixeUtils;
import cn.selnorex.iting.utils.ToolUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.iting.view.SettingBrightnessView;
import cn.selnorex.iting.view.SettingScreenTimeView;
import cn.selnorex.iting.view.SettingScrollView;
import cn.selnorex.iting.view.SettingShockView;
import cn.selnorex.iting.view.SettingTableView;
import cn.selnorex.iting.view.SettingView;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.ServerVal;
import cn.selnorex.server.mode.base.BaseResponse;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置
 */

public class SettingsFragment extends AppBaseFragment implements OnSettingSwitchListener, OnSettingScreenTimeChangeListener, OnSettingBrightnessChangeListener, OnSettingShockChangeListener , SettingScrollView.ScrollViewChangeListener, SettingTableView.OnTableSelectListener {

    @ViewInject(R.id.iv_head)
    private SimpleDraweeView mIvHead;
    @ViewInject(R.id.tv_name)
    private TextView mTvName;
    @ViewInject(R.id.tv_mail)
    private TextView mTvMail;
    @ViewInject(R.id.ll_user_info)
    private LinearLayout mLlUserInfo;
    /**
     * Two parallel containers: the general list fills the first and the advanced list fills the
     * second, and the tab handlers show exactly one of them at a time.
     */
    @ViewInject(R.id.ll_setting_container)
    private LinearLayout mLlSettingContainer;
    @ViewInject(R.id.ll_advanced_container)
    private LinearLayout mLlAdvancedContainer;
    @ViewInject(R.id.tv_setting)
    private TextView mTvSetting;
    @ViewInject(R.id.tv_advanced)
    private TextView mTvAdvanced;

    /**
     * Set only when the advanced list has a type 10 item; it gets click handling so the shared
     * clickView dispatch opens the dial screen.
     */
    private SettingView mDisPlaySettingView;//表盘
    final String TAG = "SettingsFragment";
    /**
     * The advanced-item references below stay null unless the device's advanced list contains the
     * matching type (18 to 22), which is why every callback that touches them checks for null
     * first.
     */
    private SettingView mWirstSettingView;//抬手亮屏
    private SettingView mFormatSettingView;//时间格式
    private SettingScreenTimeView mScreenTimeSettingView;//亮屏时间
    private SettingBrightnessView mBrightnessSettingView;//亮度
    private SettingShockView mShockSettingView;//震动强度
    /**
     * The general item of type 13; it carries the new-version badge that updateNewVerTip switches
     * on and off.
     */
    private SettingView mDeviceInfoSettingView;//设备信息
    /**
     * The general item of type 28; it is unchecked again when permission is missing, and the host
     * can set it through setGoogleFitSwitchState.
     */
    private SettingView mGoogleFitSettingView;
    /**
     * Cached, last-confirmed values loaded from preferences and then replaced by device replies.
     * They are used to skip sends that would change nothing and to put a view back after a failed
     * write. mBrightNess holds the UI level, which is the device value divided by 20.
     */
    private int mBrightNess;
    private int mScreenTime;
    private int mShock;
    /**
     * Height of the user-info block, measured after layout. It stays 0 until the posted runnable
     * runs, so before that any positive scroll shows the bottom tab bar.
     */
    private int mUserInfoHeight;

    /**
     * The top bar scrolls with the content and the bottom bar appears once the user info has
     * scrolled away; both get the same selection through updateView.
     */
    @ViewInject(R.id.stv_setting_top)
    private SettingTableView mStvSettingTop;//帅选顶部
    @ViewInject(R.id.stv_setting_bottom)
    private SettingTableView mStvSettingBottom;//帅选底部

    /**
     * 0 means the general tab and 1 means the advanced tab; loadDeviceInfo only talks to the watch
     * while this is 1.
     */
    private int mTabSettingType = 0;//默认的tab选择类型
    private boolean mIsRaiseWake = false;//是否开启拾手亮屏
    private boolean mIsUse24HourFormat = false;//是否使用24小时制
    /**
     * Read commands sent and not yet answered, with no duplicates. The loading dialog is closed
     * when this list becomes empty.
     */
    private ArrayList<PVBluetoothCallback.BluetoothCommandType> loadDeviceInfoTypes;
    /**
     * Set to true in initData and cleared once loadDeviceInfo has sent the advanced reads.
     */
    private boolean isNeedLoadDeviceInfo;
    @ViewInject(R.id.sl_settings)
    private SettingScrollView mSettingScrollView;

    @Override
    public void initView() {
        // The general list is always built. The advanced list is built only when the device
        // provides one; otherwise the top tab bar is hidden, so the advanced container can never
        // be selected.
        loadSettingsView();
        if (WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType()).getAdvancedSettingInfos() == null) {
            mStvSettingTop.setVisibility(View.GONE);
        } else {
            loadAdvancedView();
        }

        mSettingScrollView.setmScrollViewChangeListener(this);
        // post defers the read until the layout pass has run, because getHeight returns 0 on a
        // view that has not been laid out yet.
        mLlUserInfo.post(() -> {
            mUserInfoHeight = mLlUserInfo.getHeight();

        });
    }

    /**
     * 页面初始化数据
     */
    @Override
    public void initData() {
        super.initData();
        // A fresh list per initData, so no pending read from an earlier lifecycle is carried over.
        loadDeviceInfoTypes = new ArrayList<>();

        // Preference values give the controls a starting state until the watch answers the GET_*
        // reads.
        mIsRaiseWake = SharedPreferenceService.isUseRaiseWake();
        mIsUse24HourFormat = SharedPreferenceService.isUse24HourFormat();
        mScreenTime = SharedPreferenceService.getScreenTime();
        mBrightNess = SharedPreferenceService.getBrightNess();
        mShock = SharedPreferenceService.getShockStrength();
        isNeedLoadDeviceInfo = true;

    }

    @Override
    public void initEvent() {
        // Both tab bars report to this fragment, which routes them to onSelectSettingView or
        // onSelectAdvancedView.
        mStvSettingTop.setOnTableSelectListener(this);
        mStvSettingBottom.setOnTableSelectListener(this);
        // The user-info row is handled by the non-SettingView branch of clickView.
        setOnclickListener(mLlUserInfo);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.i(TAG, "setUserVisibleHint->isVisibleToUser:" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume->isVisible:" + isVisible());
        // With show/hide fragment switching, isVisible is false for a hidden fragment, and
        // onHiddenChanged does the refresh when it is shown again.
        if (isVisible()) {
            loadUserInfoToUI();
            loadDeviceInfo();
            // The badge is shown when either firmware (OTA) info or AGPS info is ready; the same
            // expression is repeated wherever the badge is refreshed.
            boolean isNewOTAVersionReady = (ToolUtils.INSTANCE.checkOTAInfoReady() || ToolUtils.INSTANCE.checkAgpsInfoReady());
            updateNewVerTip(isNewOTAVersionReady);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.i(TAG, "onHiddenChanged->hidden:" + hidden);
        if (!hidden) {
            loadUserInfoToUI();
            loadDeviceInfo();
            boolean isNewOTAVersionReady = (ToolUtils.INSTANCE.checkOTAInfoReady() || ToolUtils.INSTANCE.checkAgpsInfoReady());
            updateNewVerTip(isNewOTAVersionReady);
            // Unlike onResume, showing the fragment again also scrolls the list back to the top.
            mSettingScrollView.scrollToFrist();
        }
    }


    private void updateNewVerTip(boolean isShow) {
        // mDeviceInfoSettingView exists only when the general list has a type 13 item. The host
        // activity must be MainActivity, or the cast below throws ClassCastException.
        if (null != mDeviceInfoSettingView) {
            mDeviceInfoSettingView.setIsShowNewVerTip(isShow);
        }
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.setIsShowNewVerTip(isShow);

    }

    @Override
    public void clickView(View v) {
        // Dispatches on the SettingInfo type of the tapped row. Commands that need the watch go
        // ahead only when checkAllBluetoothState returns true. Entries such as dial, goal, device
        // info, feedback, password and the web pages open with no Bluetooth check.
        if (v instanceof SettingView) {
            SettingView settingView = ((SettingView) v);
            LogUtil.w(TAG, "点击的设置类型" + settingView.getSettingType());
            switch (settingView.getSettingType()) {
                case 2://校准时间
                    if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
                        IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
                        Intent intent = new Intent();
                        // The device decides between camera-based and manual calibration; both
                        // screens receive calibration_type 1.
                        if (device.isSupportCameraTime()) {
                            intent.setClass(getActivity(), CameraTimeActivity.class);
                        } else {
                            intent.setClass(getActivity(), ManualTimeActivity.class);
                        }
                        intent.putExtra("calibration_type", 1);
                        ActivityUtils.startActivity(this, intent);
                    }
                    break;
                case 3://单位选择
                    if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
                        ActivityUtils.startActivity(this, DeviceUnitActivity.class);
                    }
                    break;
                case 4://心律
                    if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
                        ActivityUtils.startActivity(this, HeartRateActivity.class);
                    }
                    break;
                case 1://解绑设备
                    // Unbinding is gated by AppUtils.checkToPairDevice rather than by the
                    // Bluetooth-state check used by the other device items.
                    if (AppUtils.checkToPairDevice(this)) {
                        ActivityUtils.startActivity(this, DeviceUnbindActivity.class);
                    }
                    break;
                case 5:
                    if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
                        ActivityUtils.startActivity(this, PersetSleepActivity.class);
                    }
                    break;
                case 6://久坐提醒
                    if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
                        ActivityUtils.startActivity(this, InActivityAlertActivity.class);
                    }
                    break;
                case 7://提醒事项
                    if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
                        ActivityUtils.startActivity(this, ReminderListActivity.class);
                    }
                    break;
                case 8:
                    if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
                        ActivityUtils.startActivity(this, NotificationActivity.class);
                    }
                    break;
                case 10://表盘
                    ActivityUtils.startActivity(this, DisplayActivity.class);
                    break;
                case 11://目标
                    ActivityUtils.startActivity(this, GoalActivity.class);
                    break;
                case 12://天气
                    if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
                        // Weather needs both a usable Bluetooth link and a network connection;
                        // each helper must return true.
                        if (NetWorkUtils.showNetWorkTip(getActivity())) {
                            ActivityUtils.startActivity(this, WeatherActivity.class);
                        }
                    }
                    break;
                case 13://设备信息
                    ActivityUtils.startActivity(this, InfoActivity.class);
                    break;

                case 14://反馈
                    ActivityUtils.startActivity(this, FeedbackActivity.class);
                    break;

                case 15://密码修改
                    ActivityUtils.startActivity(this, ResetPwdActivity.class);
                    break;
                case 16://帮助
                    // Opens an external help page in the browser.
                    startBrowser("https://www.wearable-vendor.example/pages/how-to-use-smart-wearables");
                    break;
                case 17://退出登录
                    // Logout has no Bluetooth check because confirming it resets Bluetooth itself.
                    showCommonTipDialog(R.string.log_out, R.string.log_out_tip, DIALOG_OPERATION_TYPE_LOGOUT);
                    break;

                case 23://重置
                    if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
                        // Reset and restart check Bluetooth here and again in the dialog's onOK,
                        // since the link can drop while the dialog is open.
                        showCommonTipDialog(R.string.reset, R.string.reset_tip, DIALOG_OPERATION_TYPE_RESET);
                    }
                    break;
                case 24://重启
                    if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
                        showCommonTipDialog(R.string.restart, R.string.restart_tip, DIALOG_OPERATION_TYPE_RESTART);
                    }
                    break;
                case 25://表冠
                    if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
                        ActivityUtils.startActivity(this, CrownSettingActivity.class);
                    }
                    break;
                case 26:
                    if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
                        ActivityUtils.startActivity(this, SettingsRemindersP03Activity.class);
                    }
                    break;
                case 27:
                    if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
                        ActivityUtils.startActivity(this, CameraActivity.class);
                    }
                    break;
                case 29:
                    if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
                        ActivityUtils.startActivity(this, AlarmListActivity.class);
                    }
                    break;
                case 30:
                    // The two remaining web entries open external pages through the same
                    // startBrowser path.
                    startBrowser("https://www.wearable-vendor.example/pages/warranty-registration");
                    break;
                case 31:
                    startBrowser("https://m.youtube.com/playlist?list=PLAYLIST_ID");
                    break;
                default:
                    break;

            }
        } else if (v.getId() == R.id.ll_user_info) {
            // Opens the profile editor in edit mode (user_edit_type 1) with request code 1005.
            Intent intent = new Intent(getActivity(), RegisterDetailActivity.class);
            intent.putExtra("user_edit_type", 1);
            ActivityUtils.startActivityForResult(this, intent, 1005);
        }
    }

    private void startBrowser(String url) {
        // Implicit ACTION_VIEW intent. FLAG_ACTIVITY_NEW_TASK starts the browser in its own task.
        // If no app can handle the URI, startActivity throws ActivityNotFoundException.
        Intent action = new Intent();
        action.setAction("android.intent.action.VIEW");
        action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        action.setData(Uri.parse(url));
        startActivity(action);
    }

    private void loadDeviceInfo() {
        // Runs only on the advanced tab with a connected watch. For each advanced type 18 to 22
        // that the device lists and that has no pending read, it records the command and sends its
        // GET request. For example, a list holding types 18 and 21 queues GET_SWITCH and
        // GET_SCREEN_BRIGHTNESS, and the dialog closes after both replies.
        if (mTabSettingType == 1) {
            if (BluetoothUtils.checkBluetoothConnectState(false)) {
                showLoadingDialog();
                IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
                if (BluetoothUtils.checkBluetoothConnectState(false)) {
                    if (device.getAdvancedSettingInfos() != null) {
                        List<SettingInfo> infos = device.getAdvancedSettingInfos();
                        // Collects only the type codes, so each later check is a simple contains
                        // lookup.
                        List<Integer> types = new ArrayList<>(infos.size());
                        for (SettingInfo item : infos) {
                            types.add(item.getType());
                        }

                        if (types.contains(18) && !checkLoadDeviceInfoTypeIsExist(PVBluetoothCallback.BluetoothCommandType.GET_SWITCH)) {
                            // The command is recorded before the request goes out, so even a very
                            // fast reply finds it in the list when removeLoadDeviceInfoType runs.
                            addLoadDeviceInfoType(PVBluetoothCallback.BluetoothCommandType.GET_SWITCH);
                            mBluetoothCall.getSwitchSetting(this);
                        }

                        if (types.contains(19) && !checkLoadDeviceInfoTypeIsExist(PVBluetoothCallback.BluetoothCommandType.GET_TIME_SURFACE_SETTING)) {
                            addLoadDeviceInfoType(PVBluetoothCallback.BluetoothCommandType.GET_TIME_SURFACE_SETTING);
                            mBluetoothCall.getTimeSurfaceSetting(this);
                        }

                        if (types.contains(20) && !checkLoadDeviceInfoTypeIsExist(PVBluetoothCallback.BluetoothCommandType.GET_BRIGHT_SCREEN_TIME)) {
                            addLoadDeviceInfoType(PVBluetoothCallback.BluetoothCommandType.GET_BRIGHT_SCREEN_TIME);
                            mBluetoothCall.getBrightScreenTime(this);
                        }

                        if (types.contains(21) && !checkLoadDeviceInfoTypeIsExist(PVBluetoothCallback.BluetoothCommandType.GET_SCREEN_BRIGHTNESS)) {
                            addLoadDeviceInfoType(PVBluetoothCallback.BluetoothCommandType.GET_SCREEN_BRIGHTNESS);
                            mBluetoothCall.getScreenBrightness(this);
                        }

                        if (types.contains(22) && !checkLoadDeviceInfoTypeIsExist(PVBluetoothCallback.BluetoothCommandType.GET_SHOCK_STRENGTH)) {
                            addLoadDeviceInfoType(PVBluetoothCallback.BluetoothCommandType.GET_SHOCK_STRENGTH);
                            mBluetoothCall.getShockStrength(this);
                        }
                        // Cleared only after the requests have been sent for a connected device
                        // that has an advanced list.
                        isNeedLoadDeviceInfo = false;
                    }
                }
            }

        }
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfoToUI() {
        // With no stored user the header keeps whatever it already shows. The avatar URL is the
        // server host followed by the stored relative icon path. Third-party accounts hide the
        // mail line instead of showing an account id.
        final UserInfo user = SharedPreferenceService.getUserInfo();
        if (user != null) {
            mIvHead.setImageURI(ServerVal.host + user.getIconUrl());
            mTvName.setText(user.getUserName());
            if (user.isThridLogin()) {
                mTvMail.setVisibility(View.GONE);
            } else {
                mTvMail.setText(user.getAccountId());
            }
        }
    }

    /**
     * 加载设置界面
     */
    private void loadSettingsView() {
        // The outer list holds groups. Each group is drawn as one card with a 10dp spacer above
        // it. Each row gets a divider except the last, so a group of 3 shows dividers under rows 0
        // and 1 only.
        List<List<SettingInfo>> intentInfos = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType()).getSettingInfos();
        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PixeUtils.dip2px(getActivity(), 10));
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < intentInfos.size(); i++) {
            List<SettingInfo> infos = intentInfos.get(i);
            //空行
            View view = new View(getActivity());
            mLlSettingContainer.addView(view, params0);

            LinearLayout layout = new LinearLayout(getActivity());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundResource(R.drawable.activity_tab_bg);
            for (int k = 0; k < infos.size(); k++) {
                SettingView stv = new SettingView(getActivity(), infos.get(k));
                // Every general row gets both a click listener and a switch listener; rows without
                // a switch go through clickView and switch rows through onSettingSwitch.
                setOnclickListener(stv);
                stv.setSwitchListener(this);
                stv.hideBackground();
                if (k < infos.size() - 1) {
                    stv.setIsShowDividerLine(true);
                }

                layout.addView(stv);
                // References are kept for types 13 and 28 because other code must update those
                // rows later.
                if (infos.get(k).getType() == 13) {
                    mDeviceInfoSettingView = stv;
                } else if (infos.get(k).getType() == 28) {
                    mGoogleFitSettingView = stv;
                }
            }
            mLlSettingContainer.addView(layout, params1);
        }

    }


    /**
     * 加载专业设置
     */
    private void loadAdvancedView() {
        // Called only when the device's advanced list is non-null, as checked in initView.
        // ViewUtils builds the item view for each type, and the casts assume it returns the
        // matching subclass: SettingScreenTimeView for 20, SettingBrightnessView for 21,
        // SettingShockView for 22, and SettingView for the others shown here.
        List<SettingInfo> infos = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType()).getAdvancedSettingInfos();
        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PixeUtils.dip2px(getActivity(), 10));

        for (SettingInfo info : infos) {
            //空行
            View view = new View(getActivity());
            mLlAdvancedContainer.addView(view, params0);
            View viewItem = ViewUtils.getAdvancedItemView(getActivity(), info);
            switch (info.getType()) {
                case 0://自动同步
                    ((SettingView) viewItem).setSwitchListener(this);
                    break;
                case 18://抬手亮屏
                    mWirstSettingView = (SettingView) viewItem;
                    mWirstSettingView.setSwitchListener(this);
                    break;
                case 19://时间格式
                    mFormatSettingView = (SettingView) viewItem;
                    mFormatSettingView.setSwitchListener(this);
                    break;
                case 20://亮屏时间
                    mScreenTimeSettingView = (SettingScreenTimeView) viewItem;
                    mScreenTimeSettingView.setScreenTimeChangeListener(this);
                    break;
                case 21://亮度
                    mBrightnessSettingView = (SettingBrightnessView) viewItem;
                    mBrightnessSettingView.setOnSettingBrightnessChangeListener(this);
                    break;
                case 22://震动强度
                    mShockSettingView = (SettingShockView) viewItem;
                    mShockSettingView.setOnSettingShockChangeListener(this);
                    break;
                case 10://表盘
                    mDisPlaySettingView = (SettingView) viewItem;
                    setOnclickListener(mDisPlaySettingView);
                    break;
                case 23://重置
                    // Reset and restart rows go through clickView, which shows the confirmation
                    // dialog.
                    setOnclickListener(viewItem);
                    break;
                case 24://重启
                    setOnclickListener(viewItem);
                    break;

            }
            mLlAdvancedContainer.addView(viewItem);

        }

    }

    private void sendDataToWatch(final int type, final boolean isChecked) {
        // The command is sent after SEND_DATA_DELAY_TIME on the base handler. The local codes 0
        // (raise to wake) and 1 (time format) are not SettingInfo types.
        mAppBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case 0://拾手亮屏
                        sendRaiseWakeToWatch(isChecked);
                        break;
                    case 1://时间格式
                        sendTimeFormatToWatch(isChecked);
                        break;
                }
            }
        }, SEND_DATA_DELAY_TIME);
    }

    /**
     * 发包给手表拾手亮屏
     *
     * @param isChecked
     */
    private void sendRaiseWakeToWatch(boolean isChecked) {
        mBluetoothCall.setSwitchSetting(this, 14, isChecked);
    }

    /**
     * 发包给手表时间格式（1：24小时制，2：12小时制，255：不修改）
     *
     * @param isChecked
     */
    private void sendTimeFormatToWatch(boolean isChecked) {
        // Only the second argument carries a value: checked gives 1 (24-hour) and unchecked gives
        // 2 (12-hour). Every other field is 255, so the watch leaves it as it is.
        mBluetoothCall.setTimeSurfaceSetting(this, 255, isChecked ? 1 : 2, 255,
                255, 255, 255,
                255, 255);
    }

    /**
     * Switch开关监听
     *
     * @param settingView
     * @param info
     * @param isChecked
     */
    @Override
    public void onSettingSwitch(SettingView settingView, SettingInfo info, boolean isChecked) {
        // Without a usable link the switch is flipped back, so the UI does not show a change that
        // was never applied.
        if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
            settingView.setChecked(!isChecked);
            return;
        }
        switch (info.getType()) {
            case 0://自动同步
                LogUtil.i(TAG, "点击了自动同步开关: " + isChecked);
                // Auto-sync is a local preference only; no command goes to the watch.
                SharedPreferenceService.setAutoSync(isChecked);
                break;
            case 18://抬手亮屏
                LogUtil.i(TAG, "点击了抬手亮屏模式: " + isChecked);
                if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
                    // The loading dialog stays open until the matching SET_SWITCH or
                    // SET_TIME_SURFACE_SETTING reply (or failure) runs removeLoadDeviceInfoType
                    // while no read is pending.
                    showLoadingDialog();
                    sendDataToWatch(0, isChecked);
                } else {
                    settingView.setChecked(!isChecked);
                }

                break;
            case 19://时间格式
                LogUtil.i(TAG, "点击了时间格式: " + isChecked);
                if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
                    showLoadingDialog();
                    sendDataToWatch(1, isChecked);
                } else {
                    settingView.setChecked(!isChecked);
                }
                break;

            case 28://GOOGLE FIT 同步
                LogUtil.i(TAG,"点击了Google fit开关: " + isChecked);
                // Turning the switch on with permission granted stores the preference and starts
                // the service. Without permission the switch is unchecked and permission is
                // requested with request code 1011, so the switch reflects the granted state.
                // Turning it off stores false and stops the service.
                if (isChecked){
                    if (FitnessPermissionUtil.checkPermission(getActivity())){
                        SharedPreferenceService.setOpenGoogleFit(true);
                        GoogleFitnessService.openFitnessService(getActivity());
                    }else {
                        mGoogleFitSettingView.setChecked(false);
                        FitnessPermissionUtil.requestPermission(getActivity(), 1011);
                    }
                }else {
                    SharedPreferenceService.setOpenGoogleFit(false);
                    GoogleFitnessService.closeFitnessService();
                }

                break;
        }
    }


    /**
     * 点击亮屏时长
     *
     * @param screenTime
     */
    @Override
    public void onScreenTimeChange(int screenTime) {
        LogUtil.i(TAG, "点击了屏幕时长: " + screenTime);
        if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
            // Nothing is sent when the value equals the last confirmed one. mScreenTime itself
            // changes only when the SET_BRIGHT_SCREEN_TIME reply succeeds.
            if (mScreenTime != screenTime) {
                showLoadingDialog();
                mBluetoothCall.setBrightScreenTime(this, screenTime);
            }
        }

    }

    /**
     * 点击亮度
     *
     * @param brightness
     */
    @Override
    public void onBrightnessChange(int brightness) {
        LogUtil.i(TAG, "点击了屏幕亮度: " + brightness);
        if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
            // UI levels are scaled by 20 for the watch, so level 3 is sent as 60; replies are
            // divided by 20 again.
            mBluetoothCall.setScreenBrightness(this, brightness * 20);
        }
    }

    /**
     * 切换震动强度
     *
     * @param strength
     */
    @Override
    public void onShockChange(int strength) {
        LogUtil.i(TAG, "点击了震动强度: " + strength);
        if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
            // A strength equal to the last confirmed one is not sent; the cache is updated from
            // the success reply.
            if (mShock != strength) {
                mBluetoothCall.setShockStrength(this, strength);
            }
        }
    }

    @Override
    public void onBluetoothSuccess(String msg, Object[] args, PVBluetoothCallback.BluetoothCommandType type) {
        // The command is removed before the attachment check, so the pending list stays accurate
        // even when the fragment is gone.
        super.onBluetoothSuccess(msg, args, type);
        removeLoadDeviceInfoType(type);
        if (!checkIsActivite()) {
            return;
        }
        // GET_* replies read the value through mSpCall, cache it, persist it and push it into the
        // view. They are skipped when that advanced item does not exist.
        if (type == PVBluetoothCallback.BluetoothCommandType.GET_SWITCH) {
            if (mWirstSettingView != null) {
                mIsRaiseWake = mSpCall.getRaiseWakeSwitch();
                SharedPreferenceService.setUseRaiseWake(mIsRaiseWake);
                LogUtil.w(TAG, "获取设备的抬手亮屏开关: " + mIsRaiseWake);
                mWirstSettingView.setChecked(mIsRaiseWake);
            }

        } else if (type == PVBluetoothCallback.BluetoothCommandType.GET_TIME_SURFACE_SETTING) {
            if (mFormatSettingView != null) {
                // A time-format code of 1 means 24-hour, the same encoding sendTimeFormatToWatch
                // uses.
                mIsUse24HourFormat = mSpCall.getTimeFormat() == 1;
                LogUtil.w(TAG, "获取设备的时间格式(是否为24小时): " + mIsUse24HourFormat);
                SharedPreferenceService.setUse24HourFormat(mIsUse24HourFormat);
                mFormatSettingView.setChecked(mIsUse24HourFormat);
            }
        } else if (type == PVBluetoothCallback.BluetoothCommandType.GET_BRIGHT_SCREEN_TIME) {
            if (mScreenTimeSettingView != null) {
                mScreenTime = mSpCall.getBrightScreenTime();
                LogUtil.w(TAG, "获取到亮屏时间: " + mScreenTime);
                SharedPreferenceService.setScreenTime(mScreenTime);
                mScreenTimeSettingView.setScreenTime(mScreenTime);
            }

        } else if (type == PVBluetoothCallback.BluetoothCommandType.GET_SCREEN_BRIGHTNESS) {
            if (mBrightnessSettingView != null) {
                // Integer division turns the device value into a UI level, for example 70 gives 3
                // and 60 gives 3.
                mBrightNess = mSpCall.getScreenBrightness() / 20;
                LogUtil.w(TAG, "获取到屏幕亮度: " + mBrightNess);
                SharedPreferenceService.setBrightNess(mBrightNess);
                mBrightnessSettingView.setBrightNessValue(mBrightNess);
            }
        } else if (type == PVBluetoothCallback.BluetoothCommandType.GET_SHOCK_STRENGTH) {
            if (mShockSettingView != null) {
                mShock = mSpCall.getShockStrength();
                LogUtil.w(TAG, "获取到震动强度: " + mShock);
                SharedPreferenceService.setShockStrength(mShock);
                mShockSettingView.setStrength(mShock);
            }
        }
        else if (type == PVBluetoothCallback.BluetoothCommandType.SET_USAGE_HABIT) {
            // Stores the checked state of the advanced item with type 18 as the left-wrist
            // preference, then confirms with a toast.
            if (checkIsActivite()) {
                SettingView sv = ViewUtils.getSettingView(mLlAdvancedContainer, 18);
                if (null != sv) {
                    SharedPreferenceService.setUseLeftWristMode(sv.isChecked());
                }
                ViewUtils.showToastSuccess();
            }

        } else if (type == PVBluetoothCallback.BluetoothCommandType.SET_SWITCH) {
            // SET_* replies refresh the cache and preferences but leave the view alone, because
            // the user has already moved it to the new value.
            if (mWirstSettingView != null) {
                mIsRaiseWake = mSpCall.getRaiseWakeSwitch();
                SharedPreferenceService.setUseRaiseWake(mIsRaiseWake);
                ViewUtils.showToastSuccess();
            }

        } else if (type == PVBluetoothCallback.BluetoothCommandType.SET_TIME_SURFACE_SETTING) {
            if (mFormatSettingView != null) {
                mIsUse24HourFormat = mSpCall.getTimeFormat() == 1;
                SharedPreferenceService.setUse24HourFormat(mIsUse24HourFormat);
                ViewUtils.showToastSuccess();
            }
        } else if (type == PVBluetoothCallback.BluetoothCommandType.SET_BRIGHT_SCREEN_TIME) {
            if (mScreenTimeSettingView != null) {
                mScreenTime = mSpCall.getBrightScreenTime();
                SharedPreferenceService.setScreenTime(mScreenTime);
                ViewUtils.showToastSuccess();
            }

        } else if (type == PVBluetoothCallback.BluetoothCommandType.SET_SCREEN_BRIGHTNESS) {
            if (mBrightnessSettingView != null) {
                mBrightNess = mSpCall.getScreenBrightness() / 20;
                SharedPreferenceService.setBrightNess(mBrightNess);
                ViewUtils.showToastSuccess();
            }
        } else if (type == PVBluetoothCallback.BluetoothCommandType.SET_SHOCK_STRENGTH) {
            if (mShockSettingView != null) {
                mShock = mSpCall.getShockStrength();
                SharedPreferenceService.setShockStrength(mShock);
                ViewUtils.showToastSuccess();
            }
        } else if (type == PVBluetoothCallback.BluetoothCommandType.RESTORE_FACTORY) {
            // The dialog is closed directly here. The server-side unpair is attempted only with a
            // network and a server binding; the local unpair always follows.
            LogUtil.i(TAG, "设备重置成功");
            closeLoadingDialog();
            ViewUtils.showToastSuccess();
            if (NetWorkUtils.checkNetWork(getActivity()) && SharedPreferenceService.getDeviceIsServerBind()) {
                mServerCall.unPair(this);
            }
            AppUtils.unPairDevice(getActivity());
        } else if (type == PVBluetoothCallback.BluetoothCommandType.RESTART_DEVICE) {
            LogUtil.i(TAG, "设备重启成功,重启蓝牙服务，并重新搜索链接设备");
            ViewUtils.showToastSuccess();
            // After the restart the Bluetooth stack is reset, and a scan-based reconnect runs 1000
            // ms later using the device's flag.
            BluetoothUtils.resetBluetooth();
            mAppBaseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    IWatchDevice device = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
                    mBluetoothCall.connectByScan(device.isNeedSend03ToDevice());
                }
            }, 1000);
        }
    }

    @Override
    public void onBluetoothFail(String msg, PVBluetoothCallback.BluetoothCommandType type) {
        super.onBluetoothFail(msg, type);
        // Failed commands are removed from the pending list as well, otherwise the loading dialog
        // would wait for a reply that will not come.
        removeLoadDeviceInfoType(type);
        if (!checkIsActivite()) {
            return;
        }
        // Every failure, reads included, closes the dialog and shows the failure toast. SET_*
        // failures then put the view back to the cached value: brightness cached as 3 and moved to
        // 5 returns to 3.
        closeLoadingDialog();
        ViewUtils.showToastFailed();
        if (type == PVBluetoothCallback.BluetoothCommandType.SET_USAGE_HABIT) {
            if (checkIsActivite()) {
                // For a failed usage-habit write, the preference is still taken from the current
                // checked state of the type 18 item.
                SettingView sv = ViewUtils.getSettingView(mLlAdvancedContainer, 18);
                if (null != sv) {
                    SharedPreferenceService.setUseLeftWristMode(sv.isChecked());
                }
            }
        } else if (type == PVBluetoothCallback.BluetoothCommandType.SET_SWITCH) {
            LogUtil.e(TAG, "设置抬手亮屏失败");
            if (mWirstSettingView != null) {
                mWirstSettingView.setChecked(mIsRaiseWake);
            }

        } else if (type == PVBluetoothCallback.BluetoothCommandType.SET_TIME_SURFACE_SETTING) {
            if (mFormatSettingView != null) {
                mFormatSettingView.setChecked(mIsUse24HourFormat);
            }
        } else if (type == PVBluetoothCallback.BluetoothCommandType.SET_BRIGHT_SCREEN_TIME) {
            if (mScreenTimeSettingView != null) {
                mScreenTimeSettingView.setScreenTime(mScreenTime);
            }

        } else if (type == PVBluetoothCallback.BluetoothCommandType.SET_SCREEN_BRIGHTNESS) {
            if (mBrightnessSettingView != null) {
                mBrightnessSettingView.setBrightNessValue(mBrightNess);
            }
        } else if (type == PVBluetoothCallback.BluetoothCommandType.SET_SHOCK_STRENGTH) {
            if (mShockSettingView != null) {
                mShockSettingView.setStrength(mShock);
            }
        } else if (type == PVBluetoothCallback.BluetoothCommandType.RESTORE_FACTORY) {
            LogUtil.i(TAG, "设备重置失败");
        } else if (type == PVBluetoothCallback.BluetoothCommandType.RESTART_DEVICE) {
            LogUtil.i(TAG, "设备重启失败");
        } else if (type == PVBluetoothCallback.BluetoothCommandType.GET_BRIGHT_SCREEN_TIME) {
            LogUtil.e(TAG, "获取亮屏时间失败");

        } else if (type == PVBluetoothCallback.BluetoothCommandType.GET_SHOCK_STRENGTH) {
            LogUtil.e(TAG, "获取震动强度失败");
        }
    }

    @Override
    public void onBluetoothDisconnect(boolean isTransportErrorStatus) {
        super.onBluetoothDisconnect(isTransportErrorStatus);
        // After a disconnect no pending read can answer, so all are dropped and the dialog is
        // closed.
        removeAllLoadDeviceInfoType();
    }

    /**
     * 业务返回
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallBackHandle(UIModuleCallBackInfo event) {
        // Runs on the main thread through EventBus; events that are null or have an empty msgType
        // are ignored.
        if (event == null || TextUtils.isEmpty(event.msgType)) {
            return;
        }
        switch (event.msgType) {
            case "MSG_TYPE_REMOTE_BRIGHTNESS_CHANGE":
                if (mBrightnessSettingView != null) {
                    // A brightness change made on the watch is read back through mSpCall and shown
                    // as a UI level (value divided by 20).
                    mBrightNess = mSpCall.getScreenBrightness() / 20;
                    SharedPreferenceService.setBrightNess(mBrightNess);
                    mBrightnessSettingView.setBrightNessValue(mBrightNess);
                }
                break;
            case "MSG_TYPE_NEW_VERSION":
                LogUtil.i(TAG, "有新的固件可用！");
                // Stores the firmware path and version, then recomputes the badge from both the
                // OTA and AGPS readiness.
                ToolUtils.INSTANCE.setPublicOTAPathAndVersion(event);
                boolean isNewOTAVersionReady = (ToolUtils.INSTANCE.checkOTAInfoReady() || ToolUtils.INSTANCE.checkAgpsInfoReady());
                updateNewVerTip(isNewOTAVersionReady);
                break;
            // AGPS更新分支
            case "MSG_TYPE_NEW_A_GPS_VERSION":
                ToolUtils.INSTANCE.setPublicAgpsPathAndStamp(event);
                // Reuses the variable declared in the previous case, since all cases of a switch
                // share one scope.
                isNewOTAVersionReady = (ToolUtils.INSTANCE.checkOTAInfoReady() || ToolUtils.INSTANCE.checkAgpsInfoReady());
                updateNewVerTip(isNewOTAVersionReady);
                break;
            default:
                break;

        }
    }


    @Override
    public void onServerSuccess(PVServerCallback.RequestType type, BaseResponse response) {
        super.onServerSuccess(type, response);
        if (type == PVServerCallback.RequestType.UN_PAIR) {
        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType type, int badCode, String errorMsg, int dataType) {
        super.onServerFail(type, badCode, errorMsg, dataType);
        if (type == PVServerCallback.RequestType.UN_PAIR) {
        }
    }


    /**
     * Operation codes passed to showCommonTipDialog and handled in its onOK switch.
     */
    final static int DIALOG_OPERATION_TYPE_RESET = 0;   //重置
    final static int DIALOG_OPERATION_TYPE_RESTART = 1; //重启
    final static int DIALOG_OPERATION_TYPE_LOGOUT = 2;  //退出登录

    /**
     * 显示提示弹窗
     *
     * @param title         标题
     * @param des           描述
     * @param operationType 操作类型：0、重置 1、重启 2、退出登录
     */
    private void showCommonTipDialog(int title, int des, final int operationType) {
        // Both title and description are string resource ids. The OK button uses the
        // delete-account color. The chosen action runs only when the user confirms; cancel does
        // nothing.
        CommonTipDialog dialog = new CommonTipDialog(getActivity(), title).setDes(des);
        dialog.setOKTextColor(ContextCompat.getColor(getActivity(), R.color.colorDeleteAccount));
        dialog.setDialogListener(new OnCommonTipDialogListener() {
            @Override
            public void onOK() {
                switch (operationType) {
                    case DIALOG_OPERATION_TYPE_RESET:
                        if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
                            return;
                        }
                        // The reset loading dialog is closed by the RESTORE_FACTORY success branch
                        // or by the generic failure path.
                        showLoadingDialog(false);
                        mBluetoothCall.restoreFactory(SettingsFragment.this);
                        break;
                    case DIALOG_OPERATION_TYPE_LOGOUT:
                        // Logout resets Bluetooth, turns off auto-login, opens LoginActivity with
                        // is_exit_login, and finishes every other activity, so back navigation
                        // cannot return here.
                        BluetoothUtils.resetBluetooth();
                        SharedPreferenceService.setAutoLogin(false);
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.putExtra("is_exit_login", true);
                        ActivityUtils.startActivity(getActivity(), intent);
                        ActivityUtils.finishOtherActivities(LoginActivity.class);
                        break;
                    case DIALOG_OPERATION_TYPE_RESTART:
                        if (!BluetoothUtils.checkAllBluetoothState(getActivity())) {
                            return;
                        }
                        mBluetoothCall.restartDevice(SettingsFragment.this);
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }

    /**
     * 上滑超过用户信息区域高度时，显示底部的设置tableLayout
     *
     * @param l
     * @param t
     * @param oldl
     * @param oldt
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // With no advanced list the bottom bar is never shown, which matches the top bar being
        // hidden in initView.
        if (WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType()).getAdvancedSettingInfos() == null){
            return;
        }
        // The bottom bar shows once the scroll offset passes the user-info height: with a height
        // of 300, t = 301 shows it and t = 300 hides it. The visibility checks avoid redundant
        // setVisibility calls.
        if (t > mUserInfoHeight) {
            if (mStvSettingBottom.getVisibility() != View.VISIBLE) {
                mStvSettingBottom.setVisibility(View.VISIBLE);
            }
        } else {
            if (mStvSettingBottom.getVisibility() != View.GONE) {
                mStvSettingBottom.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 选择设置界面
     */
    @Override
    public void onSelectSettingView() {
        // Switching to the general tab only swaps the containers and scrolls up; no device read is
        // needed.
        mTabSettingType = 0;
        mStvSettingTop.updateView(mTabSettingType);
        mStvSettingBottom.updateView(mTabSettingType);
        mLlSettingContainer.setVisibility(View.VISIBLE);
        mLlAdvancedContainer.setVisibility(View.GONE);
        mSettingScrollView.scrollToFrist();
    }

    /**
     * 选择高级设置界面
     */
    @Override
    public void onSelectAdvancedView() {
        mTabSettingType = 1;
        mStvSettingTop.updateView(mTabSettingType);
        mStvSettingBottom.updateView(mTabSettingType);
        mLlSettingContainer.setVisibility(View.GONE);
        mLlAdvancedContainer.setVisibility(View.VISIBLE);
        mSettingScrollView.scrollToFrist();
        // Each switch to the advanced tab asks for fresh values; reads still pending are not sent
        // twice.
        loadDeviceInfo();//加载高级设置信息
    }

    /**
     * 检查所请求的值是否存在
     *
     * @param type
     * @return
     */
    private boolean checkLoadDeviceInfoTypeIsExist(PVBluetoothCallback.BluetoothCommandType type) {
        // Creates the list lazily and returns true only when a read of this type is still pending.
        if (loadDeviceInfoTypes == null) {
            loadDeviceInfoTypes = new ArrayList<>();
        } else {
            if (loadDeviceInfoTypes.contains(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 加入请求类型
     *
     * @param type
     */
    private void addLoadDeviceInfoType(PVBluetoothCallback.BluetoothCommandType type) {
        // Adds a type only once, so a pending read is never counted twice.
        if (loadDeviceInfoTypes == null) {
            loadDeviceInfoTypes = new ArrayList<>();
        }
        if (!loadDeviceInfoTypes.contains(type)) {
            loadDeviceInfoTypes.add(type);
            LogUtil.w(TAG, "加入请求类型： " + type.name());
        }
    }

    /**
     * 移除加载设备数据集合中的key
     */
    private void removeLoadDeviceInfoType(PVBluetoothCallback.BluetoothCommandType type) {
        // Called for every Bluetooth reply, including SET and other commands that were never
        // recorded. The size check therefore also closes dialogs opened by setters whenever no
        // read is pending.
        if (loadDeviceInfoTypes == null) {
            loadDeviceInfoTypes = new ArrayList<>();
        }
        if (loadDeviceInfoTypes.contains(type)) {
            LogUtil.i(TAG, "移除请求类型： " + type.name());
            // Removal by index takes out the single occurrence that addLoadDeviceInfoType allowed.
            int index = loadDeviceInfoTypes.indexOf(type);
            loadDeviceInfoTypes.remove(index);
        }
        if (this.checkIsActivite()) {
            if ((loadDeviceInfoTypes != null) && (loadDeviceInfoTypes.size() == 0)) {
                closeLoadingDialog();
            }
        }

    }


    private void removeAllLoadDeviceInfoType() {
        // Drops every pending read at once, then closes the dialog if the fragment is still
        // attached.
        if (loadDeviceInfoTypes != null) {
            loadDeviceInfoTypes.clear();
        }
        if (checkIsActivite()) {
            closeLoadingDialog();
        }

    }

    /**
     * Returns the number of pending reads, creating the list first if it is null.
     */
    private int getLoadDeviceInfoTypeSize() {
        if (loadDeviceInfoTypes == null) {
            loadDeviceInfoTypes = new ArrayList<>();
        }
        return loadDeviceInfoTypes.size();
    }

    /**
     * Lets the host update the Google Fit switch; it does nothing when the general list has no
     * type 28 item.
     */
    public void setGoogleFitSwitchState(boolean isChecked){
        if (mGoogleFitSettingView != null) {
            mGoogleFitSettingView.setChecked(isChecked);
        }
    }

    @Override
    public int getLayoutRes() {
        // Supplies the layout whose views are injected into the @ViewInject fields.
        return R.layout.fragment_settings;
    }
}
