/*
 * Shows a workout track image and lets the user send it to one of six sharing targets. initData
 * reads the image URI, file path and pixel size from the hosting activity's intent and rejects a
 * zero size. initView relies on those fields: it loads the file into the map view and sizes the
 * view to the image's aspect ratio. Each share icon first checks that its target package is
 * installed, then passes a share type to shareToApp, which launches the built intent only if the
 * system can resolve it.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.PixeUtils;
import cn.selnorex.iting.utils.ViewUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

import org.xutils.view.annotation.ViewInject;

public class WorkoutShareFragment extends AppBaseFragment {

    @ViewInject(R.id.iv_map)
    private SimpleDraweeView mIvMap;

    @ViewInject(R.id.iv_wechat_share)
    private ImageView mIvWechatShare;

    @ViewInject(R.id.iv_moments_share)
    private ImageView mIvMomentsShare;

    @ViewInject(R.id.iv_qq_share)
    private ImageView mIvQQShare;

    @ViewInject(R.id.iv_qzone_share)
    private ImageView mIvQzoneShare;

    @ViewInject(R.id.iv_facebook_share)
    private ImageView mIvFacebookShare;

    @ViewInject(R.id.iv_twitter_share)
    private ImageView mIvTwitterShare;

    /**
     * Content URI given to the share intent; the file path below is used only to display the
     * image.
     */
    private Uri mImgUri;

    private String mImgPath;

    private int mImgWidth;

    private int mImgHeight;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_workout_share;
    }

    @Override
    public void initData() {
        Activity activity = getActivity();
        if (activity == null) return;
        Intent intent = activity.getIntent();
        mImgUri = intent.getParcelableExtra("exercise_track_image_uri");
        mImgPath = intent.getStringExtra("exercise_track_image_path");
        mImgWidth = intent.getIntExtra("exercise_track_image_width", 0);
        mImgHeight = intent.getIntExtra("exercise_track_image_height", 0);
        // A missing extra defaults to 0, so a missing size ends here instead of as a division by
        // zero in initView.
        if (mImgWidth == 0 || mImgHeight == 0) {
            throw new RuntimeException("image width or height can not be zero");
        }
    }

    @Override
    public void initView() {
        setTitle(R.string.share);
        showBackIcon();
        mIvMap.setImageURI(Uri.fromFile(new File(mImgPath)));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mIvMap.getLayoutParams();
        // Height is the image height minus 100dp, and width keeps the aspect ratio: for a
        // 1080x1920 image where 100dp is 300px, height is 1620 and width is 1620*1080/1920 = 911
        // after integer division.
        params.height = mImgHeight - PixeUtils.dip2px(getActivity(), 100.0F);
        params.width = params.height * mImgWidth / mImgHeight;
        mIvMap.setLayoutParams(params);
    }

    @Override
    public void initEvent() {
        setOnclickListener(mIvFacebookShare, mIvTwitterShare, mIvWechatShare,
                mIvMomentsShare, mIvQQShare, mIvQzoneShare);
    }

    @Override
    public void clickView(View v) {
        // share types: 0 WeChat, 1 QQ, 2 Qzone, 3 Facebook, 4 Twitter, 5 WeChat moments
        switch (v.getId()) {
            case R.id.iv_camera:
                showAlbumCameraSelectDialog();
                break;
            case R.id.iv_facebook_share:
                if (AppUtils.checkIsInstalled(getActivity(), "com.facebook.katana", true)) {
                    shareToApp(3);
                }
                break;

            case R.id.iv_twitter_share:
                if (AppUtils.checkIsInstalled(getActivity(), "com.twitter.android", true)) {
                    shareToApp(4);
                }
                break;

            case R.id.iv_wechat_share:
                if (AppUtils.checkIsInstalled(getActivity(), "com.tencent.mm", true)) {
                    shareToApp(0);
                }
                break;

            case R.id.iv_moments_share:
                // Moments uses the same installed package as the WeChat case but sends share type
                // 5.
                if (AppUtils.checkIsInstalled(getActivity(), "com.tencent.mm", true)) {
                    shareToApp(5);
                }
                break;

            case R.id.iv_qq_share:
                if (AppUtils.checkIsInstalled(getActivity(), "com.tencent.mobileqq", true)) {
                    shareToApp(1);
                }
                break;

            case R.id.iv_qzone_share:
                if (AppUtils.checkIsInstalled(getActivity(), "com.qzone", true)) {
                    shareToApp(2);
                }
                break;
            default:
                break;

        }
    }

    private void shareToApp(int type) {
        Activity activity = getActivity();
        if (activity == null) return;
        Intent whichIntent = AppUtils.getShareIntent(activity, mImgUri, type);
        // Shows a failure toast both when no intent is built for the type and when no installed
        // activity can handle it, so an unresolvable intent is never started.
        if (whichIntent != null && activity.getPackageManager().resolveActivity(whichIntent, 0) != null) {
            ActivityUtils.startActivity(this, whichIntent);
        } else {
            ViewUtils.showToastFailed();
        }
    }

}
