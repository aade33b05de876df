/*
 * A switch toggle callback passing the SettingView, its SettingInfo and the new checked state.
 */
package cn.selnorex.iting.listener;

import cn.selnorex.iting.bean.SettingInfo;
import cn.selnorex.iting.view.SettingView;

public interface OnSettingSwitchListener {
    void onSettingSwitch(SettingView view, SettingInfo info, boolean isChecked);
}
