/*
 * Confirms and performs unpairing of the watch. After OK in the dialog, a device bound on the
 * server is first unpaired there through mServerCall, with the reply arriving in onServerSuccess
 * or onServerFail. A device not bound on the server goes straight to local cleanup. proUnPair
 * clears stored device and update data, turns Bluetooth off and leaves ConnectWatchTypeActivity as
 * the only screen.
 */
package cn.selnorex.iting.ui.fragment;

import android.bluetooth.BluetoothAdapter;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.dialog.CommonTipDialog;
import cn.selnorex.iting.listener.OnCommonTipDialogListener;
import cn.selnorex.iting.ui.activity.ConnectWatchTypeActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.NetWorkUtils;
import cn.selnorex.iting.utils.ToolUtils;
import cn.selnorex.iting.utils.ViewUtils;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.mode.base.BaseResponse;

import org.xutils.view.annotation.ViewInject;

/**
 * 设备解绑
 */
public class DeviceUnbindFragment extends AppBaseFragment {

    final String TAG = "DeviceUnbindFragment";

    @ViewInject(R.id.btn_unpair_device)
    private Button mBtnUnpairDevice;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_device_unbind;
    }

    @Override
    public void initView() {
        showBackIcon();
        setTitle(R.string.unpair, false);
    }

    @Override
    public void initEvent() {
        setOnclickListener(mBtnUnpairDevice);
    }

    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.btn_unpair_device:
                showUnpairDeviceDialog();
                break;
        }
    }

    /**
     * 解绑设备确认框
     */
    private void showUnpairDeviceDialog() {
        CommonTipDialog dialog = new CommonTipDialog(getActivity(), R.string.unpair_device);
        dialog.setOKText(R.string.unpair);
        dialog.setOKTextColor(ContextCompat.getColor(getActivity(), R.color.colorDeleteAccount));
        dialog.setDes(R.string.unpiar_question_tip).setDialogListener(new OnCommonTipDialogListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onOK() {
                // The server request is made only when the binding is recorded on the server and
                // the network check passes; the server callbacks close the loading dialog.
                if (SharedPreferenceService.getDeviceIsServerBind()) {
                    if (NetWorkUtils.showNetWorkTip(getContext())) {
                        showLoadingDialog(false);
                        mServerCall.unPair(DeviceUnbindFragment.this);
                    }
                } else {
                    ViewUtils.showToastSuccess();
                    proUnPair();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onServerSuccess(PVServerCallback.RequestType requestType, BaseResponse baseResponse) {
        super.onServerSuccess(requestType, baseResponse);
        // Skips UI work when the fragment is no longer active.
        if (!checkIsActivite()) {
            return;
        }
        closeLoadingDialog();
        ViewUtils.showToastSuccess();
        proUnPair();
    }

    @Override
    public void onServerFail(PVServerCallback.RequestType requestType, int code, String eMessage, int tag) {
        super.onServerFail(requestType, code, eMessage, tag);
        if (!checkIsActivite()) {
            return;
        }
        closeLoadingDialog();
        if (requestType == PVServerCallback.RequestType.UN_PAIR) {
            // Only codes of 500 or more other than 8035 count as failure; any other code, such as
            // 404 or 8035, is treated as already unbound and cleanup runs.
            if (code >= 500 && code != 8035) {
                LogUtil.i(TAG, "网络解绑失败");
                ViewUtils.showToastFailed();
            } else {
                LogUtil.i(TAG, "该设备已解绑");
                ViewUtils.showToastSuccess();
                proUnPair();
            }
        }
    }

    /**
     * 解绑处理
     */
    private void proUnPair() {
        // Local cleanup order: update info, Bluetooth state and the stored bind info are cleared
        // before the adapter is turned off and the screen changes.
        ToolUtils.INSTANCE.resetOtaUpdateInfo();
        BluetoothUtils.resetBluetooth();
        SharedPreferenceService.saveBindDeviceInfo(null);
        // getDefaultAdapter returns null on hardware without Bluetooth, so disabling is skipped
        // there.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter.disable();
        }
        // The connect screen is started before the other activities are finished, so it remains as
        // the only one.
        ActivityUtils.startActivity(this, ConnectWatchTypeActivity.class);
        ActivityUtils.finishOtherActivities(ConnectWatchTypeActivity.class);
    }

}
