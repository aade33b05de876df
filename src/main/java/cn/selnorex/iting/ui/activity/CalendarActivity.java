/*
 * Supplies a new CalendarFragment each time the SingleFragmentActivity base calls createFragment,
 * and adds nothing else to the base activity.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.CalendarFragment;

/**
 *<ul>
 *<li>Description: 历史数据页面</li>
 *</ul>
 */
public class CalendarActivity extends SingleFragmentActivity
{


    @Override
    public AppBaseFragment createFragment()
    {
        return new CalendarFragment();
    }

}
