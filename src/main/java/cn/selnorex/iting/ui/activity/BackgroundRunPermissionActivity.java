/*
 * Supplies a new BackgroundRunPermissionFragment to the SingleFragmentActivity base through its
 * createFragment hook, and adds no other behaviour of its own.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.BackgroundRunPermissionFragment;

/**
 *<ul>
 *<li>Description: 后台运行权限引导</li>
 *</ul>
 */
public class BackgroundRunPermissionActivity extends SingleFragmentActivity
{

    @Override
    public AppBaseFragment createFragment()
    {
        return new BackgroundRunPermissionFragment();
    }
}
