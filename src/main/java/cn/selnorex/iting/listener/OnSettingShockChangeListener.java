/*
 * A single callback carrying the chosen shock strength as an int.
 */
package cn.selnorex.iting.listener;

public interface OnSettingShockChangeListener {
    void onShockChange(int strength);
}
