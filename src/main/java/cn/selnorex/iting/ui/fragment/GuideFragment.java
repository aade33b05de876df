/*
 * One page of the first-launch guide. It shows the GuideInfo set through setGuideInfo and, on the
 * next button, hands this page's position to GuideActivity. setGuideInfo has to be called before
 * the view is built; otherwise initView leaves the layout as inflated.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.GuideInfo;
import cn.selnorex.iting.data.Configs;
import cn.selnorex.iting.ui.activity.GuideActivity;

import org.xutils.view.annotation.ViewInject;

/**
 * 首次启动引导的一页；“下一步”交给 GuideActivity 翻页，最后一页由它清除首次启动标记并跳转
 */
public class GuideFragment extends AppBaseFragment {

    @ViewInject(R.id.iv_guide)
    private ImageView mIvGuide;

    @ViewInject(R.id.tv_guide_title)
    private TextView mTvGuideTitle;

    @ViewInject(R.id.tv_guide_des)
    private TextView mTvGuideDes;

    @ViewInject(R.id.btn_next)
    private Button mBtnNext;

    private GuideInfo mGuideInfo;

    public void setGuideInfo(GuideInfo guideInfo) {
        mGuideInfo = guideInfo;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_guide;
    }

    @Override
    public void initView() {
        if (mGuideInfo == null) {
            return;
        }
        mIvGuide.setImageResource(mGuideInfo.getResId());
        mTvGuideTitle.setText(mGuideInfo.getTitleRes());
        // A description id of 0 means there is no description, and the text view is removed from
        // the layout.
        if (mGuideInfo.getDesRes() != 0) {
            mTvGuideDes.setText(mGuideInfo.getDesRes());
        } else {
            mTvGuideDes.setVisibility(View.GONE);
        }
    }

    @Override
    public void initEvent() {
        setOnclickListener(mBtnNext);
    }

    @Override
    public void clickView(View v) {
        if (v.getId() == R.id.btn_next) {
            Activity activity = getActivity();
            // Acts only when hosted by GuideActivity. The position is found by equality in
            // Configs.ALL_GUIDE_INFOS, so a GuideInfo that is not in that array gives -1.
            if (activity instanceof GuideActivity) {
                ((GuideActivity) activity).changeToNextGuide(Arrays.asList(Configs.ALL_GUIDE_INFOS).indexOf(mGuideInfo));
            }
        }
    }
}
