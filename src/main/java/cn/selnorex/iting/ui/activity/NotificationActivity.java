/*
 * Supplies a new NotificationFragment as the single fragment of this SingleFragmentActivity
 * subclass, and adds no further behaviour.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.NotificationFragment;

/************************************
 * <p>
 * 消息提醒Activity
 ************************************/

public class NotificationActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        return new NotificationFragment();
    }

}
