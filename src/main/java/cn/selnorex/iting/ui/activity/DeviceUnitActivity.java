/*
 * Supplies a new DeviceUnitFragment each time the SingleFragmentActivity base calls
 * createFragment, and adds nothing else to the base activity.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.DeviceUnitFragment;

/**
 *<ul>
 *<li>Description: 设备单位设置界面</li>
 *</ul>
 */
public class DeviceUnitActivity extends SingleFragmentActivity
{

    @Override
    public AppBaseFragment createFragment()
    {
        return new DeviceUnitFragment();
    }
}
