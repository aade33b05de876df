/*
 * Supplies a new InActivityAlertFragment each time the SingleFragmentActivity base calls
 * createFragment, and adds nothing else to the base activity.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.InActivityAlertFragment;

/**
 *<ul>
 *<li>Description: 久坐提醒页面</li>
 *</ul>
 */
public class InActivityAlertActivity extends SingleFragmentActivity
{

    @Override
    public AppBaseFragment createFragment()
    {
        return new InActivityAlertFragment();
    }
}
