/*
 * Supplies a new CrownSettingFragment each time the SingleFragmentActivity base calls
 * createFragment, and adds nothing else to the base activity.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.CrownSettingFragment;

/**
 *<ul>
 *<li>Description: 表冠设置界面</li>
 *</ul>
 */
public class CrownSettingActivity extends SingleFragmentActivity
{

    @Override
    public AppBaseFragment createFragment()
    {
        return new CrownSettingFragment();
    }
}
