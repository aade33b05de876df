/*
 * Hosts a CameraTimeFragment and keeps the screen on while this activity lives, adding the
 * keep-screen-on window flag at creation and clearing it on destroy.
 */
package cn.selnorex.iting.ui.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.CameraTimeFragment;

/**
 *<ul>
 *<li>Description: 控制拍照页面</li>
 *</ul>
 */
public class CameraTimeActivity extends SingleFragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Added before super.onCreate, so the window already carries the flag when the base
        // class's creation work runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    public AppBaseFragment createFragment()
    {
        return new CameraTimeFragment();
    }

    @Override
    protected void onDestroy()
    {
        Window window = getWindow();
        // The flag is cleared only when a window is returned.
        if (window != null)
        {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        super.onDestroy();
    }
}
