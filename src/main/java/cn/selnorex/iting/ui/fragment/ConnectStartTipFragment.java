/*
 * Shows the static start-tip layout; clickView is empty, so this fragment reacts to no click of
 * its own.
 */
package cn.selnorex.iting.ui.fragment;

import android.view.View;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;

public class ConnectStartTipFragment extends AppBaseFragment {


    @Override
    public int getLayoutRes() {
        return R.layout.fragment_connect_start_tip;
    }

    @Override
    public void clickView(View v) {
    }


}
