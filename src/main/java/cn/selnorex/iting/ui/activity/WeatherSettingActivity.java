/*
 * Shows the main weather settings screen, with createFragment returning a new
 * WeatherSettingFragment for the base to host.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.WeatherSettingFragment;

/**
 * 功能说明：天气设置的主界面
 */


public class WeatherSettingActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        return new WeatherSettingFragment();
    }
}
