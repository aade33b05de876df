/*
 * Supplies a new ConnectWatchTypeFragment via createFragment; GuideActivity opens this screen for
 * auto-login users who have no bound device.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.ConnectWatchTypeFragment;

/**
 *<ul>
 *<li>Description: 选择手表类型页面</li>
 *</ul>
 */
public class ConnectWatchTypeActivity extends SingleFragmentActivity
{

    @Override
    public AppBaseFragment createFragment()
    {
        return new ConnectWatchTypeFragment();
    }
}
