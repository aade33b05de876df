/*
 * Runs one Bluetooth command as a SyncConverter task and reports its outcome through the inherited
 * setResult or setError. run starts the shared watchdog with this task's TaskInterrupter and then
 * enters the inherited run. doAsyncTask checks the binding and the connection, and only if both
 * hold does it pass a CallbackDelegate to the BluetoothCommand. The delegate's callbacks stop the
 * watch and convert the reply through the BluetoothResultGetter, while progress callbacks renew
 * the watch. Closed, disabled and timeout events each end the task with the same failure message.
 */
package cn.selnorex.presenter.store.bluetooth;

import cn.selnorex.bluetooth.interfaces.IGPSDataCallback;
import cn.selnorex.bluetooth.interfaces.IUpdateProgressCallBack;
import cn.selnorex.commonmodel.exception.BluetoothException;
import cn.selnorex.commonmodel.exception.PresenterException;
import cn.selnorex.presenter.R;
import cn.selnorex.presenter.device.listener.BaseProgressListener;
import cn.selnorex.presenter.device.listener.ProgressListener;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.interfaces.PVBluetoothResultCallback;
import cn.selnorex.util.task.SyncConverter;

public class BlueToothSyncTask<T> extends SyncConverter<T> implements BluetoothTaskErrorHandle {
    private BluetoothWatchDog mWatchDog;
    private BluetoothContext mContext;
    private BluetoothCommand mCommand;
    private BluetoothResultGetter<T> mResultGetter;
    /**
     * Bound to this task; the same instance goes to startWatch, stopWatch and resetWatch, and it
     * reports a close or a timeout back to this task at most once.
     */
    private TaskInterrupter mInterrupter;
    /**
     * Created once per task, so every callback it hands out reaches this task's watchdog entry and
     * result.
     */
    private CallbackDelegate mCallbackDelegate;

    public BlueToothSyncTask(BluetoothContext context, BluetoothWatchDog watchDog, BluetoothCommand command, BluetoothResultGetter<T> getter) {
        mContext = context;
        mWatchDog = watchDog;
        mCommand = command;
        mResultGetter = getter;

        mInterrupter = new TaskInterrupter(this);
        mCallbackDelegate = new CallbackDelegate();
    }

    @Override
    public void doAsyncTask() {
        // No bound device, Bluetooth switched off or no connection all end the task through
        // onBluetoothDisable, and the command is never sent.
        if (!mContext.isBind() || !mContext.isConnect()) {
            onBluetoothDisable();
            return;
        }

        onBluetoothCall(mCallbackDelegate);
    }

    public void onBluetoothCall(CallbackDelegate callbackDelegate) {
        // With a null command nothing is sent, and no result or error is set here.
        if (mCommand != null) {
            mCommand.onBluetoothCall(callbackDelegate);
        }
    }

    public T getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
        // With no getter the result is null even when the device replies.
        return mResultGetter != null ? mResultGetter.getResultData(objects, dataType, totalCount, version, type) : null;
    }

    @Override
    public T run() throws PresenterException {
        // The watch begins before the inherited run, so it covers the connection checks and the
        // command call as well as the wait for a reply.
        mWatchDog.startWatch(mInterrupter);
        try {
            return super.run();
        } catch (Exception e) {
            throw new PresenterException(e);
        }
    }

    /**
     * All three error paths set the same PresenterException with the localized s_failed text, so
     * callers cannot tell closed, disabled and timeout apart by the message.
     */
    @Override
    public void onBluetoothClosed() {
        String sFailed = mContext.getString(R.string.s_failed);
        setError(new PresenterException(sFailed));
    }

    @Override
    public void onBluetoothDisable() {
        String sFailed = mContext.getString(R.string.s_failed);
        setError(new PresenterException(sFailed));
    }

    @Override
    public void onBluetoothTaskTimeout() {
        String sFailed = mContext.getString(R.string.s_failed);
        setError(new PresenterException(sFailed));
    }

    /**
     * Non-static, so each callback reaches the enclosing task's watchdog, interrupter, getter,
     * setResult and setError.
     */
    public class CallbackDelegate {

        /**
         * @return a callback that stops the watch dog and passes the command result or error to this task
         */
        public PVBluetoothResultCallback getPVBluetoothCallback() {
            return new PVBluetoothResultCallback() {
                @Override
                public void onSuccess(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                    try {
                        // Stopping the watch first keeps the result conversion out of the timed
                        // span.
                        mWatchDog.stopWatch(mInterrupter);
                        T t = getResultData(objects, dataType, totalCount, version, type);
                        setResult(t);
                    } catch (Exception e) {
                        // Any failure in the conversion or in setResult, such as a bad cast in a
                        // getter, becomes a PresenterException with no message and no cause.
                        setError(new PresenterException());
                    }
                }

                @Override
                public void onFail(String version, PVBluetoothCallback.BluetoothCommandType type) {
                    mWatchDog.stopWatch(mInterrupter);
                    setError(new BluetoothException());
                }

                @Override
                public void onFail(String version, PVBluetoothCallback.BluetoothCommandType type, int error) {
                    // Same as the overload above, except that the device's error code is kept in
                    // the BluetoothException.
                    mWatchDog.stopWatch(mInterrupter);
                    setError(new BluetoothException(error));
                }
            };
        }

        public IGPSDataCallback getGpsProgressCallBack(final ProgressListener progressListener) {
            return new IGPSDataCallback() {
                @Override
                public void onProgress(int totalCount, int current) {
                    // Integer percentage, rounded down: current 3 of totalCount 12 gives 300 / 12
                    // = 25. totalCount must not be zero, since integer division by zero throws
                    // ArithmeticException.
                    int progress = current * 100 / totalCount;
                    progressListener.onDataProgress(progress);
                    // Each progress step renews the watch with the same interrupter.
                    mWatchDog.resetWatch(mInterrupter);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(int code) {

                }
            };
        }

        public IUpdateProgressCallBack getUpdateProgressCallBack(ProgressListener progressListener) {
            // The result callback built by getPVBluetoothCallback is handed to
            // BaseProgressListener together with the listener.
            return new BaseProgressListener(progressListener, getPVBluetoothCallback()) {
                @Override
                public void curUpdateMax(int max) {
                    super.curUpdateMax(max);
                    // The watch is renewed only after the superclass has handled the new maximum.
                    mWatchDog.resetWatch(mInterrupter);
                }
            };
        }
    }
}
