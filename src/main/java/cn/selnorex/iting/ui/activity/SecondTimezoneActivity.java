/*
 * Supplies a new SecondTimezoneFragment as the single fragment of this SingleFragmentActivity
 * subclass.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.SecondTimezoneFragment;

/************************************
 * <p>
 * 第二时区Activity
 ************************************/

public class SecondTimezoneActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        return new SecondTimezoneFragment();
    }

    /**
     * Only delegates to super.finish, adding no behaviour.
     */
    @Override
    public void finish() {
        super.finish();
    }
}
