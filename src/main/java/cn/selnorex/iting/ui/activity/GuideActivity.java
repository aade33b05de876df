/*
 * Runs a full-screen paged walkthrough: a ViewPager fed by GuideAdapter above a row of dot
 * indicators, one per entry in Configs.ALL_GUIDE_INFOS. Each page selection rebuilds the dots and
 * marks the current one. changeToNextGuide moves forward one page, or on the last index records
 * that first use is over and routes to login, main or watch-type setup by auto-login and binding
 * state.
 */
package cn.selnorex.iting.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.GuideAdapter;
import cn.selnorex.iting.base.AppBaseActivity;
import cn.selnorex.iting.data.Configs;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.PixeUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *<ul>
 *<li>Description: app 首次启动引导界面</li>
 *</ul>
 */
@ContentView(R.layout.activity_guide)
public class GuideActivity extends AppBaseActivity implements ViewPager.OnPageChangeListener
{
    final String TAG = "GuideActivity";

    @ViewInject(R.id.pager_content)
    private ViewPager mPagerContent;

    @ViewInject(R.id.ll_dot)
    private LinearLayout mLlDot;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        LogUtil.i(TAG, "onCreate");
        // Set before super.onCreate, so the window has the flag before the base class's creation
        // work runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // init uses mPagerContent and mLlDot, so it must run after this injection fills the
        // @ViewInject fields.
        x.view().inject(this);
        init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    private void init()
    {
        mPagerContent.setAdapter(new GuideAdapter(getSupportFragmentManager()));
        mPagerContent.addOnPageChangeListener(this);
        // Marks the first dot at startup; later page changes reach the dots through
        // onPageSelected.
        updateSelectDot(0);
    }

    private void resetImgDots()
    {
        mLlDot.removeAllViews();

        // updateSelectDot indexes these dots by page position, so this count has to cover every
        // page position.
        int length = Configs.ALL_GUIDE_INFOS.length;
        for (int i = 0; i < length; i++)
        {
            ImageView imgDot = new ImageView(this);
            imgDot.setImageResource(R.mipmap.icon_guide_default);
            imgDot.setScaleType(ImageView.ScaleType.FIT_XY);
            // Each dot is 8dp square with 4dp left and right margins, so neighbouring dots sit 8dp
            // apart.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PixeUtils.dip2px(this, 8), PixeUtils.dip2px(this, 8));
            layoutParams.leftMargin = PixeUtils.dip2px(this, 4);
            layoutParams.rightMargin = PixeUtils.dip2px(this, 4);
            mLlDot.addView(imgDot, layoutParams);
        }
    }

    private void updateSelectDot(int curPosition)
    {
        resetImgDots();
        // curPosition must be below the dot count; otherwise getChildAt gives null.
        ImageView imgDot = (ImageView) mLlDot.getChildAt(curPosition);
        imgDot.setImageResource(R.mipmap.icon_guide_select);
    }

    public void changeToNextGuide(int curIndex)
    {
        // The last index is length - 1: with 3 guide entries, index 2 ends the guide while indices
        // 0 and 1 each advance one page.
        if (curIndex == Configs.ALL_GUIDE_INFOS.length - 1)
        {
            //标记为已不是首次启动
            SharedPreferenceService.setFirstUseApp(false);
            gotoNextActivity();
            finish();
        } else
        {
            mPagerContent.setCurrentItem(curIndex + 1, true);
        }
    }

    /**
     * 切换到下一个页面
     */
    private void gotoNextActivity()
    {
        if (!SharedPreferenceService.isAutoLogin())
            ActivityUtils.startActivity(this, LoginActivity.class);
        else
        {
            if (AppUtils.hasBindDevice())
                ActivityUtils.startActivity(this, MainActivity.class);
            else
                ActivityUtils.startActivity(this, ConnectWatchTypeActivity.class);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Detaches the listener so the pager holds no reference to this activity after destroy.
        mPagerContent.removeOnPageChangeListener(this);
        LogUtil.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public void onPageSelected(int position)
    {
        // Fires for swipes and for changeToNextGuide's setCurrentItem alike, so the dots stay in
        // step either way.
        updateSelectDot(position);
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {

    }
}
