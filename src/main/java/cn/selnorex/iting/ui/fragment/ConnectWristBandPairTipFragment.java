/*
 * Scans Bluetooth for watches of the chosen type, lets the user pick one by name, and connects and
 * binds it. A main-looper handler coordinates the steps by message code: 12 starts a scan, 16
 * refreshes the picker, 1001 sends the bind command and 1 opens the success result. onFindDevice
 * collects matching devices under LOCK, and onStopDiscovery restarts discovery until mIsFinishScan
 * is set. A pick goes through connectToWatch. Either a pairing screen opens, or a connect starts
 * with a 60-second timeout. Bind success or failure callbacks then lead to
 * WristBandPairResultActivity.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.WatchInfo;
import cn.selnorex.iting.data.Configs;
import cn.selnorex.iting.data.GlobalValue;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.listener.OnFindBluetoothDeviceListener;
import cn.selnorex.iting.listener.OnWheelSelectListener;
import cn.selnorex.iting.service.BluetoothScanService;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.ConnectQRCodeTipActivity;
import cn.selnorex.iting.ui.activity.WristBandPairResultActivity;
import cn.selnorex.iting.ui.activity.WristBandPairingActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.LogUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ConnectWristBandPairTipFragment extends AppBaseFragment implements OnFindBluetoothDeviceListener, OnWheelSelectListener, DialogInterface.OnDismissListener {

    final String TAG = "ConnectWristBandPairTipFragment";
    /**
     * Monitor guarding mWatchInfos, which onFindDevice writes and getWatchNameList reads.
     */
    private static final String LOCK = "lock";
    /**
     * Length in milliseconds of one discovery run; onStopDiscovery chains runs until scanning is
     * marked finished.
     */
    private static final int MAX_SEARCH_TIME = 30 * 1000;

    /**
     * Stays null for type 2 or any unlisted type, so onFindDevice then drops every device.
     */
    private String[] mBleNamePrexs;

    @ViewInject(R.id.iv_bind_watch)
    private ImageView mIvBindWatch;
    @ViewInject(R.id.btn_next)
    private Button mBtnNext;
    @ViewInject(R.id.tv_open_ble_title)
    private TextView mTvOpenBleTitle;
    @ViewInject(R.id.tv_open_ble_des)
    private TextView mTvOpenBleDes;
    @ViewInject(R.id.tv_right)
    private TextView mTvQRCode;

    /**
     * The order of found devices matches the names from getWatchNameList, which lets
     * connectToWatch map a picked name back to its entry by index.
     */
    private List<WatchInfo> mWatchInfos = new ArrayList<>(20);
    /**
     * Filled with name, MAC and type in connectToWatch; on bind success it gets type, id and
     * version and is saved.
     */
    private BindDeviceInfo mBindDeviceInfo = new BindDeviceInfo();
    private int mWatchType = 0;
    private Handler mHandler;
    /**
     * Set by stopScan so that onStopDiscovery does not schedule another scan.
     */
    private boolean mIsFinishScan;
    /**
     * Set only on the direct-connect path, so a disconnect counts as a bind failure only after a
     * connect was started.
     */
    private boolean mIsConnecting = false;

    /**
     * Posted with a 60-second delay in connectToWatch and removed in showResultActivity, so any
     * result cancels the timeout.
     */
    private Runnable mBindTimeRunnable = new Runnable() {
        @Override
        public void run() {
            //绑定超时
            showResultActivity(false);
        }
    };

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_connect_wrist_band_tip;
    }

    @Override
    public void initView() {
        setTitle(R.string.binding, false);
        showBackIcon();
        setRightText(R.string.qr_code, ContextCompat.getColor(getActivity(), R.color.colorQRCodeManual), 14);
    }

    @Override
    public void initData() {
        mIsFinishScan = false;
        // Created on the main looper, so every message step below runs on the UI thread, wherever
        // the message was sent from.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Drops messages that arrive after the fragment is no longer active.
                if (!checkIsActivite()) {
                    return;
                }
                if (msg.what == 12) {
                    scanDevice();
                } else if (msg.what == 1) {
                    goToResultActivity(true);
                } else if (msg.what == 1001) { //发送绑定命令
                    // Uses the device type resolved in connectToWatch to pick the manual bind
                    // type.
                    IWatchDevice watchDevice = WatchDeviceFactory.getDevice(mBindDeviceInfo.getDeviceType());
                    mBluetoothCall.bindDevice(ConnectWristBandPairTipFragment.this, watchDevice.getManualBindType(), mBindDeviceInfo.getDeviceType(), mBindDeviceInfo.getDeviceMac());
                } else if (msg.what == 16) {
                    updateScanWatchList();
                }
            }
        };

        // The handler is created before this check, so it exists even when there is no host
        // activity.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        mWatchType = activity.getIntent().getIntExtra("watch_type", 0);

        // Sets the name prefixes and tip texts per type; type 2 leaves prefixes null and the
        // layout texts unchanged.
        switch (mWatchType) {
            case 2: {
                break;
            }
            case 1: {
                mBleNamePrexs = Configs.SMART_BLE_NAME_PREXS;
                mTvOpenBleTitle.setText(R.string.view_serial_number_tip);
                mTvOpenBleDes.setText(R.string.find_serial_number_tip);
                break;
            }
            case 0: {
                mBleNamePrexs = Configs.HYBRID_BLE_NAME_PREXS;
                mTvOpenBleTitle.setText(R.string.view_serial_number_tip);
                mTvOpenBleDes.setText(R.string.find_serial_number_tip);
                break;
            }
            // Movement watches get their own Bluetooth tip, an empty description and a different
            // image.
            case 3: {
                mBleNamePrexs = Configs.MOVEMENT_BLE_NAME_PREXS;
                mTvOpenBleTitle.setText(R.string.crown_open_bluetooth_tip);
                mTvOpenBleDes.setText(R.string.empty_str);
                mIvBindWatch.setImageResource(R.mipmap.binding_movement_watch);
                break;
            }
        }
    }

    @Override
    public void initEvent() {
        setOnclickListener(mTvQRCode, mBtnNext);
    }

    @Override
    public void clickView(View v) {
        switch (v.getId()) {
            case R.id.tv_right: {
                // Leads back to the QR tip screen with the same watch type.
                Intent intent = new Intent(getActivity(), ConnectQRCodeTipActivity.class);
                intent.putExtra("watch_type", mWatchType);
                ActivityUtils.startActivity(this, intent);
                break;
            }
            case R.id.btn_next:
                // Without bind permission, neither the picker nor the scan starts.
                if (!AppUtils.checkCanBindDevice(getActivity())) {
                    return;
                }

                // The picker opens with the devices already found; mWatchInfos is never cleared,
                // so finds from earlier scans stay listed.
                showWatchSelectDialog();
                // Clears the finished flag so that discovery keeps restarting while the picker is
                // open.
                mIsFinishScan = false;
                mHandler.sendEmptyMessage(12);
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Cancels pending scan, refresh, bind and result messages and the bind timeout, so
            // none of them runs after destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 扫描设备
     */
    private void scanDevice() {
        BluetoothScanService.startDiscovery(this, MAX_SEARCH_TIME);
    }

    /**
     * 停止扫描
     */
    private void stopScan() {
        // Marking the scan as finished first stops onStopDiscovery from scheduling a new run, and
        // any queued restart is also removed.
        mIsFinishScan = true;
        BluetoothScanService.stopDiscovery();
        mHandler.removeMessages(12);
    }

    /**
     * 更新搜索到的设备列表
     */
    private void updateScanWatchList() {
        List<String> nameList = getWatchNameList();

        // The list is only pushed while the picker is showing; after it is dismissed the field is
        // null and the refresh is dropped.
        if (mWheelSelectDialog == null || !mWheelSelectDialog.isShowing()) {
            return;
        }

        mWheelSelectDialog.setFirstList(nameList);
    }

    private void showWatchSelectDialog() {
        List<String> nameList = getWatchNameList();
        // The lines after this use mWheelSelectDialog, so they need showWheelSelectDialog to have
        // set it.
        showWheelSelectDialog(nameList, null, null, this);
        mWheelSelectDialog.setWheelType(4);
        mWheelSelectDialog.setDesTitle(R.string.serial_number);
        // Dismissing the picker ends scanning through onDismiss.
        mWheelSelectDialog.setOnDismissListener(this);
    }

    private List<String> getWatchNameList() {
        List<String> nameList = new ArrayList<>(20);
        // Copies the names under the lock, so the caller gets a snapshot that later finds do not
        // change.
        synchronized (LOCK) {
            for (WatchInfo watchInfo : mWatchInfos) {
                nameList.add(watchInfo.getDeviceName());
            }
        }
        return nameList;
    }

    private void connectToWatch(String selectDeviceName) {
        List<String> nameList = getWatchNameList();
        // indexOf returns the first match. If two watches share a name, for example "W1" at MAC A
        // and "W1" at MAC B, picking "W1" always binds MAC A.
        int index = nameList.indexOf(selectDeviceName);

        if (index < 0) {
            return;
        }

        WatchInfo watchInfo = mWatchInfos.get(index);
        mBindDeviceInfo.setDeviceName(watchInfo.getDeviceName());
        mBindDeviceInfo.setDeviceMac(watchInfo.getDeviceMac());
        // The device type is derived from the BLE name, so the name prefix decides the bind
        // protocol used.
        mBindDeviceInfo.setDeviceType(WatchDeviceFactory.getDeviceTypeByBleName(watchInfo.getDeviceName()));

        IWatchDevice watchDevice = WatchDeviceFactory.getDevice(mBindDeviceInfo.getDeviceType());

        // Devices that support the jump bind on WristBandPairingActivity; the others connect here
        // and wait for callbacks.
        if (watchDevice.isSupportManualBindJump()) {
            Intent intent = new Intent(getActivity(), WristBandPairingActivity.class);
            intent.putExtra("bind_device_info", mBindDeviceInfo);
            ActivityUtils.startActivity(this, intent);
        } else {
            //连接蓝牙，60秒内未绑定成功则按超时处理
            showLoadingDialog(false);
            mIsConnecting = true;
            mHandler.postDelayed(mBindTimeRunnable, 60 * 1000);
            mBluetoothCall.connect(mBindDeviceInfo.getDeviceMac(), watchDevice.isNeedSend03ToDevice());
        }
    }

    @Override
    public void onEndSelect(String oName, String v1, String v2) {
        // If Bluetooth is not ready, the pick is ignored and no connection starts.
        if (!BluetoothUtils.checkBluetoothStatus(getActivity())) {
            return;
        }
        connectToWatch(oName);
    }

    @Override
    public void onSelect(String oName, String v1, String v2) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Stops both the scan presenter and this fragment's discovery loop.
        mBluetoothScanCall.stopScan();
        stopScan();
        // Cleared so that updateScanWatchList stops touching a dismissed dialog.
        mWheelSelectDialog = null;
    }

    /**
     * 显示绑定结果页面
     */
    private void showResultActivity(boolean isResultSuccess) {
        if (!checkIsActivite()) {
            return;
        }

        // Every result stops scanning and cancels the 60-second timeout before anything else
        // happens.
        mBluetoothScanCall.stopScan();
        mHandler.removeCallbacks(mBindTimeRunnable);

        if (!isResultSuccess) { //绑定失败
            LogUtil.i(TAG, "绑定超时");
            // On failure, Bluetooth is reset and the adapter is switched off before the result
            // screen opens.
            BluetoothUtils.resetBluetooth();
            BluetoothAdapter.getDefaultAdapter().disable();
        }

        if (isResultSuccess) {
            // Success waits one second through message 1; earlier queued message 1 entries are
            // removed so the screen opens once.
            GlobalValue.isForceUpdateWeather = true;
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            goToResultActivity(false);
        }
    }

    private void goToResultActivity(boolean isSuccess) {
        closeLoadingDialog();
        Intent intent = new Intent(getActivity(), WristBandPairResultActivity.class);
        intent.putExtra("bind_result", isSuccess);
        ActivityUtils.startActivity(this, intent);
        // The result screen replaces this one, so going back does not return to pairing.
        finishActivity();
    }

    @Override
    public void onBluetoothConnected() {
        LogUtil.i(TAG, "蓝牙已连接，开始发送绑定命令");
        // The bind command is only queued while this screen's activity is on top, so a background
        // connect does not bind.
        if (checkIsActivite() && ActivityUtils.getTopActivity() == getActivity()) {
            mHandler.removeMessages(1001);
            // Sends the bind command one second after connecting; a repeated connect resets this
            // delay.
            mHandler.sendEmptyMessageDelayed(1001, 1000);
        }
    }

    @Override
    public void onBluetoothSuccess(String msg, Object[] data, PVBluetoothCallback.BluetoothCommandType type) {
        super.onBluetoothSuccess(msg, data, type);

        if (!checkIsActivite()) {
            return;
        }

        if (type.equals(PVBluetoothCallback.BluetoothCommandType.BIND_SUCCESS)) {
            // Type, id and version are read from shared preferences, as stored after the bind.
            mBindDeviceInfo.setDeviceType(mSpCall.getDeviceType());
            mBindDeviceInfo.setDeviceId(mSpCall.getWatchID());
            mBindDeviceInfo.setDeviceVersion(mSpCall.getDeviceVersion());

            // A bound device whose type is not supported is reported as a failure and is not
            // saved.
            if (!WatchDeviceFactory.isSupportDevice(mBindDeviceInfo.getDeviceType())) {
                showResultActivity(false);
                return;
            }

            LogUtil.e("csfsfs", "绑定成功的信息1： " + new Gson().toJson(mBindDeviceInfo));
            SharedPreferenceService.saveBindDeviceInfo(mBindDeviceInfo);
            showResultActivity(true);
        }
    }

    @Override
    public void onBluetoothFail(String msg, PVBluetoothCallback.BluetoothCommandType type) {
        // The activity check runs before super here, so inactive screens skip the base handling;
        // the success handler calls super first.
        if (!checkIsActivite()) {
            return;
        }
        super.onBluetoothFail(msg, type);
        if (type.equals(PVBluetoothCallback.BluetoothCommandType.BIND_FAIL)) {
            showResultActivity(false);
        }
    }

    @Override
    public void onBluetoothOn() {
        // Bluetooth turning on restarts scanning only while this screen is on top.
        if (checkIsActivite() && ActivityUtils.getTopActivity() == getActivity()) {
            scanDevice();
        }
    }

    @Override
    public void onBluetoothDisconnect(boolean afterDisconnect) {
        // Any disconnect ends the scan loop; it counts as a bind failure only after a connect was
        // started.
        stopScan();
        if (afterDisconnect && mIsConnecting) {
            showResultActivity(false);
        }
    }

    @Override
    public void onFindDevice(BluetoothDevice device) {
        if (device == null) {
            return;
        }

        boolean deviceExist = false;
        String deviceName = device.getName();
        String deviceAddress = device.getAddress();

        // Unnamed devices, devices without an address, and all devices when no prefixes are set
        // are ignored.
        if (TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(deviceAddress) || mBleNamePrexs == null) {
            return;
        }

        LogUtil.i(TAG, "scanDevice->deviceName:" + deviceName + "  Address: " + deviceAddress);

        // A device matches if its name starts with any prefix of the chosen type.
        for (String bleNamePrex : mBleNamePrexs) {
            if (!TextUtils.isEmpty(deviceName) && deviceName.startsWith(bleNamePrex)) {
                deviceExist = true;
                break;
            }
        }

        if (!deviceExist ) {
            //如果扫描到的设备不是需要绑定的设备则跳过
            return;
        }

        synchronized (LOCK) {
            WatchInfo newWatchDevice = new WatchInfo(device.getName(), device.getAddress());
            // Duplicates are found with WatchInfo.equals, so repeated reports of one watch do not
            // add new rows.
            if (!mWatchInfos.contains(newWatchDevice)) {
                mWatchInfos.add(newWatchDevice);
                // Refreshes are debounced. Three finds 100 ms apart give a single refresh 500 ms
                // after the last one.
                mHandler.removeMessages(16);
                mHandler.sendEmptyMessageDelayed(16, 500);
            }
        }
    }


    @Override
    public void onStopDiscovery() {
        if (!checkIsActivite()) {
            return;
        }

        // Unless scanning was stopped, discovery starts again after two seconds, so the search
        // runs until the picker closes.
        if (!mIsFinishScan) {
            mHandler.sendEmptyMessageDelayed(12, 2000);
        }
    }
}
