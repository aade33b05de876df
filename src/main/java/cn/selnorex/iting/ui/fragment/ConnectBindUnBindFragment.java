/*
 * Shows the bind/unbind connection layout; clicks do nothing, so the fragment only displays that
 * screen.
 */
package cn.selnorex.iting.ui.fragment;

import android.view.View;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;

public class ConnectBindUnBindFragment extends AppBaseFragment {
    @Override
    public int getLayoutRes() {
        return R.layout.fragment_connect_bind_unbind;
    }

    @Override
    public void clickView(View view) {

    }
}
