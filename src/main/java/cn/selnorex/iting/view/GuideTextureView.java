/*
 * A TextureView whose size can be forced. setVideoSize stores a width of at least the screen width
 * with a height of two thirds of it and requests a new layout; onMeasure then replaces the parent
 * measurement with the stored size.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import cn.selnorex.iting.utils.DeviceUtils;

public class GuideTextureView extends TextureView
{
    private Context mContext;
    private boolean isInit;
    private int     mScreenWidth;
    private int     mViewWidth;
    private int     mViewHeight;

    public GuideTextureView(Context context)
    {
        this(context,null);
    }

    public GuideTextureView(Context context, AttributeSet attrs)
    {
        this(context, attrs,0);
    }

    public GuideTextureView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public GuideTextureView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    private void init()
    {
        if (isInit)
        {
            return;
        }

        isInit = true;
        // The screen width is read once, guarded by isInit, and used as the lower bound for the
        // width.
        mScreenWidth = DeviceUtils.getScreenWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Until setVideoSize has stored a positive size, the normal TextureView measurement is
        // kept.
        if (mViewWidth > 0 && mViewHeight > 0)
        {
            setMeasuredDimension(mViewWidth, mViewHeight);
        }
    }

    public void setVideoSize(int width,int height)
    {
        // The given height is ignored: for a width of 720 on a 1080 px screen the stored size
        // becomes 1080 by 720 (1080*2/3, using integer division).
        width = Math.max(width,mScreenWidth);
        height = width*2/3;

        mViewWidth = width;
        mViewHeight = height;

        requestLayout();
    }
}
