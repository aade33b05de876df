/*
 * Base activity that restarts the whole app through AppUtils whenever it is rebuilt from saved
 * state, and forwards new intents and window focus changes to each attached AppBaseFragment so
 * fragments can react without overriding activity methods.
 */
package cn.selnorex.iting.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.List;

import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.presenter.util.LogUtil;

public abstract class AppBaseActivity extends AppCompatActivity {
    final String TAG = "AppBaseActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any non-null bundle means the activity is being recreated from saved state, and that
        // triggers an app restart instead of a restore.
        if (savedInstanceState != null) {
            LogUtil.i(TAG, "出现异常，准备重启应用");
            AppUtils.restartApp();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new intent rather than the one that
        // first launched the activity.
        setIntent(intent);
        LogUtil.i(TAG, "onNewIntent");
        // Only fragments in the top-level support FragmentManager are visited, so child fragments
        // nested inside them are not notified.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof AppBaseFragment) {
                ((AppBaseFragment) fragment).onNewIntent(intent);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof AppBaseFragment) {
                ((AppBaseFragment) fragment).onWindowFocusChanged(hasFocus);
            }
        }
    }
}
