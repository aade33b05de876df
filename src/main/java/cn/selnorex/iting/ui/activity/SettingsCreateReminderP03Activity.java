/*
 * Supplies a new SettingsCreateReminderP03AFragment as this SingleFragmentActivity's only
 * fragment, with no other logic.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.SettingsCreateReminderP03AFragment;

public class SettingsCreateReminderP03Activity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        return new SettingsCreateReminderP03AFragment();
    }
}
