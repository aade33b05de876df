/*
 * Supplies a new HeartRateFragment each time the SingleFragmentActivity base calls createFragment,
 * and adds nothing else to the base activity.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.HeartRateFragment;

/**
 *<ul>
 *<li>Description: 心率历史记录页面</li>
 *</ul>
 */
public class HeartRateActivity extends SingleFragmentActivity
{

    @Override
    public AppBaseFragment createFragment()
    {
        return new HeartRateFragment();
    }
}
