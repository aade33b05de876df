/*
 * Reports at most one end event for a task: run reports a timeout and interruptTask reports a
 * closed connection. Whichever comes first releases the handle, so the other then does nothing.
 */
package cn.selnorex.presenter.store.bluetooth;

public class TaskInterrupter implements Runnable {
    private BluetoothTaskErrorHandle mErrorHandle;

    public TaskInterrupter(BluetoothTaskErrorHandle handle) {
        mErrorHandle = handle;
    }

    public synchronized void interruptTask() {
        if (mErrorHandle != null) {
            mErrorHandle.onBluetoothClosed();
            release();
        }
    }

    public void release() {
        mErrorHandle = null;
    }

    @Override
    public synchronized void run() {
        if (mErrorHandle != null) {
            mErrorHandle.onBluetoothTaskTimeout();
            release();
        }
    }
}
