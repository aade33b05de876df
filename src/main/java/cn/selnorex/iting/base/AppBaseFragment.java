/*
 * Base for the app's screens. onCreateView inflates the layout, injects views and registers with
 * EventBus, and once the activity exists it calls the subclass hooks initData, initView,
 * onActivityCreate and initEvent in that order. Server and Bluetooth presenter callbacks become
 * simpler onServer and onBluetooth hooks, and some server error codes are turned into string
 * resource tips. Bluetooth state messages from EventBus become onBluetoothConnected,
 * onBluetoothDisconnect and onBluetoothOn calls on the main thread. It also holds the loading,
 * wheel and album/camera dialogs and the file chosen by camera or album. Title-bar helpers find
 * optional views in the inflated layout and send their clicks through a throttled listener to
 * clickView.
 */
package cn.selnorex.iting.base;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.selnorex.iting.R;
import cn.selnorex.iting.data.GlobalValue;
import cn.selnorex.iting.dialog.AlbumCameraSelectDialog;
import cn.selnorex.iting.dialog.LoadingDialog;
import cn.selnorex.iting.dialog.WheelSelectDialog;
import cn.selnorex.iting.listener.OnWheelSelectListener;
import cn.selnorex.iting.ui.activity.RequestPermissionActivity;
import cn.selnorex.iting.ui.fragment.RequestPermissionFragment;
import cn.selnorex.iting.ui.fragment.StartFragment;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.ConfigUtils;
import cn.selnorex.iting.utils.DialogUtils;
import cn.selnorex.iting.utils.InputMethodUtils;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.PBluetoothScan;
import cn.selnorex.presenter.implement.PDB;
import cn.selnorex.presenter.implement.PSP;
import cn.selnorex.presenter.implement.PServer;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVBluetoothScanCall;
import cn.selnorex.presenter.interfaces.PVDBCall;
import cn.selnorex.presenter.interfaces.PVSPCall;
import cn.selnorex.presenter.interfaces.PVServerCall;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.x;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class AppBaseFragment extends Fragment implements View.OnClickListener, PVServerCallback, PVBluetoothCallback {
    private static final String TAG = "AppBaseFragment";

    /**
     * Every fragment shares the same presenter singletons, so state kept inside them is common to
     * all screens.
     */
    protected PVBluetoothCall mBluetoothCall = PBluetooth.INSTANCE;
    protected PVBluetoothScanCall mBluetoothScanCall = PBluetoothScan.INSTANCE;
    protected PVServerCall mServerCall = PServer.INSTANCE;
    protected PVSPCall mSpCall = PSP.INSTANCE;
    protected PVDBCall mDbCall = PDB.INSTANCE;

    /**
     * Used as the throttle window in milliseconds for click filtering.
     */
    public static final int SEND_DATA_DELAY_TIME = 300;
    protected ViewGroup mContentView;
    private LoadingDialog mLoadingDialog;
    protected Handler mAppBaseHandler;
    /**
     * Reset to false in onActivityCreated, so each new view starts out as not syncing.
     */
    private boolean mCurFragmentIsSyncBleDataing;
    protected WheelSelectDialog mWheelSelectDialog;
    private AppBaseDialog mAblumCameraSelectDialog;
    /**
     * Set by setCameraAlbumSelectFile before a camera capture, or by the album result. It is
     * cleared when either request is cancelled.
     */
    protected File mCameraAlbumSelectFile;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.i(TAG, "load fragment:" + getClass().getName());
        updateStatusBarColor();
        // The inflated root is cast to ViewGroup, so getLayoutRes must point to a layout whose
        // root is a ViewGroup.
        mContentView = (ViewGroup) inflater.inflate(getLayoutRes(), container, false);
        mContentView.setBackground(getBackgroundDrawable());
        mContentView.setFocusable(true);
        mContentView.setFocusableInTouchMode(true);
        // Taking focus on the root keeps an input field from grabbing focus and opening the
        // keyboard when the screen appears.
        mContentView.requestFocus();
        mContentView.setMotionEventSplittingEnabled(false);
        x.view().inject(this, mContentView);
        // Registration here is paired with unregister in onDestroyView, so the subscriptions last
        // only while the view exists.
        EventBus.getDefault().register(this);
        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.i(TAG, getClass().getSimpleName() + "->onActivityCreated");
        // The handler is bound to the looper of the calling thread, which is the main looper
        // during lifecycle callbacks.
        mAppBaseHandler = new Handler(Looper.myLooper());
        mCurFragmentIsSyncBleDataing = false;
        // Data is set up before views, and listeners are attached last in initEvent, after
        // onActivityCreate.
        initData();
        initView();
        onActivityCreate(savedInstanceState);
        initEvent();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, getClass().getSimpleName() + "->onResume");
        // The permission check runs on every resume, so revoking a permission while the app is in
        // the background sends the user to the request screen on return.
        checkPermissions();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.i(TAG, getClass().getSimpleName() + "->onPause");
        Activity activity = getActivity();
        // The keyboard is closed only when the activity is actually finishing, not on every pause.
        if (activity != null && activity.isFinishing()) {
            LogUtil.i(TAG, "onPause->closeInputMethod");
            InputMethodUtils.closeInputMethod(activity, mContentView);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Request 1000 is handled as the camera return. The photo is already at
            // mCameraAlbumSelectFile, so it is only handed to the media scanner to appear in the
            // gallery.
            if (requestCode == 1000) {
                LogUtil.i(TAG, "相机回调");
                if (mCameraAlbumSelectFile != null) {
                    MediaScannerConnection.scanFile(getActivity(),
                            new String[]{mCameraAlbumSelectFile.getAbsolutePath()}, null, null);
                }
            } else if (requestCode == 1001) {
                LogUtil.i(TAG, "相册回调");
                // Request 1001 is handled as the album return. Only the first selected item is
                // used, and it is cast to ImageMedia to read its thumbnail path, which replaces
                // mCameraAlbumSelectFile.
                List<BaseMedia> medias = Boxing.getResult(data);
                if (medias != null && medias.size() > 0) {
                    BaseMedia baseMedia = medias.get(0);
                    String path = ((ImageMedia) baseMedia).getThumbnailPath();
                    LogUtil.i(TAG, "request->album->path:" + path);
                    mCameraAlbumSelectFile = new File(path);
                }
            }
        } else {
            // On cancel or failure of either request, the pending file is dropped so a later read
            // doesn't pick up a stale path.
            if (requestCode == 1000 || requestCode == 1001) {
                mCameraAlbumSelectFile = null;
            }

        }
    }

    @Override
    public void onDestroyView() {
        LogUtil.i(TAG, getClass().getSimpleName() + "->onDestroyView");
        // Unregistering before super matches the register in onCreateView, so a recreated view
        // registers again without a duplicate.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 更新状态栏颜色
     */
    private void updateStatusBarColor() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        // Status bar colouring needs API 21 or higher, and on older devices the bar is left as it
        // is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getStatusBarColor());

        }
    }

    /**
     * 获取状态栏颜色设置状态栏颜色
     */
    public int getStatusBarColor() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            // Black is the fallback when the fragment has no activity yet.
            return Color.BLACK;
        }
        return ContextCompat.getColor(activity, R.color.colorPrimaryDark);
    }

    protected void onBackPressed() {
        LogUtil.i(TAG, "onBackPressed");
        finishActivity();
    }

    protected void checkPermissions() {
        // The comparison is by exact class, so the two permission and start screens are skipped,
        // but their subclasses would still be checked.
        if (getClass() != RequestPermissionFragment.class && getClass() != StartFragment.class) {
            if (!EasyPermissions.hasPermissions(getActivity(), ConfigUtils.getAllRequestPermissions())) {
                ActivityUtils.startActivity(this, RequestPermissionActivity.class);
            }
        }
    }

    public void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }


    /**
     * Views registered here call clickView, not onClick, and only the first click in each throttle
     * window gets through.
     */
    public void setOnclickListener(View... views) {
        for (View view : views) {
            filterRepeatClick(view);
        }
    }


    @Override
    public void onClick(final View v) {
        // Only the back icon wired in showBackIcon reaches onClick; other views go through
        // setOnclickListener to clickView.
        if (v.getId() == R.id.iv_back) {
            clickBackView(v);
            return;
        }
    }

    private void filterRepeatClick(final View view) {
        // throttleFirst passes the first click and drops the rest for 300 ms. For clicks at 0, 100
        // and 350 ms, the ones at 0 and 350 reach clickView. The subscription is never disposed,
        // so it lasts as long as the view.
        RxView.clicks(view)
                .throttleFirst(SEND_DATA_DELAY_TIME, TimeUnit.MILLISECONDS)
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object value) {
                        clickView(view);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Back goes through onBackPressed, which by default finishes the host activity.
     */
    protected void clickBackView(View v) {
        onBackPressed();
    }

    public abstract void clickView(View v);

    public abstract int getLayoutRes();

    /**
     * The four hooks below do nothing by default and run in order from onActivityCreated.
     */
    public void initData() {

    }

    public void initView() {

    }

    public void onActivityCreate(Bundle savedInstanceState) {

    }

    public void initEvent() {

    }

    public void setTitle(int titleName) {
        setTitle(titleName, false);
    }

    public void setTitle(int titleName, boolean isUpperCase) {
        // These title-bar helpers search mContentView, so they work only after onCreateView and do
        // nothing when the layout lacks the view id.
        TextView tvTitle = (TextView) mContentView.findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(titleName);
            tvTitle.setAllCaps(isUpperCase);
            // The title becomes clickable through the throttled listener, so its taps reach
            // clickView.
            setOnclickListener(tvTitle);
        }
    }

    public void setRightText(int righTextName) {
        setRightText(righTextName, Color.WHITE);
    }

    /**
     * The right text defaults to white at 20 dp. Note the argument order here is text, colour,
     * size, while setLeftText takes text, size, colour.
     */
    public void setRightText(int righTextName, int defaultColor) {
        setRightText(righTextName, defaultColor, 20);
    }

    public void setRightText(int righTextName, int defaultColor, int defaultSize) {
        TextView rightText = (TextView) mContentView.findViewById(R.id.tv_right);
        if (rightText != null) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(righTextName);
            rightText.setTextColor(defaultColor);
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultSize);
        }
    }

    public void setLeftText(int leftText) {
        setLeftText(leftText, 20);
    }

    public void setLeftText(int leftText, int defaultSize) {
        setLeftText(leftText, defaultSize, Color.WHITE);
    }

    /**
     * Size comes before colour in this overload, unlike setRightText. Defaults are 20 dp and
     * white.
     */
    public void setLeftText(int leftText, int defaultSize, int defaultColor) {
        TextView tvLeft = (TextView) mContentView.findViewById(R.id.tv_left);
        if (tvLeft != null) {
            tvLeft.setVisibility(View.VISIBLE);
            tvLeft.setText(leftText);
            tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultSize);
            tvLeft.setTextColor(defaultColor);
        }
    }

    public void showBackIcon() {
        ImageView mIvBack = (ImageView) mContentView.findViewById(R.id.iv_back);
        if (mIvBack != null) {
            mIvBack.setVisibility(View.VISIBLE);
            mIvBack.setImageResource(R.mipmap.icon_back);
            // The back icon uses this fragment as a plain click listener, without throttling, so
            // it goes through onClick and then clickBackView.
            mIvBack.setOnClickListener(this);
        }
    }

    public void hideBackIcon(){
        ImageView mIvBack = (ImageView) mContentView.findViewById(R.id.iv_back);
        if (mIvBack != null) {
            mIvBack.setVisibility(View.GONE);
        }
    }

    public void showLeftIcon(int resId) {
        ImageView mIvIconLeft = (ImageView) mContentView.findViewById(R.id.iv_title_left);
        if (mIvIconLeft != null) {
            mIvIconLeft.setVisibility(View.VISIBLE);
            mIvIconLeft.setImageResource(resId);
        }
    }

    public void showRightFirstIcon(int resId) {
        ImageView mIvRightFirst = (ImageView) mContentView.findViewById(R.id.iv_title_right_first);
        if (mIvRightFirst != null) {
            mIvRightFirst.setVisibility(View.VISIBLE);
            mIvRightFirst.setImageResource(resId);
            setOnclickListener(mIvRightFirst);
        }
    }

    public void showRightSecondIcon(int resId) {
        ImageView mRightSecond = (ImageView) mContentView.findViewById(R.id.iv_title_right_second);
        if (mRightSecond != null) {
            mRightSecond.setVisibility(View.VISIBLE);
            mRightSecond.setImageResource(resId);
            setOnclickListener(mRightSecond);
        }
    }

    public Drawable getBackgroundDrawable() {
        // getActivity can be null before attach or after detach, so this is called only from
        // onCreateView while attached.
        return ContextCompat.getDrawable(getActivity(), R.drawable.fragment_bg);
    }


    @Override
    public void onSuccess(RequestType requestType) {
        // Calls with no response body pass null, so onServerSuccess overrides must accept a null
        // response.
        onSuccess(null, requestType);
    }

    @Override
    public void onSuccess(@Nullable BaseResponse response, RequestType requestType) {
        onServerSuccess(requestType, response);
    }

    @Override
    public void onFail(RequestType requestType, int errorCode, String errorMessage) {
        // -1 means no tip. Each listed code maps to a string resource, and some apply only to
        // certain request types. For example, 8002 gives a tip only for REGISTER, and 2018 only
        // for LOGIN; any other pairing leaves -1.
        int showTip = -1;
        switch (errorCode) {
            case 9999: //网络异常
                showTip = R.string.s_net_unconnect;
                break;
            case 8032: //邮箱格式错误
                showTip = R.string.s_email_msg_wrong;
                break;
            case 8002:
                //已存的账号
                if (requestType == RequestType.REGISTER) {
                    showTip = R.string.s_account_has_exist;
                }
                break;
            case 8003:
                if (requestType == RequestType.LOGIN
                        ||
                        requestType == RequestType.FORGET_PASSWORD) {
                    showTip = R.string.account_not_exist_tip;
                }
                break;
            case 8033:
                if (requestType == RequestType.REGISTER) {
                    showTip = R.string.s_emoji_wrong;
                }
                break;
            case 2018:
                if (requestType == RequestType.LOGIN) {
                    showTip = R.string.s_login_username_password_wrong;
                }
                break;
            case 8034:
                showTip = R.string.send_email_too_more;
                break;
            default:
                break;
        }
        // Subclasses get the raw code and message along with the chosen tip, and decide whether to
        // show it.
        onServerFail(requestType, errorCode, errorMessage, showTip);
    }

    public void onServerSuccess(RequestType requestType, BaseResponse response) {
        LogUtil.i(TAG, "onServerSuccess->requestType:" + requestType);
    }

    public void onServerFail(RequestType requestType, int errorCode, String errorMsg, int showTip) {
        LogUtil.i(TAG, "onServerFail->requestType:" + requestType);
    }

    @Override
    public void onSuccess(Object[] results, int code, int dataType, String msg, PVBluetoothCallback.BluetoothCommandType bluetoothCommandType) {
        // A reply counts as success only when code is positive and equals the number of results.
        // For example, code 3 with three results succeeds, while code 3 with two results, or code
        // 0, goes to onBluetoothFail.
        if (code <= 0 || results == null || code != results.length) {
            onBluetoothFail(msg, bluetoothCommandType);
        } else {
            onBluetoothSuccess(msg, results, bluetoothCommandType);
        }
    }

    public void onBluetoothSuccess(String msg, Object[] results, BluetoothCommandType bluetoothCommandType) {

    }

    @Override
    public void onFail(String msg, BluetoothCommandType bluetoothCommandType) {
        onBluetoothFail(msg, bluetoothCommandType);
    }


    public void onBluetoothFail(String errorMsg, BluetoothCommandType bluetoothCommandType) {

    }

    public void showLoadingDialog() {
        showLoadingDialog(R.string.s_loading);
    }

    public void showLoadingDialog(int resId) {
        showLoadingDialog(resId, false);
    }

    public void showLoadingDialog(boolean isCanCancel) {
        showLoadingDialog(R.string.s_loading, isCanCancel);
    }

    public void showLoadingDialog(int resId, boolean isCanCancel) {
        // If a loading dialog is already visible, the call returns and the new message and cancel
        // setting are ignored.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) { //加载框已打开
            return;
        }
        // A dialog that exists but is hidden is closed and dropped before a new one is made.
        closeLoadingDialog();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            mLoadingDialog = new LoadingDialog(activity);
            mLoadingDialog.setCanceledOnTouchOutside(isCanCancel);
            mLoadingDialog.setCancelable(isCanCancel);
            mLoadingDialog.setDesMessage(resId);
            mLoadingDialog.show();
        }

    }

    public void closeLoadingDialog() {
        if (mLoadingDialog != null) {
            // Nulling the field after closing lets the next showLoadingDialog make a fresh dialog.
            DialogUtils.closeDialog(mLoadingDialog);
            mLoadingDialog = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The loading dialog is closed on detach so it doesn't stay open after the fragment leaves
        // its activity.
        closeLoadingDialog();
    }

    public void onBluetoothConnected() {

    }

    public void onBluetoothDisconnect(boolean isBluetoothOpen) {

    }

    public void onBluetoothOn() {

    }

    public void onNewIntent(Intent intent) {

    }

    public void onWindowFocusChanged(boolean windowFocus) {

    }

    public void showAlbumCameraSelectDialog() {
        // Any previous album/camera dialog is closed first, so only one is referenced at a time.
        // The dialog gets this fragment, presumably to start the camera or album flows whose
        // results arrive in onActivityResult.
        closeAlbumCameraSelectDialog();
        if (getActivity() != null) {
            mAblumCameraSelectDialog = new AlbumCameraSelectDialog(getActivity(), this);
            mAblumCameraSelectDialog.show();
        }
    }

    public void showWheelSelectDialog(List<String> leftStringList, List<String> midStringList, List<String> rightStringsList, OnWheelSelectListener onWheelSelectListener) {
        // The wheel dialog is replaced in the same way, and the listener receives the selection.
        closeWheelSelectDialog();
        if (getActivity() != null) {
            mWheelSelectDialog = new WheelSelectDialog(getActivity(), leftStringList, midStringList, rightStringsList, onWheelSelectListener);
            mWheelSelectDialog.show();
        }
    }

    public void closeAlbumCameraSelectDialog() {
        // The field is cleared even when no dialog was open.
        DialogUtils.closeDialog(mAblumCameraSelectDialog);
        mAblumCameraSelectDialog = null;
    }

    public void closeWheelSelectDialog() {
        DialogUtils.closeDialog(mWheelSelectDialog);
        mWheelSelectDialog = null;
    }

    public void setCameraAlbumSelectFile(File file) {
        mCameraAlbumSelectFile = file;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBluetoothEventBusMsg(UIModuleCallBackInfo info) {
        switch (info.msgType) {
            // The OFF message passes true to onBluetoothDisconnect, the same value the disconnect
            // path passes when the adapter is disabled.
            case "MSG_TYPE_BLUETOOTH_OFF":
                //蓝牙关闭
                AppBaseFragment.this.onBluetoothDisconnect(true);
                break;
            // The ON case has no break of its own and falls into default, which only breaks, so
            // onBluetoothOn runs once.
            case "MSG_TYPE_BLUETOOTH_ON":
                //蓝牙打开
                AppBaseFragment.this.onBluetoothOn();
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleBluetoothEventBusMsg(String msg) {
        LogUtil.i(TAG, "handleBluetoothEventBusMsg");
        switch (msg) {
            case "cn.selnorex.bluetooth.disconnected":
                // Both connection changes reset the global sync flag, so any sync in progress is
                // treated as ended.
                GlobalValue.isSyncBluetoothData = false;
                BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
                // Without a Bluetooth adapter the method returns here, and onBluetoothDisconnect
                // is not called.
                if (defaultAdapter == null) {
                    return;
                }
                //蓝牙断开的情况区分下蓝牙是否关闭
                AppBaseFragment.this.onBluetoothDisconnect(!defaultAdapter.isEnabled());
                break;
            case "cn.selnorex.bluetooth.connected":
                GlobalValue.isSyncBluetoothData = false;
                AppBaseFragment.this.onBluetoothConnected();
                break;
            default:
                break;
        }
    }

    public boolean checkIsActivite() {
        Activity activity = getActivity();
        // Active means attached to an activity that is not finishing, and not detached or being
        // removed. Any one of these failing returns false.
        if (activity != null && !activity.isFinishing() && !isDetached() && !isRemoving()) { //如果处于激活状态
            return true;
        }
        return false;
    }

    /**
     * 判断当前的fragment   是否在同步蓝牙数据
     */
    public boolean checkCurFragmentIsSyncBleDataing() {
        // This flag belongs to this fragment only, unlike GlobalValue.isSyncBluetoothData, which
        // the connection events reset.
        return mCurFragmentIsSyncBleDataing;
    }

    /**
     * 设置当前的fragment  同步蓝牙数据的状态
     */
    public void setCurFragmentIsSyncBleDataing(boolean curFragmentIsSyncBleDataing) {
        mCurFragmentIsSyncBleDataing = curFragmentIsSyncBleDataing;
    }
}
