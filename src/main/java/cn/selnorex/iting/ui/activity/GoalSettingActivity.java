/*
 * Supplies a new GoalSettingFragment each time the SingleFragmentActivity base calls
 * createFragment, and adds nothing else to the base activity.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.GoalSettingFragment;

/**
 *<ul>
 *<li>Description: 目标设置页面</li>
 *</ul>
 */
public class GoalSettingActivity extends SingleFragmentActivity
{

    @Override
    public AppBaseFragment createFragment()
    {
        return new GoalSettingFragment();
    }
}
