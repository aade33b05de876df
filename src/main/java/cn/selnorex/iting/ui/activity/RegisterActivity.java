/*
 * Supplies a new RegisterFragment as the single fragment of this SingleFragmentActivity subclass.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.RegisterFragment;

/************************************
 * <p>
 * 注册Activity
 ************************************/

public class RegisterActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        return new RegisterFragment();
    }

}
