/*
 * Supplies a new SettingsRemindersP03Fragment as this SingleFragmentActivity's only fragment, with
 * no other logic.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.SettingsRemindersP03Fragment;

public class SettingsRemindersP03Activity extends SingleFragmentActivity {
    @Override
    public AppBaseFragment createFragment() {
        return new SettingsRemindersP03Fragment();
    }
}
