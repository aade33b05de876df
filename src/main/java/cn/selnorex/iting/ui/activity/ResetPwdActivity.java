/*
 * Supplies a new ResetPwdFragment as the single fragment of this SingleFragmentActivity subclass.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.ResetPwdFragment;

/*********************
 * <p>
 * 重置密码Activity
 *********************/

public class ResetPwdActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        return new ResetPwdFragment();
    }
}
