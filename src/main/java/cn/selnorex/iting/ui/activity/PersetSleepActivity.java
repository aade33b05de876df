/*
 * Supplies a new PersetSleepFragment as the single fragment of this SingleFragmentActivity
 * subclass, and adds no further behaviour.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.PersetSleepFragment;

/************************************
 * <p>
 * 睡眠预设Activity
 ************************************/

public class PersetSleepActivity extends SingleFragmentActivity {
    @Override
    public AppBaseFragment createFragment() {
        return new PersetSleepFragment();
    }
}
