/*
 * Supplies a new StepChartFragment as this SingleFragmentActivity's only fragment, with no other
 * logic.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.StepChartFragment;

public class StepChartActivity extends SingleFragmentActivity {
    @Override
    public AppBaseFragment createFragment() {
        return new StepChartFragment();
    }
}
