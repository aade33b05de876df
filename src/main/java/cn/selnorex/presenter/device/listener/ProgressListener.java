/*
 * Receives data progress, which BaseProgressListener passes as a percentage.
 */
package cn.selnorex.presenter.device.listener;

public interface ProgressListener {
    void onDataProgress(int progress);
}
