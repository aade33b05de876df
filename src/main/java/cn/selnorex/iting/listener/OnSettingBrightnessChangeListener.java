/*
 * A single callback carrying the newly chosen brightness as an int.
 */
package cn.selnorex.iting.listener;

public interface OnSettingBrightnessChangeListener {
    void onBrightnessChange(int brightness);
}
