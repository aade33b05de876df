/*
 * Supplies a new GoalFragment each time the SingleFragmentActivity base calls createFragment, and
 * adds nothing else to the base activity.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.GoalFragment;

/**
 *<ul>
 *<li>Description: 运动目标 Activity</li>
 *</ul>
 */
public class GoalActivity extends SingleFragmentActivity
{

    @Override
    public AppBaseFragment createFragment()
    {
        return new GoalFragment();
    }
}
