/*
 * Single-method callback; onEnd signals that the process has finished.
 */
package cn.selnorex.presenter.interfaces;

public interface CalibrationCallback {

    void onEnd();
}
