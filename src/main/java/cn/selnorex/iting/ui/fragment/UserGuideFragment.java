/*
 * One page of the tutorial, showing either a video or an image from the GuideInfo set through
 * setGuideInfo. initView decides which to show by the resource type. The host UserGuideActivity
 * calls refreshVideoUI when the page comes into view, and onPause stops playback. The previous and
 * next controls pass this page's position in Configs.USER_GUIDE_INFOS back to the host.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.GuideInfo;
import cn.selnorex.iting.data.Configs;
import cn.selnorex.iting.ui.activity.UserGuideActivity;
import cn.selnorex.iting.view.GuideVideoView;

import org.xutils.view.annotation.ViewInject;

/**
 * 教程的一页（视频或图片）：视频在翻到本页时从头播放；上一页/下一页交给 UserGuideActivity，最后一页后进入主页
 */
public class UserGuideFragment extends AppBaseFragment {

    @ViewInject(R.id.vv_guide)
    private GuideVideoView mVvGuide;

    @ViewInject(R.id.iv_guide)
    private ImageView mIvGuide;

    @ViewInject(R.id.tv_guide_title)
    private TextView mTvGuideTitle;

    @ViewInject(R.id.tv_guide_des)
    private TextView mTvGuideDes;

    @ViewInject(R.id.iv_prev)
    private ImageView mIvPrev;

    @ViewInject(R.id.btn_next)
    private Button mBtnNext;

    private GuideInfo mGuideInfo;
    /**
     * True when the page's resource is a raw video; it is set in initView and checked before every
     * playback call.
     */
    private boolean mIsVideo;

    public void setGuideInfo(GuideInfo guideInfo) {
        mGuideInfo = guideInfo;
    }

    /**
     * Position found by equality in USER_GUIDE_INFOS; it is -1 when the info is not in that array,
     * which also hides the previous button.
     */
    private int getGuideIndex() {
        return Arrays.asList(Configs.USER_GUIDE_INFOS).indexOf(mGuideInfo);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_user_guide;
    }

    @Override
    public void initView() {
        if (mGuideInfo == null) {
            return;
        }
        mTvGuideTitle.setText(mGuideInfo.getTitleRes());
        if (mGuideInfo.getDesRes() != 0) {
            mTvGuideDes.setText(mGuideInfo.getDesRes());
        } else {
            mTvGuideDes.setVisibility(View.GONE);
        }
        // INVISIBLE rather than GONE keeps the previous button's space on the first page.
        mIvPrev.setVisibility(getGuideIndex() > 0 ? View.VISIBLE : View.INVISIBLE);
        // A resource from the raw folder is treated as a video and played through an
        // android.resource URI built from the package name and the resource id; anything else is
        // shown as an image.
        mIsVideo = "raw".equals(getResources().getResourceTypeName(mGuideInfo.getResId()));
        if (mIsVideo) {
            mIvGuide.setVisibility(View.GONE);
            mVvGuide.setVideoURI(Uri.parse("android.resource://" + mVvGuide.getContext().getPackageName() + "/" + mGuideInfo.getResId()));
        } else {
            mVvGuide.setVisibility(View.GONE);
            mIvGuide.setImageResource(mGuideInfo.getResId());
        }
    }

    @Override
    public void initEvent() {
        setOnclickListener(mIvPrev, mBtnNext);
    }

    /**
     * 翻到本页时从头播放本页视频
     */
    public void refreshVideoUI() {
        // Returns early when the video view is not set yet or when the page shows an image.
        if (mVvGuide == null || !mIsVideo) {
            return;
        }
        // Seeks to 0 first, so each visit replays from the start instead of resuming.
        mVvGuide.seekTo(0);
        mVvGuide.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVvGuide != null && mIsVideo) {
            mVvGuide.pause();
        }
    }

    @Override
    public void clickView(View v) {
        Activity activity = getActivity();
        if (!(activity instanceof UserGuideActivity)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_prev:
                ((UserGuideActivity) activity).changeToPrevtGuide(getGuideIndex());
                break;
            case R.id.btn_next:
                ((UserGuideActivity) activity).changeToNextGuide(getGuideIndex());
                break;
        }
    }
}
