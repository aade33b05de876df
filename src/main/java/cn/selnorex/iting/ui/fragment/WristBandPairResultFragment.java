/*
 * Shows how pairing a wristband turned out and decides where the user goes next. initView reads
 * the bind_result extra into mBindResult and picks the success or failure image and texts.
 * initEvent runs after that and uses the flag: on a success it registers the pairing with the
 * server when a network is available, or marks the device as not server-bound when there is none.
 * The server callbacks record whether that registration worked. The button then leads to time
 * setup or the main screen after a success, or restarts pairing after a failure.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.CameraTimeActivity;
import cn.selnorex.iting.ui.activity.ConnectWatchTypeActivity;
import cn.selnorex.iting.ui.activity.MainActivity;
import cn.selnorex.iting.ui.activity.ManualTimeActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.NetWorkUtils;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;

import org.xutils.view.annotation.ViewInject;

public class WristBandPairResultFragment extends AppBaseFragment {

    @ViewInject(R.id.iv_result)
    private ImageView mIvResult;

    @ViewInject(R.id.tv_result)
    private TextView mTvResult;

    @ViewInject(R.id.tv_des)
    private TextView mTvDes;

    @ViewInject(R.id.btn_next)
    private Button mBtnNext;

    final String TAG = "ConnectPairResultFragment";

    private boolean mBindResult;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_connect_pair_result;
    }

    @Override
    public void initView() {
        setTitle(R.string.binding, false);
        loadDataToView();
    }

    @Override
    public void initEvent() {
        netWorkBind();
        setOnclickListener(mBtnNext);
    }


    private void loadDataToView() {
        Activity activity = getActivity();
        if (activity == null) return;
        Intent intent = activity.getIntent();
        mBindResult = intent.getBooleanExtra("bind_result", false);
        if (mBindResult) {
            mIvResult.setImageResource(R.mipmap.pic_linkdivice_success);
            mTvResult.setText(R.string.band_pair_success);
            mTvDes.setText(R.string.band_pair_success_tip);
            mBtnNext.setText(R.string.done);
        } else {
            mIvResult.setImageResource(R.mipmap.pic_linkdivice_failed);
            mTvResult.setText(R.string.band_pair_failed);
            mTvDes.setText(R.string.band_pair_failed_tip);
            mBtnNext.setText(R.string.try_again);
        }
    }

    /**
     * Left empty, so the base class's back handling is replaced by nothing on this page.
     */
    @Override
    protected void onBackPressed() {
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (mBindResult) {
                    // After a success, the next step needs Bluetooth switched on and the band
                    // connected; if either check fails, the click does nothing more.
                    if (!BluetoothUtils.checkBluetoothStatus(getActivity()) || !BluetoothUtils.checkBluetoothConnectState(getActivity()))
                        return;
                    // The next screen depends on the device type saved in preferences: without
                    // time calibration it is the main screen, with camera support it is camera
                    // time setup, and otherwise it is manual time setup. Each path closes every
                    // other activity.
                    IWatchDevice watchDevice = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
                    if (!watchDevice.isSupportCalibrationTime()) {
                        ActivityUtils.startActivity(this, MainActivity.class);
                        ActivityUtils.finishOtherActivities(MainActivity.class);
                    } else {
                        if (watchDevice.isSupportCameraTime()) {
                            ActivityUtils.startActivity(this, CameraTimeActivity.class);
                            ActivityUtils.finishOtherActivities(CameraTimeActivity.class);
                        } else {
                            ActivityUtils.startActivity(this, ManualTimeActivity.class);
                            ActivityUtils.finishOtherActivities(ManualTimeActivity.class);
                        }
                    }
                } else {
                    geToPairActivity();
                }
                break;
            default:
                break;
        }
    }

    private void geToPairActivity() {
        // Restarts pairing from watch type selection only when the app reports that a device can
        // be bound now.
        if (!AppUtils.checkCanBindDevice(getActivity())) return;
        ActivityUtils.startActivity(this, ConnectWatchTypeActivity.class);
        ActivityUtils.finishOtherActivities(ConnectWatchTypeActivity.class);
    }

    private void netWorkBind() {
        if (mBindResult) {
            if (NetWorkUtils.checkNetWork(getContext())) {
                mServerCall.pair(this);
            } else if (!NetWorkUtils.checkNetWork(getContext())) {
                // Without a network, the device is recorded as not bound on the server, the same
                // state a failed PAIR request leaves.
                SharedPreferenceService.setDeviceIsServerBind(false);
            }
        }
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType type, BaseResponse response) {
        super.onServerSuccess(type, response);
        switch (type) {
            case PAIR:
                LogUtil.i(TAG, "网络绑定成功");
                // Only a successful PAIR response marks the device as bound on the server; other
                // request types get only the base class handling.
                SharedPreferenceService.setDeviceIsServerBind(true);
                break;

            default:
                break;
        }
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType type, int code, String msg, int resultCode) {
        super.onServerFail(type, code, msg, resultCode);
        switch (type) {
            case PAIR:
                LogUtil.i(TAG, "网络绑定失败");
                SharedPreferenceService.setDeviceIsServerBind(false);
                break;

            default:
                break;
        }
    }
}
