/*
 * Supplies a new ForgetPasswordFragment each time the SingleFragmentActivity base calls
 * createFragment, and adds nothing else to the base activity.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.ForgetPasswordFragment;

/**
 *<ul>
 *<li>Description: 忘记密码界面</li>
 *</ul>
 */
public class ForgetPasswordActivity extends SingleFragmentActivity
{

    @Override
    public AppBaseFragment createFragment()
    {
        return new ForgetPasswordFragment();
    }
}
