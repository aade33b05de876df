/*
 * Reassembles a multi-packet Bluetooth response into bluetoothVar.customResponseByteArray, with
 * one 39-byte slot per packet, and counts packets until the count passed to the constructor is
 * reached.
 */
package cn.selnorex.presenter.bluetooth;

import cn.selnorex.bluetooth.interfaces.IBluetoothResultCallback;
import cn.selnorex.bluetooth.protocol.CustomLeaf;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.bluetooth.util.ParseUtil;

public class GetNBBankData extends CustomLeaf {

    private final static String TAG = GetNBBankData.class.getSimpleName();
    private int mCountIndex;//当前包序号
    private int mBankCount;//总包数
    private boolean mIsFirst;
    public GetNBBankData(IBluetoothResultCallback callback, byte[] requestBytes, boolean isNeedResponseTimeOutTimer, boolean isContainMultipleResponse, int count) {
        super(callback, requestBytes, isNeedResponseTimeOutTimer, isContainMultipleResponse);
        mBankCount = count;
        mIsFirst = true;
    }

    @Override
    public int parse80BytesArray(int responseDataArrayTotalLength, byte[] contentData) {
        if (bluetoothVar == null) {
            return -4;
        }
        // The buffer is sized on the first call, before the content checks, so even a rejected
        // first packet allocates it.
        if (mIsFirst) {
            bluetoothVar.customResponseByteArray = new byte[mBankCount * 39];
            mIsFirst = false;
        }

        LogUtil.i(TAG,"parse80BytesArray->contents:"+ ParseUtil.byteArrayToHexString(contentData));
        if(responseDataArrayTotalLength>0) {
            if (contentData == null || contentData.length == 0) {
                return -1;
            }
            // The first byte is a 1-based packet index, so index 3 gives offset 78. A byte of 0,
            // or one that reads as a negative signed value, fails the check below.
            int offset = (contentData[0] - 1) * 39;
            if (offset < 0 || offset + contentData.length > bluetoothVar.customResponseByteArray.length) {
                return -1;
            }
            System.arraycopy(contentData, 0, bluetoothVar.customResponseByteArray, offset, contentData.length);

            // Counts accepted packets, so a repeated index overwrites its slot yet still counts.
            // With a count of 4, the fourth accepted packet returns 0 and the earlier ones return
            // 3.
            mCountIndex++;
            if (mCountIndex == mBankCount) {
                return 0;
            }
            return 3;
        }
        return -1;
    }
}
