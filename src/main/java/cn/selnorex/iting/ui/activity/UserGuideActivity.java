/*
 * Runs the first-launch guide as a swipeable ViewPager of pages, with a row of dots under it
 * marking the current page. Setup clears the guide preference, attaches the adapter and registers
 * this activity as the page listener, then highlights the first dot. Each page selection rebuilds
 * the dots and asks the selected UserGuideFragment to refresh its video UI. Pages move forward or
 * back by calling changeToNextGuide or changeToPrevtGuide with their own index. Moving past the
 * last page opens MainActivity, closes the other activities and finishes this one.
 */
package cn.selnorex.iting.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.UserGuideAdapter;
import cn.selnorex.iting.base.AppBaseActivity;
import cn.selnorex.iting.data.Configs;
import cn.selnorex.iting.ui.fragment.UserGuideFragment;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.PixeUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 功能说明：App第一次启动显示的新手引导界面
 */

@ContentView(R.layout.activity_user_guide)
public class UserGuideActivity extends AppBaseActivity implements ViewPager.OnPageChangeListener{

    @ViewInject(R.id.pager_content)
    private ViewPager mPagerContent;

    @ViewInject(R.id.ll_dot)
    private LinearLayout mLlDot;

    private UserGuideAdapter mGuideAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields, so it must run before init(), which uses mPagerContent and
        // mLlDot.
        x.view().inject(this);
        init();
    }

    /**初始化界面及组件*/
    private void init(){
        // Cleared at the start rather than on completion, so leaving the guide early also keeps it
        // from showing next launch.
        SharedPreferenceService.setNeedUserGuide(false);   //以保存再启动的时候不显示用户界面
        // Keeps up to two pages on each side of the current one alive, so nearby guide fragments
        // are not rebuilt on every swipe.
        mPagerContent.setOffscreenPageLimit(2);
        mGuideAdapter = new UserGuideAdapter(getSupportFragmentManager());
        mPagerContent.setAdapter(mGuideAdapter);
        mPagerContent.addOnPageChangeListener(this);
        // The first page gets no onPageSelected callback, so its dot is highlighted here by hand.
        updateSelectDot(0);
    }

    /**设置提示按钮小圆点的背景颜色(为未选中状态)*/
    private void resetImgDots() {
        // Rebuilds every dot from scratch, one per USER_GUIDE_INFOS entry: 8dp squares with 4dp on
        // each side, so dot centres sit 16dp apart.
        mLlDot.removeAllViews();
        for (int i = 0; i < Configs.USER_GUIDE_INFOS.length; i++) {
            ImageView imgDot = new ImageView(this);
            imgDot.setImageResource(R.mipmap.icon_guide_default);
            imgDot.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PixeUtils.dip2px(this,8),PixeUtils.dip2px(this,8));
            layoutParams.leftMargin = PixeUtils.dip2px(this, 4);
            layoutParams.rightMargin = PixeUtils.dip2px(this, 4);
            mLlDot.addView(imgDot, layoutParams);
        }
    }

    /**更新选中提示User guide界面的位置*/
    private void updateSelectDot(int slectPos){
        resetImgDots();
        // slectPos must be a valid dot index; outside 0..length-1, getChildAt returns null and the
        // next line throws.
        ImageView imgDot = (ImageView) mLlDot.getChildAt(slectPos);
        imgDot.setImageResource(R.mipmap.icon_guide_select);
    }

    /**切换到下一个引导信息显示*/
    public void changeToNextGuide(int currentIndex){
        // With three guide entries, index 2 is the last, so the guide ends here; index 0 scrolls
        // smoothly to page 1.
        if(currentIndex == (Configs.USER_GUIDE_INFOS.length-1)){
            gotoNextActivity();
            finish();
        }else
            mPagerContent.setCurrentItem(currentIndex + 1, true);
    }

    /**切换到前一个引导信息显示*/
    public void changeToPrevtGuide(int currentIndex){
        // No lower bound is checked here; ViewPager clamps a negative item to page 0.
        mPagerContent.setCurrentItem(currentIndex - 1, true);
    }

    /**跳转到下一个界面*/
    private void gotoNextActivity(){
        ActivityUtils.startActivity(this, MainActivity.class);
        // Runs after MainActivity is started, leaving it as the only activity besides this one,
        // which the caller then finishes.
        ActivityUtils.finishOtherActivities(MainActivity.class);
    }

    @Override
    protected void onDestroy() {
        mPagerContent.removeOnPageChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateSelectDot(position);
        // The adapter may return null for this position, so the refresh is skipped in that case.
        UserGuideFragment guideFragment = (UserGuideFragment) mGuideAdapter.getSlectFragment(position);
        if(guideFragment != null)
            guideFragment.refreshVideoUI();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
