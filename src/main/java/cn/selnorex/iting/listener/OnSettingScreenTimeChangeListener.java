/*
 * Reports a new screen time; the parameter is in seconds.
 */
package cn.selnorex.iting.listener;

public interface OnSettingScreenTimeChangeListener {
    void onScreenTimeChange(int seconds);
}
