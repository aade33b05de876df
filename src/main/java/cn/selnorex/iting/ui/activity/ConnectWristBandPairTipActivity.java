/*
 * Supplies a new ConnectWristBandPairTipFragment each time the SingleFragmentActivity base calls
 * createFragment; nothing else is added here.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.ConnectWristBandPairTipFragment;

public class ConnectWristBandPairTipActivity extends SingleFragmentActivity
{
    @Override
    public AppBaseFragment createFragment()
    {
        return new ConnectWristBandPairTipFragment();
    }

}
