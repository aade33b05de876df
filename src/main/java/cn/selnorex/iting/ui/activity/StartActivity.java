/*
 * Launch screen that hosts a StartFragment in a fullscreen window.
 */
package cn.selnorex.iting.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.StartFragment;

/************************************
 * <p>
 * 启动页Activity
 ************************************/

public class StartActivity extends SingleFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate, so the window is already fullscreen
        // when the base class runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
    }

    @Override
    public AppBaseFragment createFragment() {
        return new StartFragment();
    }
}
