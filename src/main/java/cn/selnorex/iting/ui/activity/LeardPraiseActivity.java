/*
 * Supplies a new LeardPraiseFragment as the single fragment of this SingleFragmentActivity
 * subclass, and adds no behaviour of its own.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.LeardPraiseFragment;

/************************************
 * <p>
 * 点赞Activity
 ************************************/

public class LeardPraiseActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        // Each call builds a fresh instance, so no fragment state carries over from an earlier
        // one.
        return new LeardPraiseFragment();
    }

}
