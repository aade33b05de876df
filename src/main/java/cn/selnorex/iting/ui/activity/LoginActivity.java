/*
 * Login screen that hosts a LoginFragment and passes activity results on to the third-party login
 * and share libraries. On destroy, it releases the UMShareAPI instance.
 */
package cn.selnorex.iting.ui.activity;

import android.content.Intent;

import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.base.SingleFragmentActivity;
import cn.selnorex.iting.ui.fragment.LoginFragment;
import cn.selnorex.thirdpartyloginshare.ThirdPartLoginShareManager;

import com.umeng.socialize.UMShareAPI;

public class LoginActivity extends SingleFragmentActivity {

    final String TAG = "LoginActivity";

    @Override
    public AppBaseFragment createFragment() {
        return new LoginFragment();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only login type 3 routes the result to ThirdPartLoginShareManager; any other type skips
        // that call.
        if (ThirdPartLoginShareManager.INSTANCE.getLoginType() == 3) {
            ThirdPartLoginShareManager.INSTANCE.onActivityResult(requestCode, resultCode, data);
        }

        // This call sits outside the type check, so UMShareAPI receives every result, whatever the
        // login type.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Release runs before super.onDestroy, while the activity is still usable as the context
        // for UMShareAPI.get.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }
}
