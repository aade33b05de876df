/*
 * Static scanner that finds Bluetooth devices in two stages and reports them to one listener.
 * register must run first: it stores the context, builds a main-looper Handler, a BLE ScanCallback
 * on API 21+, and a receiver for discovery and adapter-state broadcasts. startDiscovery stops any
 * previous scan, then runs a low-latency BLE scan. It schedules message 21 to switch to classic
 * discovery if nothing turns up in 10 s, and message 22 as the overall timeout. stopDiscovery
 * clears the listener, the flags and both messages, and cancels both kinds of scan.
 */
package cn.selnorex.iting.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.selnorex.iting.listener.OnFindBluetoothDeviceListener;
import cn.selnorex.presenter.util.LogUtil;

/**
 * 蓝牙扫描服务
 */
public class BluetoothScanService {
    private BluetoothScanService() {
        // 私有
    }

    private static final String TAG = "BluetoothScanService";
    private static Context sContext;
    private static OnFindBluetoothDeviceListener sListener;
    // 第一阶段搜索BLE持续时间
    private static final int MAX_LE_SCAN_TIME = 10 * 1000;

    private static ScanCallback sBleCallback;
    private static BroadcastReceiver sReceiver;
    private static Handler sHandler;

    /**
     * True after stopDiscovery; late handler messages, BLE results and the discovery-finished
     * broadcast are then ignored.
     */
    private static boolean sIsStopScan;
    /**
     * True once classic discovery has been started here; BLE results are then not forwarded, and
     * only then does a discovery-finished broadcast report onStopDiscovery.
     */
    private static boolean sIsBroadCast;

    public static void register(Context context) {
        sContext = context;

        sHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 定时在10秒之后，切换传统经典蓝牙搜索模式,对传统蓝牙和BLE共存搜索经典蓝牙的一个方案
                if (msg.what == 21) {
                    if (sIsStopScan) return;

                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) return;

                    // Set before startDiscovery so later BLE results are dropped; the LE scan
                    // itself keeps running.
                    sIsBroadCast = true;
                    LogUtil.w(TAG, "注意：新接口扫描不到设备，旧接口startDiscovery开始扫描");
                    bluetoothAdapter.startDiscovery();
                    //stopDiscovery超时时间
                } else if (msg.what == 22) {
                    if (sIsStopScan) return;
                    BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) return;
                    // Overall timeout: it only notifies the listener; the scans are stopped by
                    // stopDiscovery.
                    if (null != sListener) sListener.onStopDiscovery();
                }
            }
        };

        // ScanCallback exists from API 21; below that sBleCallback stays null and only classic
        // discovery is used.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            sBleCallback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    //如果已经停止扫描的话，
                    if (sIsStopScan) return;
                    //如果扫描到设备，移除第一阶段搜索开始定时器
                    if (null != sHandler && result != null && result.getDevice() != null) {
                        // Any BLE result cancels the classic fallback, so the fallback runs only
                        // when BLE found nothing in the first 10 s.
                        sHandler.removeMessages(21);
                    }

                    //确保只是接受普通模式的回调
                    if (null != result && !sIsBroadCast) {
                        if (null != sListener) sListener.onFindDevice(result.getDevice());
                    }
                }

                @Override
                public void onScanFailed(int errorCode) {
                }
            };
        }

        sReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    //获得蓝牙设备
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    //找到相应设备后进行相应的操作
                    if (null != sListener) sListener.onFindDevice(device);
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    LogUtil.i(TAG, "开始扫描蓝牙设备");
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // Reported only for discovery started by this service and not yet stopped; the
                    // cancel in stopDiscovery also ends discovery, but sIsStopScan is true by
                    // then.
                    LogUtil.i(TAG, "结束扫描");
                    //结束后检测，如果需要的话，为了在未发现设备时结束扫描
                    if (null != sListener && !sIsStopScan && sIsBroadCast) sListener.onStopDiscovery();
                } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // -1 when the extra is absent; on STATE_OFF the scan state is cleared without
                    // telling the listener.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    if (blueState == BluetoothAdapter.STATE_OFF) {
                        LogUtil.i(TAG, "蓝牙已经关闭");
                        stopDiscovery();
                    }
                }
            }
        };

        // 注册BluetoothAdapter.ACTION_DISCOVERY_STARTED等广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        sContext.registerReceiver(sReceiver, intentFilter);
    }

    /**
     * Only the receiver is removed; the handler, callback and context stay in place.
     */
    public static void unRegister() {
        if (sContext != null && sReceiver != null) {
            sContext.unregisterReceiver(sReceiver);
        }
    }

    /**
     * 开启扫描
     *
     * @param listener 搜索监听器
     */
    public static void startDiscovery(OnFindBluetoothDeviceListener listener) {
        if (listener == null) {
            throw new RuntimeException("must set listener");
        }

        // Default overall timeout of 30 s.
        startDiscovery(listener, 30 * 1000);
    }

    /**
     * 开启扫描
     *
     * @param listener           搜索监听器
     * @param maxSearchTime      搜索超时时间
     */
    public static void startDiscovery(OnFindBluetoothDeviceListener listener, int maxSearchTime) {
        if (listener == null) {
            throw new RuntimeException("must set listener");
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Returns without any callback when there is no adapter or it is off.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) return;

        // Must come before the new listener is stored, because stopDiscovery nulls sListener; it
        // also drops pending 21 and 22 messages from a previous scan.
        stopDiscovery();
        sListener = listener;
        sIsStopScan = false;

        //在规定的时间后关闭扫描
        if (null != sHandler) {
            LogUtil.i(TAG, "准备扫描，最大扫描时间： " + maxSearchTime);
            // Example with the default 30 s: BLE alone until 10 s, classic discovery from 10 s if
            // no BLE result came, onStopDiscovery at 30 s.
            sHandler.sendEmptyMessageDelayed(22, maxSearchTime);//规定时间后停止搜索设备
        }

        // Pre-21 devices go straight to classic discovery, marked as broadcast mode so the
        // finished broadcast reports onStopDiscovery.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            sIsBroadCast = true;
            LogUtil.i(TAG, "API小于21，旧接口开始扫描！");
            bluetoothAdapter.startDiscovery();
        } else {
            LogUtil.i(TAG, "API大于21，BLE开始扫描！");
            //定时第一阶段BLE结束后调用第二阶段，防止第一阶段不能将所有BLE设备里面扫出来，
            if (null != sHandler) {
                LogUtil.i(TAG, "BLE扫描时间为： " + MAX_LE_SCAN_TIME + " , 如果扫描不到将切换旧接口扫描");
                sHandler.sendEmptyMessageDelayed(21, MAX_LE_SCAN_TIME);
            }

            ScanSettings.Builder scanSettingsBuilder = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
            // A null filter list scans for every advertising device.
            bluetoothAdapter.getBluetoothLeScanner().startScan(null, scanSettingsBuilder.build(), sBleCallback);
        }
    }

    public static void stopDiscovery() {
        LogUtil.e(TAG, "停止扫描");
        // State is cleared before the adapter check, so it resets even when Bluetooth is off; the
        // listener gets no onStopDiscovery.
        sListener = null;
        sIsStopScan = true;
        sIsBroadCast = false;

        if (sHandler != null) {
            sHandler.removeMessages(21);
            sHandler.removeMessages(22);
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) return;
        bluetoothAdapter.cancelDiscovery();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            bluetoothAdapter.getBluetoothLeScanner().stopScan(sBleCallback);
        }
    }
}
