/*
 * Supplies a new AlarmEditFragment each time the SingleFragmentActivity base calls createFragment,
 * and adds nothing else to the base activity.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.AlarmEditFragment;

/**
 *<ul>
 *<li>Description: 闹钟编辑页面</li>
 *</ul>
 */
public class AlarmEditActivity extends SingleFragmentActivity
{

    @Override
    public AppBaseFragment createFragment()
    {
        return new AlarmEditFragment();
    }
}
