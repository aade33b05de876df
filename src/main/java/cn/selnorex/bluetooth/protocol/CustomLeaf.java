package cn.selnorex.bluetooth.protocol;

import cn.selnorex.bluetooth.BluetoothVar;
import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;

/**
 * One command for the watch whose answer a subclass parses. The Bluetooth layer sends
 * {@link #getRequestBytes()} and hands each answer packet to {@link #onResponse}.
 */
public abstract class CustomLeaf {

    /**
     * State of the watch the command went to; set before each packet is parsed.
     */
    protected BluetoothVar bluetoothVar;

    private final IBluetoothResultCallback mCallback;
    private final byte[] mRequestBytes;
    private final boolean mIsNeedResponseTimeOutTimer;
    private final boolean mIsContainMultipleResponse;

    public CustomLeaf(IBluetoothResultCallback callback, byte[] requestBytes, boolean isNeedResponseTimeOutTimer,
                      boolean isContainMultipleResponse) {
        mCallback = callback;
        mRequestBytes = requestBytes;
        mIsNeedResponseTimeOutTimer = isNeedResponseTimeOutTimer;
        mIsContainMultipleResponse = isContainMultipleResponse;
    }

    /**
     * Parses one answer packet into {@link #bluetoothVar}.
     *
     * @return 0 when the answer is complete, a positive value while more packets are expected,
     * a negative value on error
     */
    public abstract int parse80BytesArray(int responseDataArrayTotalLength, byte[] contentData);

    /**
     * Parses one answer packet and reports the result once the answer is complete or wrong.
     *
     * @return what {@link #parse80BytesArray} returned
     */
    public int onResponse(BluetoothVar var, int responseDataArrayTotalLength, byte[] contentData) {
        bluetoothVar = var;
        int code = parse80BytesArray(responseDataArrayTotalLength, contentData);
        if (mCallback != null) {
            if (code == 0) {
                mCallback.onSuccess(bluetoothVar);
            } else if (code < 0) {
                mCallback.onFail(code);
            }
        }
        return code;
    }

    public byte[] getRequestBytes() {
        return mRequestBytes;
    }

    public boolean isNeedResponseTimeOutTimer() {
        return mIsNeedResponseTimeOutTimer;
    }

    public boolean isContainMultipleResponse() {
        return mIsContainMultipleResponse;
    }
}
