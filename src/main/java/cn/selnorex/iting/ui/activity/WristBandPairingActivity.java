/*
 * Shows the wristband pairing screen, with createFragment returning a new WristBandPairingFragment
 * for the SingleFragmentActivity base to host.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.WristBandPairingFragment;

public class WristBandPairingActivity extends SingleFragmentActivity {


    @Override
    public AppBaseFragment createFragment() {
        return new WristBandPairingFragment();
    }


}
