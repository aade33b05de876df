/*
 * Shows the outcome of a firmware update, read from the boolean OTA_RESULT extra of the hosting
 * activity's intent; a missing extra counts as a failure. initData stores the flag and, after a
 * 300 ms delay on the base handler, fills in an animation, a message and a button label for
 * success or failure. The same flag drives the button: success opens MainActivity, failure returns
 * to OTAReadyActivity for another attempt, and either way this screen finishes.
 */
package cn.selnorex.iting.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.ui.activity.MainActivity;
import cn.selnorex.iting.ui.activity.OTAReadyActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.BluetoothUtils;
import cn.selnorex.iting.utils.ToolUtils;

import java.io.IOException;

import org.xutils.view.annotation.ViewInject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class OTAResultFragment extends AppBaseFragment {
    @ViewInject(R.id.iv_title_left)
    private ImageView mIvTitleLeft;
    @ViewInject(R.id.giv_ota_result)
    private GifImageView mGivOtaResult;
    @ViewInject(R.id.btn_ota_result)
    private Button mBtnOtaResult;
    @ViewInject(R.id.tv_ota_result)
    private TextView mTvOtaResult;

    /**
     * Set synchronously in initData, so the button acts on the right outcome even before the
     * delayed view update has run.
     */
    private boolean mIsResultSuccess;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContentView.setBackground(getBackgroundDrawable());
        return mContentView;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        return ContextCompat.getDrawable(getActivity(), R.color.fragment_bg);
    }

    @Override
    public int getStatusBarColor() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return Color.BLACK;
        }
        return ContextCompat.getColor(activity, R.color.fragment_bg);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_ota_result;
    }

    @Override
    public void initView() {
        showBackIcon();
    }

    @Override
    public void initData() {
        super.initData();
        mIsResultSuccess = getActivity().getIntent().getBooleanExtra("OTA_RESULT", false);
        // Delays the view update by 300 ms; an IOException from loading the GIF resource is only
        // logged, leaving the views as inflated.
        mAppBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    updateViewFromResult(mIsResultSuccess);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, 300L);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // Registers both the title back icon and the result button, though clickView here acts
        // only on the button.
        setOnclickListener(mIvTitleLeft, mBtnOtaResult);
    }

    @Override
    public void clickView(View view) {
        switch (view.getId()) {
            case R.id.btn_ota_result:
                if (mIsResultSuccess) {
                    ActivityUtils.startActivity(getContext(), MainActivity.class);
                    finishActivity();
                } else {
                    // A retry is offered only when the Bluetooth checks pass; otherwise nothing
                    // happens and the user stays on this screen.
                    if (BluetoothUtils.checkAllBluetoothState(getActivity())) {
                        ActivityUtils.startActivity(getContext(), OTAReadyActivity.class);
                        finishActivity();
                    }
                }
                break;
        }
    }

    /**
     * 根据升级结果设置View的内容
     */
    private void updateViewFromResult(boolean result) throws IOException {
        if (result) {
            GifDrawable gifDrawable = new GifDrawable(getResources(), R.mipmap.upgrade_success);
            // A loop count of 1 plays the success animation once instead of repeating it.
            gifDrawable.setLoopCount(1);
            mGivOtaResult.setImageDrawable(gifDrawable);
            mTvOtaResult.setText(R.string.upgrade_succeeded);
            mBtnOtaResult.setText(R.string.done);
            //重新检查设备是否需要更新
            ToolUtils.INSTANCE.checkDeviceIsNeedUpdate();
        } else {
            // The failure branch mirrors the success branch with the failed animation and a
            // try-again label, and it does not re-check whether the device needs an update.
            GifDrawable gifDrawable = new GifDrawable(getResources(), R.mipmap.upgrade_failed);
            gifDrawable.setLoopCount(1);
            mGivOtaResult.setImageDrawable(gifDrawable);
            mTvOtaResult.setText(R.string.upgrade_failed);
            mBtnOtaResult.setText(R.string.try_again);
        }
    }
}
