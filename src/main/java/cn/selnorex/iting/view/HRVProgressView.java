package cn.selnorex.iting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A custom view that prepares a stroke-style paint at construction and records its size whenever
 * the size changes; every draw pass goes through drawBackGround.
 */
public class HRVProgressView extends View
{
    private Paint mPaint;

    private int mViewWidth;
    private int mViewHeight;

    public HRVProgressView(Context context)
    {
        this(context, null);
    }

    public HRVProgressView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HRVProgressView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        drawBackGround(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reads the measured size instead of w and h; after layout these normally match the new
        // size.
        mViewWidth = getMeasuredWidth();
        mViewHeight = getMeasuredHeight();
    }

    private void init()
    {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
    }

    private void drawBackGround(Canvas canvas)
    {

    }


}
