/*
 * Shows the phone-finder alert as a dialog-styled window three quarters of the screen width, which
 * can't be dismissed with the back key. Its only button asks GlobalNewService to stop finding the
 * phone and closes the activity.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.service.GlobalNewService;
import cn.selnorex.iting.utils.DeviceUtils;

import org.xutils.view.annotation.ViewInject;

public class PhoneFindFragment extends AppBaseFragment {

    @ViewInject(R.id.tv_ok)
    private TextView mTvOK;

    @Override
    protected void onBackPressed() {
        return;//屏蔽返回键
    }

    @Override
    public void initView() {

        Activity activity = getActivity();
        if (null == activity) {
            return;
        }
        Window window = activity.getWindow();
        if(null != window) {
            //宽度占手机宽度的3/4
            window.setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.dialog_bg_common_tip));
            // E.g. a 1080-pixel-wide screen gives an 810-pixel window; the integer math multiplies
            // before dividing, so no precision is lost to an early 3/4 of 0.
            window.setLayout(DeviceUtils.getScreenWidth() * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);

        }
    }

    @Override
    public void initEvent() {
        setOnclickListener(mTvOK);
    }

    @Override
    public void clickView(View v) {
        int id = v.getId();
        if (id == R.id.tv_ok) {
            Activity activity = getActivity();
            if (null == activity) {
                return;
            }
            // 通知service关闭找手机
            Intent intent = new Intent(activity, GlobalNewService.class);
            // The service receives this extra flag as a request to stop, sent before the activity
            // closes.
            intent.putExtra("is_close_find_phone", true);

            activity.startService(intent);

            finishActivity();
        }
    }

    @Override
    public Drawable getBackgroundDrawable() {
        // Transparent so the rounded dialog background set on the window in initView shows
        // through.
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_phone_find;
    }
}
