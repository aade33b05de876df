/*
 * Shows the background-run permission layout as a fragment; clickView is empty, so clicks do
 * nothing here.
 */
package cn.selnorex.iting.ui.fragment;

import android.view.View;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;

public class BackgroundRunPermissionFragment extends AppBaseFragment {

    @Override
    public int getLayoutRes(){
        return R.layout.fragment_background_run_permission;
    }

    @Override
    public void clickView(View v) {

    }
}
