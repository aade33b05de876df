/*
 * Supplies a new AlarmListFragment each time the SingleFragmentActivity base calls createFragment,
 * and adds nothing else to the base activity.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.AlarmListFragment;

/**
 *<ul>
 *<li>Description: 闹钟列表页面</li>
 *</ul>
 */
public class AlarmListActivity extends SingleFragmentActivity
{

    @Override
    public AppBaseFragment createFragment()
    {
        return new AlarmListFragment();
    }
}
