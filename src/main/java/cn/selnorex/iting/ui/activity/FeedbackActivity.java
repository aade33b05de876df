/*
 * Supplies a new FeedbackFragment each time the SingleFragmentActivity base calls createFragment,
 * and adds nothing else to the base activity.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.FeedbackFragment;

/**
 *<ul>
 *<li>Description: 意见反馈</li>
 *</ul>
 */
public class FeedbackActivity extends SingleFragmentActivity
{

    @Override
    public AppBaseFragment createFragment()
    {
        return new FeedbackFragment();
    }
}
