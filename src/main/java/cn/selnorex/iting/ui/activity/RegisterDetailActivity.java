/*
 * Supplies a new RegisterDetailFragment as the single fragment of this SingleFragmentActivity
 * subclass, with nothing else added.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.RegisterDetailFragment;

/************************************
 * <p>
 * 注册Page2Activity
 ************************************/

public class RegisterDetailActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        return new RegisterDetailFragment();
    }

}
