/*
 * Shows the open-Bluetooth connection layout; clicks do nothing, so the fragment only displays
 * that screen.
 */
package cn.selnorex.iting.ui.fragment;

import android.view.View;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;

public class ConnectOpenBluetoothFragment extends AppBaseFragment {
    @Override
    public int getLayoutRes() {
        return R.layout.fragment_connect_open_bluetooth;
    }

    @Override
    public void clickView(View v) {

    }
}
