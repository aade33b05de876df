/*
 * Supplies a new SportGroupChartFragment as this SingleFragmentActivity's only fragment, with no
 * other logic.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.SportGroupChartFragment;

public class SportChartActivity extends SingleFragmentActivity {
    @Override
    public AppBaseFragment createFragment() {
        return new SportGroupChartFragment();
    }
}
