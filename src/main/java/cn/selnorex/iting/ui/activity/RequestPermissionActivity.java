/*
 * Supplies a new RequestPermissionFragment as the single fragment and overrides the permission
 * rationale query.
 */
package cn.selnorex.iting.ui.activity;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.RequestPermissionFragment;

/************************************
 * <p>
 *  6.0及以上Android系统申请敏感权限(运行时权限)
 ************************************/

public class RequestPermissionActivity extends SingleFragmentActivity {

    @Override
    public AppBaseFragment createFragment() {
        return new RequestPermissionFragment();
    }

    /**
     * Answers false for every permission, so any caller asking this activity is told no rationale
     * is needed.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        return false;
    }
}
