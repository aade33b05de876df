/*
 * Shows the weather screen, with createFragment returning a new WeatherFragment for the
 * SingleFragmentActivity base to host.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.WeatherFragment;

/**
 * 功能说明：天气界面
 */

public class WeatherActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        return new WeatherFragment();
    }
}
