/*
 * Supplies a new LeaderUserDetailFragment through createFragment and overrides onNewIntent only to
 * pass the call through.
 */
package cn.selnorex.iting.ui.activity;

import android.content.Intent;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.LeaderUserDetailFragment;

/**
 *<ul>
 *<li>Description: 领跑用户详情页面</li>
 *</ul>
 */
public class LeaderUserDetailActivity extends SingleFragmentActivity
{

    @Override
    public AppBaseFragment createFragment()
    {
        return new LeaderUserDetailFragment();
    }

    @Override
    protected void onNewIntent(Intent newIntent)
    {
        // Only forwards to the base class; nothing here replaces the stored intent or refreshes
        // the fragment.
        super.onNewIntent(newIntent);
    }
}
