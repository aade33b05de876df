/*
 * Supplies a new ConnectWristBandPairFragment each time the SingleFragmentActivity base calls
 * createFragment; nothing else is added.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.ConnectWristBandPairFragment;

public class ConnectWristBandPairActivity extends SingleFragmentActivity
{
    @Override
    public AppBaseFragment createFragment()
    {
        return new ConnectWristBandPairFragment();
    }
}
