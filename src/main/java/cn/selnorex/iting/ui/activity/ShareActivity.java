/*
 * Supplies a new ShareFragment as the single fragment of this SingleFragmentActivity subclass.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.ShareFragment;

/************************************
 * <p>
 * 分享Activity
 ************************************/

public class ShareActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        return new ShareFragment();
    }
}
