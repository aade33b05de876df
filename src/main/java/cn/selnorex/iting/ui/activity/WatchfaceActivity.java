/*
 * Shows the watch face screen, with createFragment returning a new WatchfaceFragment for the
 * SingleFragmentActivity base to host.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.WatchfaceFragment;

/**
 * 功能说明：手表表盘主界面
 */

public class WatchfaceActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        return new WatchfaceFragment();
    }
}
