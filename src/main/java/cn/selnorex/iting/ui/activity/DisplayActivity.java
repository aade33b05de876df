/*
 * Supplies a new DisplayFragment each time the SingleFragmentActivity base calls createFragment,
 * and adds nothing else to the base activity.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.DisplayFragment;

/**
 *<ul>
 *<li>Description: 同步编辑数据到设备</li>
 *</ul>
 */
public class DisplayActivity extends SingleFragmentActivity
{

    @Override
    public AppBaseFragment createFragment()
    {
        return new DisplayFragment();
    }
}
