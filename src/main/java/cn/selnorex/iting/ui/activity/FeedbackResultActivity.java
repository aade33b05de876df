/*
 * Supplies a new FeedbackResultFragment each time the SingleFragmentActivity base calls
 * createFragment, and adds nothing else to the base activity.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.FeedbackResultFragment;

/**
 *<ul>
 *<li>Description: 反馈结果页面</li>
 *</ul>
 */
public class FeedbackResultActivity extends SingleFragmentActivity
{

    @Override
    public AppBaseFragment createFragment()
    {
        return new FeedbackResultFragment();
    }
}
