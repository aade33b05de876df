/*
 * Supplies a new DeviceUnbindFragment each time the SingleFragmentActivity base calls
 * createFragment, and adds nothing else to the base activity.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.DeviceUnbindFragment;

/**
 *<ul>
 *<li>Description: 设备解绑页面</li>
 *</ul>
 */
public class DeviceUnbindActivity extends SingleFragmentActivity
{

    @Override
    public AppBaseFragment createFragment()
    {
        return new DeviceUnbindFragment();
    }
}
