/*
 * Supplies a new PolicyFragment as the single fragment and exposes four policy kind codes.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.PolicyFragment;

/************************************
 * <p>
 * WEB界面
 ************************************/

public class PolicyActivity extends SingleFragmentActivity {

    /**
     * The policy kind codes run from 0 to 3 and are public statics for other classes; this class
     * does not read them.
     */
    public static int POLICY_SIGN_UP = 0;
    public static int POLICY_PERSON = 1;
    public static int POLICY_BIND = 2;
    public static int POLICY_SYNC = 3;

    @Override
    public AppBaseFragment createFragment() {
        return new PolicyFragment();
    }

}
