/*
 * Shows the screen for sharing watch workout records, with createFragment returning a new
 * WorkoutShareFragment for the base to host.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.WorkoutShareFragment;

/**
 * 功能说明：手表运动记录分享界面
 */

public class WorkoutShareActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        return new WorkoutShareFragment();
    }
}
