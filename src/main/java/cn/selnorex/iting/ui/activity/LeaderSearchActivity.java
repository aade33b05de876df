/*
 * Supplies a new LeaderSearchFragment each time the SingleFragmentActivity base calls
 * createFragment, and adds nothing else to the base activity.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.LeaderSearchFragment;

/**
 *<ul>
 *<li>Description: 搜索领跑数据页面</li>
 *</ul>
 */
public class LeaderSearchActivity extends SingleFragmentActivity
{

    @Override
    public AppBaseFragment createFragment()
    {
        return new LeaderSearchFragment();
    }
}
