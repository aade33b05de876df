package cn.selnorex.ota.telink.controller;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import cn.selnorex.bluetooth.WatchLink;
import cn.selnorex.bluetooth.interfaces.IUpdateProgressCallBack;

/**
 * Stands in for Telink's OTA controller {@code Device} (outside code, not served): its own link
 * to one watch, over which it streams a firmware image. It reaches the watch through the
 * installed {@link WatchLink} when the addresses match, and reports through {@link Callback}:
 * connected and services found on connect, a dropped link, and OTA state 2 (progress, read with
 * {@link #getOtaProgress()} in percent), then 1 (success) or 0 (failure).
 */
public class Device {

    public static final int STATE_FAILURE = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_PROGRESS = 2;

    public interface Callback {
        void onConnected(Device device);

        void onDisconnected(Device device);

        void onServicesDiscovered(Device device);

        void onOtaStateChanged(Device device, int state);
    }

    private final BluetoothDevice mDevice;
    private Callback mCallback;
    private WatchLink mLink;
    private int mProgress;

    public Device(BluetoothDevice device, byte[] scanRecord, int rssi) {
        mDevice = device;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void connect(Context context) {
        final WatchLink link = WatchLink.installed();
        if (link != null && link.getAddress().equalsIgnoreCase(mDevice.getAddress()) && link.open(new Runnable() {
            @Override
            public void run() {
                mLink = null;
                mCallback.onDisconnected(Device.this);
            }
        })) {
            mLink = link;
            mCallback.onConnected(this);
            mCallback.onServicesDiscovered(this);
        } else {
            mCallback.onDisconnected(this);
        }
    }

    /**
     * Closes the link at the app's request; only a drop by the watch is reported.
     */
    public void disconnect() {
        if (mLink != null) {
            mLink.close();
            mLink = null;
        }
    }

    public void startOta(byte[] firmware) {
        mProgress = 0;
        boolean ok = mLink != null && mLink.transfer("firmware", new byte[0], firmware, new IUpdateProgressCallBack() {
            private int mMax = 1;

            @Override
            public void curUpdateProgress(int progress) {
                mProgress = progress * 100 / mMax;
                mCallback.onOtaStateChanged(Device.this, STATE_PROGRESS);
            }

            @Override
            public void curUpdateMax(int max) {
                mMax = Math.max(1, max);
            }

            @Override
            public void updateResult(boolean isSuccess) {
            }
        });
        mCallback.onOtaStateChanged(this, ok ? STATE_SUCCESS : STATE_FAILURE);
    }

    public int getOtaProgress() {
        return mProgress;
    }
}
