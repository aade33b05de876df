/*
 * Shows the result of pairing a watch and sends the user on from there. The result comes from the
 * hosting activity's "bind_result" intent extra. loadDataToView fills the views and stores that
 * flag in mBindResult, and netWorkBind, the next button and back handling all read it, so it must
 * be loaded first. On success the fragment also asks the server to pair, and the server callbacks
 * record in shared preferences whether the device is bound on the server.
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

public class ConnectPairResultFragment extends AppBaseFragment {

    @ViewInject(R.id.iv_result)
    private ImageView mIvResult;
    @ViewInject(R.id.tv_result)
    private TextView mTvResult;
    @ViewInject(R.id.tv_des)
    private TextView mTvDes;
    @ViewInject(R.id.btn_next)
    private Button mBtnNext;
    /**
     * Stays false if the activity is gone or the extra is missing, so every later branch then
     * takes the failure path.
     */
    private boolean mBindResult;
    final String TAG = "ConnectPairResultFragment";

    public ConnectPairResultFragment() {
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_connect_pair_result;
    }

    @Override
    public void initView() {
        setTitle(R.string.binding,false);
        loadDataToView();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {
        //网络绑定
        netWorkBind();
        setOnclickListener(mBtnNext);
    }

    private void loadDataToView() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = activity.getIntent();
        // A missing extra counts as a failed bind, not a success.
        mBindResult = intent.getBooleanExtra("bind_result", false);
        if (mBindResult) {
            mIvResult.setImageResource(R.mipmap.bind_smart_pointer_success);
            mTvResult.setText(R.string.congratulations);
            mTvDes.setText(R.string.smart_pointer_bind_success_tip);

            String deviceType = SharedPreferenceService.getBindDeviceType();
            // Whether the bound device type supports time calibration decides two things: whether
            // the tip text is shown and which label the next button gets.
            boolean support = WatchDeviceFactory.getDevice(deviceType).isSupportCalibrationTime();
            mTvDes.setVisibility(support ? View.VISIBLE : View.GONE);
            mBtnNext.setText(support ? R.string.done_next_calibration : R.string.done);
        } else {
            mIvResult.setImageResource(R.mipmap.bind_smart_pointer_failed);
            mTvResult.setText(R.string.failed);
            mTvDes.setText(R.string.smart_pointer_bind_fail_tip);
            mBtnNext.setText(R.string.try_again);
        }
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (mBindResult) {
                    //绑定成功，进入主页或校准时间页面
                    if (!BluetoothUtils.checkAllBluetoothState(getActivity())) return;
                    String deviceType = SharedPreferenceService.getBindDeviceType();
                    IWatchDevice watchDevice = WatchDeviceFactory.getDevice(deviceType);
                    boolean support = watchDevice.isSupportCalibrationTime();
                    // Devices without calibration go straight to the main page.
                    if (!support){
                        //跳转到主页
                        ActivityUtils.startActivity(this,MainActivity.class);
                        // The other activities are finished so that pressing back from the next
                        // page cannot return into the pairing flow.
                        ActivityUtils.finishOtherActivities(MainActivity.class);
                        return;
                    }

                    // Camera calibration takes priority, and manual time setting is used only when
                    // the device lacks camera support.
                    boolean supportCameraTime = watchDevice.isSupportCameraTime();
                    if (supportCameraTime) {
                        //跳转到相机
                        ActivityUtils.startActivity(this,CameraTimeActivity.class);
                        ActivityUtils.finishOtherActivities(CameraTimeActivity.class);
                    }else {
                        //跳手动调时间页面
                        ActivityUtils.startActivity(this,ManualTimeActivity.class);
                        ActivityUtils.finishOtherActivities(ManualTimeActivity.class);
                    }
                } else {
                    //绑定失败，跳转到连接的页面
                    goToPairActivity();
                }
                break;
        }
    }

    /**
     * 去重新连接配对的界面
     */
    private void goToPairActivity() {
        //检查是否能绑定手表
        if (!AppUtils.checkCanBindDevice(getActivity())) {
            return;
        }
        // Retrying restarts from watch-type selection, and only when checkCanBindDevice allows it.
        ActivityUtils.startActivity(this,ConnectWatchTypeActivity.class);
        ActivityUtils.finishOtherActivities(ConnectWatchTypeActivity.class);
    }

    /**
     * 网络绑定
     */
    private void netWorkBind() {
        // The server pair request is only made for a successful local bind, so the flag must
        // already be loaded from the intent.
        if (mBindResult){
            //网络可用时发起绑定，否则标记为未绑定
            if (NetWorkUtils.checkNetWork(getContext())) {
                // The answer comes back through onServerSuccess or onServerFail with request type
                // PAIR.
                mServerCall.pair(this);
            } else {
                if (!NetWorkUtils.checkNetWork(getContext())) {
                    // Without a network, no request is sent and the device is recorded as not
                    // bound on the server.
                    SharedPreferenceService.setDeviceIsServerBind(false);
                }
            }
        }
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse baseResponse) {
        super.onServerSuccess(requestType, baseResponse);
        switch (requestType) {
            case PAIR:
                LogUtil.i(TAG, "网络绑定成功");
                // Only the PAIR request changes the server-bind flag, and other request types are
                // ignored here.
                SharedPreferenceService.setDeviceIsServerBind(true);
                break;
            default:
                break;
        }

    }

    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int i, String s, int i1) {
        super.onServerFail(requestType, i, s, i1);
        switch (requestType) {
            case PAIR:
                LogUtil.i(TAG, "网络绑定失败");
                // A server failure clears the flag but does not change the screen, which still
                // shows the local bind result.
                SharedPreferenceService.setDeviceIsServerBind(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBackPressed() {
        // After a successful bind, back is ignored, so the user has to leave through the next
        // button and its Bluetooth and calibration checks.
        if (!mBindResult) {
            finishActivity();
        }
    }
}
