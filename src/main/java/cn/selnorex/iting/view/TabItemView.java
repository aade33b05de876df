/*
 * One bottom-bar tab built in code: a column holding an icon with a red dot over its top-end
 * corner, and a small caption beneath. Nothing is shown until setImgText sets both the icon and
 * the caption. setBottomImg swaps only the icon. setDesTextColor takes a colour resource id. The
 * dot stays hidden until setIsShowNewVerTip(true) is called.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.selnorex.iting.utils.PixeUtils;

/**
 * 主页底部的一个选项卡：图标、标题与新版本提示点
 */
public class TabItemView extends LinearLayout {

    private final ImageView mIvImg;
    private final TextView mTvDes;
    private final View mNewVerTip;

    public TabItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = PixeUtils.dip2px(context, 6);
        setPadding(0, padding, 0, padding);

        // A FrameLayout lets the dot overlap the icon instead of taking space beside it.
        FrameLayout imgContainer = new FrameLayout(context);
        mIvImg = new ImageView(context);
        imgContainer.addView(mIvImg);
        int dot = PixeUtils.dip2px(context, 8);
        mNewVerTip = new View(context);
        GradientDrawable dotDrawable = new GradientDrawable();
        dotDrawable.setShape(GradientDrawable.OVAL);
        dotDrawable.setColor(Color.RED);
        mNewVerTip.setBackground(dotDrawable);
        mNewVerTip.setVisibility(GONE);
        // The 8dp dot is pinned to the top-end corner; END follows the layout direction.
        imgContainer.addView(mNewVerTip, new FrameLayout.LayoutParams(dot, dot, Gravity.TOP | Gravity.END));
        addView(imgContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mTvDes = new TextView(context);
        // The caption is 11sp.
        mTvDes.setTextSize(11);
        addView(mTvDes, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImgText(int imgRes, int titleRes) {
        mIvImg.setImageResource(imgRes);
        mTvDes.setText(titleRes);
    }

    public void setBottomImg(int imgRes) {
        mIvImg.setImageResource(imgRes);
    }

    /**
     * @param colorRes 颜色资源 id
     */
    public void setDesTextColor(int colorRes) {
        // The argument is resolved through ContextCompat.getColor, so it must be a resource id,
        // not a colour value.
        mTvDes.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setIsShowNewVerTip(boolean isShow) {
        mNewVerTip.setVisibility(isShow ? VISIBLE : GONE);
    }
}
