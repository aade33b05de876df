/*
 * Supplies a new L42aCityTimeZoneFragment to the SingleFragmentActivity base through its
 * createFragment hook, and adds no other behaviour of its own.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.L42aCityTimeZoneFragment;

/**
 *<ul>
 *<li>Description: L42a 城市时区显示页面</li>
 *</ul>
 */
public class L42aCityTimeZoneActivity extends SingleFragmentActivity
{
    @Override
    public AppBaseFragment createFragment()
    {
        return new L42aCityTimeZoneFragment();
    }
}
