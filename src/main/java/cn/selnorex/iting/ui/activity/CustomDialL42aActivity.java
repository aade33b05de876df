/*
 * Supplies a new L42aCustomDialFragment each time the SingleFragmentActivity base calls
 * createFragment, and adds nothing else to the base activity.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.L42aCustomDialFragment;

/**
 *<ul>
 *<li>Description: l42a项目 自定义表盘页面</li>
 *</ul>
 */
public class CustomDialL42aActivity extends SingleFragmentActivity
{

    @Override
    public AppBaseFragment createFragment()
    {
        return new L42aCustomDialFragment();
    }
}
