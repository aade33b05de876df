/*
 * Supplies a new ConnectStartTipFragment to the SingleFragmentActivity base through its
 * createFragment hook, and adds no other behaviour of its own.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.ConnectStartTipFragment;

/**
 * <ul>
 * <li>Description: app首次启动需要打开的蓝牙权限</li>
 * </ul>
 */
public class ConnectStartTipActivity extends SingleFragmentActivity
{
    @Override
    public AppBaseFragment createFragment()
    {
        return new ConnectStartTipFragment();
    }
}
