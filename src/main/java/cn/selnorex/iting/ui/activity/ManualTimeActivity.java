/*
 * Supplies a new ManualTimeFragment as the single fragment of this SingleFragmentActivity
 * subclass, and adds no further behaviour.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.ManualTimeFragment;

/************************************
 * <p>
 * 腕表手动对时Activity
 ************************************/

public class ManualTimeActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        return new ManualTimeFragment();
    }
}
