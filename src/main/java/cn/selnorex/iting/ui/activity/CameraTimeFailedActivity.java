/*
 * Supplies a new CameraTimeFailedFragment each time the SingleFragmentActivity base calls
 * createFragment, and adds nothing else to the base activity.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.CameraTimeFailedFragment;

/**
 *<ul>
 *<li>Description: 拍照失败页面</li>
 *</ul>
 */
public class CameraTimeFailedActivity extends SingleFragmentActivity
{
    @Override
    public AppBaseFragment createFragment()
    {
        return new CameraTimeFailedFragment();
    }

}
