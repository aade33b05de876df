/*
 * Supplies a new ConnectOpenBluetoothFragment to the SingleFragmentActivity base through its
 * createFragment hook, and adds no other behaviour of its own.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.ConnectOpenBluetoothFragment;

/**
 *<ul>
 *<li>Description: 打开蓝牙页面</li>
 *</ul>
 */
public class ConnectOpenBluetoothActivity extends SingleFragmentActivity
{

    @Override
    public AppBaseFragment createFragment()
    {
        return new ConnectOpenBluetoothFragment();
    }
}
