/*
 * Shows the wristband pairing result screen, with createFragment returning a new
 * WristBandPairResultFragment for the base to host.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.WristBandPairResultFragment;

public class WristBandPairResultActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        return new WristBandPairResultFragment();
    }
}
