/*
 * Shows the static wristband-pairing layout; clickView is empty, so this fragment reacts to no
 * click of its own.
 */
package cn.selnorex.iting.ui.fragment;

import android.view.View;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;

public class ConnectWristBandPairFragment extends AppBaseFragment {


    @Override
    public int getLayoutRes() {
        return R.layout.fragment_connect_wrist_band_pair;
    }

    @Override
    public void clickView(View v) {
    }


}
