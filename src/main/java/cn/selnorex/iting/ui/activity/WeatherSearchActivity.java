/*
 * Shows the screen for entering weather search keywords, with createFragment returning a new
 * WeatherSearchFragment for the base to host.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.WeatherSearchFragment;

/**
 * 功能说明：搜索天气的关键字输入界面
 */

public class WeatherSearchActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        return new WeatherSearchFragment();
    }
}
