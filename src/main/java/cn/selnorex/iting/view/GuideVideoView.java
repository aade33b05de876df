/*
 * A VideoView that resizes itself to its surface. It registers itself as the surface holder
 * callback once, in init; each surfaceChanged with a positive size goes to setVideoSize, which
 * widens the width to at least the screen width, sets the height to two thirds of it and requests
 * a layout. onMeasure then overrides the VideoView measurement with that stored size, and the log
 * calls trace the measure and resize steps.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.VideoView;

import cn.selnorex.iting.utils.DeviceUtils;
import cn.selnorex.presenter.util.LogUtil;

public class GuideVideoView extends VideoView implements SurfaceHolder.Callback
{
    final String TAG = "GuideVideoView";

    private Context mContext;
    private boolean isInit;
    private int     mScreenWidth;
    private int     mViewWidth;
    private int     mViewHeight;

    public GuideVideoView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public GuideVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        init();
    }

    public GuideVideoView(Context context)
    {
        this(context,null);
    }

    public GuideVideoView(Context context, AttributeSet attrs)
    {
        this(context, attrs,0);
    }

    private void init()
    {
        if (isInit)
        {
            return;
        }

        isInit = true;
        // The isInit guard keeps the callback from being added to the holder more than once.
        mScreenWidth = DeviceUtils.getScreenWidth();
        getHolder().addCallback(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        LogUtil.i(TAG,"onMeasure");
        // Before any surface size is stored, the VideoView's own measurement stands.
        if (mViewWidth > 0 && mViewHeight > 0)
        {
            setMeasuredDimension(mViewWidth, mViewHeight);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtil.i(TAG,"onSizeChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        LogUtil.i(TAG,"surfaceChanged->width:"+width);
        LogUtil.i(TAG,"surfaceChanged->height:"+height);
        // Zero-sized surface reports are ignored, so a previously stored size is kept.
        if (width > 0 && height > 0)
        {
            setVideoSize(width,height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
    }

    public void setVideoSize(int width,int height)
    {
        // For example, a surface width of 640 on a 1080 px screen gives 1080 by 720; the incoming
        // height has no effect.
        width = Math.max(width,mScreenWidth);
        height = width*2/3;

        mViewWidth = width;
        mViewHeight = height;

        LogUtil.i(TAG,"mViewWidth:"+mViewWidth);
        LogUtil.i(TAG,"mViewHeight:"+mViewHeight);

        requestLayout();
    }
}
