/*
 * Supplies a new InfoFragment each time the SingleFragmentActivity base calls createFragment, and
 * adds nothing else to the base activity.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.InfoFragment;

/**
 *<ul>
 *<li>Description: 个人信息 Activity</li>
 *</ul>
 */
public class InfoActivity extends SingleFragmentActivity
{

    @Override
    public AppBaseFragment createFragment()
    {
        return new InfoFragment();
    }
}
