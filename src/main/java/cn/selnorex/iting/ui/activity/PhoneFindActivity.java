/*
 * Supplies a new PhoneFindFragment as the single fragment of this SingleFragmentActivity subclass.
 */
package cn.selnorex.iting.ui.activity;

import android.os.Bundle;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.PhoneFindFragment;

/************************************
 * <p>
 * 寻找手机Activity
 ************************************/

public class PhoneFindActivity extends SingleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only delegates to the base class, so creation behaves exactly as in
        // SingleFragmentActivity.
        super.onCreate(savedInstanceState);
    }

    @Override
    public AppBaseFragment createFragment() {
        return new PhoneFindFragment();
    }

}
