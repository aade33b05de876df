/*
 * Displays the x11 watch face layout with no data loading, and ignores every click.
 */
package cn.selnorex.iting.ui.fragment;

import android.view.View;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;

public class X11WatchFaceFragment extends AppBaseFragment {

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_x11_watchface;
    }

    @Override
    public void clickView(View v) {
    }
}
