/*
 * Turns raw progress and result callbacks into a whole percentage for a ProgressListener and a
 * success or failure call on a PVBluetoothCallback. curUpdateMax must run before
 * curUpdateProgress, or every reported percentage stays 0.
 */
package cn.selnorex.presenter.device.listener;

import cn.selnorex.bluetooth.interfaces.IUpdateProgressCallBack;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;

public class BaseProgressListener implements IUpdateProgressCallBack {

    private ProgressListener mProgressListener;
    private PVBluetoothCallback mCallback;
    private int mMax;//总进度


    public BaseProgressListener(ProgressListener progressListener, PVBluetoothCallback callback) {
        this.mProgressListener = progressListener;
        this.mCallback = callback;
    }

    @Override
    public void curUpdateProgress(int progress) {
        int percentage = 0;
        if (mMax != 0) {
            // The multiplication comes before the division in int math, so progress 37 of max 200
            // gives 3700 / 200 = 18. A progress value above Integer.MAX_VALUE / 100 overflows.
            percentage = progress * 100 / mMax;
        }
        if (mProgressListener != null) {
            mProgressListener.onDataProgress(percentage);
        }

    }

    @Override
    public void curUpdateMax(int max) {
        mMax = max;
    }

    @Override
    public void updateResult(boolean isSuccess) {
        if (mCallback != null) {
            if (isSuccess) {
                // On success it reports an empty result array, zero for both counts and null for
                // both extras.
                mCallback.onSuccess(new Object[0], 0, 0, null, null);
            } else {
                mCallback.onFail(null, null);
            }
        }
    }
}
