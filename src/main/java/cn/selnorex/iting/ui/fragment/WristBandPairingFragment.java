/*
 * Runs the Bluetooth binding of a chosen wristband and then opens the result page. initData
 * creates a main-thread handler and reads the target device info from the intent. initView shows
 * the confirm tip, starts a 60-second timeout and begins the connection. Once connected, the bind
 * command is sent after one second, and a BIND_SUCCESS response saves the device info and opens
 * the success page a second later. A timeout, a BIND_FAIL response, an unsupported device type or
 * a disconnect with send03 set each call showResultActivity(false), which switches Bluetooth off
 * and opens the failure page at once.
 */
package cn.selnorex.iting.ui.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.data.GlobalValue;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.WristBandPairResultActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;

import org.xutils.view.annotation.ViewInject;

public class WristBandPairingFragment extends AppBaseFragment {

    @ViewInject(R.id.tv_tip)
    private TextView mTvTip;

    private BindDeviceInfo mTargetBindDeviceInfo;

    private Handler mHandler;

    private final String TAG = "";

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_wrist_band_pairing;
    }

    @Override
    public void initData() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages are ignored once the fragment is inactive, so a late delayed message
                // neither opens a page nor sends a command.
                if (!checkIsActivite()) return;
                // 1: bind finished, open the result page; 1001: send the bind command
                if (msg.what == 1) {
                    goToResultActivity(true);
                } else if (msg.what == 1001) {
                    IWatchDevice device = WatchDeviceFactory.getDevice(mTargetBindDeviceInfo.getDeviceType());
                    mBluetoothCall.bindDevice(WristBandPairingFragment.this, device.getManualBindType(), mTargetBindDeviceInfo.getDeviceType(), mTargetBindDeviceInfo.getDeviceMac());
                }
            }
        };
        // Must be set before initView, which reads this device info straight away.
        mTargetBindDeviceInfo = (BindDeviceInfo) getActivity().getIntent().getSerializableExtra("bind_device_info");
    }

    @Override
    public void initView() {
        setTitle(R.string.binding, false);
        IWatchDevice device = WatchDeviceFactory.getDevice(mTargetBindDeviceInfo.getDeviceType());
        ImageSpan span = new ImageSpan(getActivity(), device.getManualBindConfirmImg());
        SpannableString spannableString = new SpannableString(getString(R.string.wrist_pairing_first));
        mTvTip.setText(spannableString);
        // The tip reads: first text, then the device's confirm icon in quotes as an inline image,
        // then second text.
        mTvTip.append(" \"");
        SpannableString sp = new SpannableString(" ");
        // The span covers the single space (start 0, end 1), so that character is drawn as the
        // image.
        sp.setSpan(span, sp.length() - 1, sp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvTip.append(sp);
        mTvTip.append("\" ");
        mTvTip.append(getString(R.string.wrist_pairing_second));
        // Binding must finish within 60 seconds; showResultActivity removes this runnable on every
        // outcome.
        mHandler.postDelayed(mBindTimeRunnable, 60 * 1000);
        mBluetoothCall.connect(mTargetBindDeviceInfo.getDeviceMac(), device.isNeedSend03ToDevice());
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onBluetoothDisconnect(boolean send03) {
        // A disconnect counts as a failure only when send03 is true; other disconnects leave the
        // timeout running.
        if (send03) {
            showResultActivity(false);
        }
    }

    private Runnable mBindTimeRunnable = new Runnable() {
        @Override
        public void run() {
            showResultActivity(false);
        }
    };

    private void showResultActivity(boolean isShow) {
        if (!checkIsActivite()) return;
        mBluetoothScanCall.stopScan();
        mHandler.removeCallbacks(mBindTimeRunnable);
        // On failure, Bluetooth is reset and the adapter switched off before the failure page
        // opens.
        if (!isShow) {
            LogUtil.i(TAG, "绑定超时");
            BluetoothUtils.resetBluetooth();
            BluetoothAdapter.getDefaultAdapter().disable();
        }
        // Success does not open the page directly: message 1 fires after one second, and removing
        // any queued one first keeps only one open pending.
        if (isShow) {
            GlobalValue.isForceUpdateWeather = true;
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 1000);
            return;
        }
        goToResultActivity(isShow);
    }

    private void goToResultActivity(boolean result) {
        Intent intent = new Intent(getActivity(), WristBandPairResultActivity.class);
        intent.putExtra("bind_result", result);
        ActivityUtils.startActivity(this, intent);
        finishActivity();
    }

    @Override
    protected void onBackPressed() {
    }

    @Override
    public void onBluetoothConnected() {
        LogUtil.i("", "蓝牙已连接，开始发送绑定命令");
        // Removing a pending 1001 first means repeated connect events within that second send a
        // single bind command.
        mHandler.removeMessages(1001);
        mHandler.sendEmptyMessageDelayed(1001, 1000);
    }

    @Override
    public void onBluetoothSuccess(String msg, Object[] re, PVBluetoothCallback.BluetoothCommandType type) {
        super.onBluetoothSuccess(msg, re, type);
        if (!checkIsActivite()) return;
        if (type.equals(PVBluetoothCallback.BluetoothCommandType.BIND_SUCCESS)) {
            // Type, id and version read back from the shared store replace the intent's values
            // before the support check and the save.
            mTargetBindDeviceInfo.setDeviceType(mSpCall.getDeviceType());
            mTargetBindDeviceInfo.setDeviceId(mSpCall.getWatchID());
            mTargetBindDeviceInfo.setDeviceVersion(mSpCall.getDeviceVersion());
            // A device that bound but has an unsupported type is treated as a failure and is not
            // saved.
            if (!WatchDeviceFactory.isSupportDevice(mTargetBindDeviceInfo.getDeviceType())) {
                showResultActivity(false);
                return;
            }
            SharedPreferenceService.saveBindDeviceInfo(mTargetBindDeviceInfo);
            showResultActivity(true);
        }
    }

    @Override
    public void onBluetoothFail(String msg, PVBluetoothCallback.BluetoothCommandType type) {
        if (!checkIsActivite()) return;
        super.onBluetoothFail(msg, type);

        if (type.equals(PVBluetoothCallback.BluetoothCommandType.BIND_FAIL)) {
            showResultActivity(false);
        }
    }

    @Override
    public void onDestroy() {
        // Dropping all queued messages and the timeout runnable keeps them from running after the
        // fragment is destroyed.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
