/*
 * Supplies a new CustomDialFragment each time the SingleFragmentActivity base calls
 * createFragment, and adds nothing else to the base activity.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.CustomDialFragment;

/**
 *<ul>
 *<li>Description: 自定义表盘界面</li>
 *</ul>
 */
public class CustomDialActivity extends SingleFragmentActivity
{

    @Override
    public AppBaseFragment createFragment()
    {
        return new CustomDialFragment();
    }
}
