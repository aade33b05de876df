/*
 * Supplies a new ConnectBindUnBindFragment to the SingleFragmentActivity base through its
 * createFragment hook, and adds no other behaviour of its own.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.ConnectBindUnBindFragment;

/**
 *<ul>
 *<li>Description: 绑定设备已经被其他账号绑定提示页面</li>
 *</ul>
 */
public class ConnectBindUnBindActivity extends SingleFragmentActivity
{

    @Override
    public AppBaseFragment createFragment()
    {
        return new ConnectBindUnBindFragment();
    }
}
