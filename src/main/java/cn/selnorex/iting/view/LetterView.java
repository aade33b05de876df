/*
 * A vertical letter index bar. setLetterList supplies the letters, and each gets an equal slice of
 * the padded height. onDraw draws the unselected letters at 12dp in the theme color and the
 * selected one at 14dp in white, and rebuilds itemDistance with the bottom edge of each slice.
 * onTouchEvent maps the touch y to a slice using those edges, so touches follow the most recently
 * drawn layout, then reports the letter to the listener and redraws.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.selnorex.iting.R;
import cn.selnorex.iting.utils.PixeUtils;
import cn.selnorex.presenter.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class LetterView extends View
{
    private final String TAG = LetterView.class.getSimpleName();
    private float letterTxtSize;
    private float selectLetterTxtSize;
    private int mItemTextColor;
    private int mDrawnCenterX;
    private float mItemHeight;
    private Paint mPaint;
    private Rect mRect;
    /**
     * Mirrors letterList.size() and is 0 until a non-empty list is set; both the drawing loop and
     * the touch loop run over it.
     */
    private int letterSize = 0;
    /**
     * Bottom y of each letter slice, cleared and refilled on every draw.
     */
    private List<Float> itemDistance;
    private List<String> letterList;
    private int clickPosition;
    private int totalWidth = 0;
    private int totalHeight = 0;
    private OnLetterClickListener onLetterClickListener;

    public LetterView(Context context)
    {
        this(context, null);
    }

    public LetterView(Context context, AttributeSet attrs)
    {
        this(context, attrs, -1);
    }

    public LetterView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        mPaint = new Paint();
        mRect = new Rect();
        letterList = new ArrayList<>();
        itemDistance = new ArrayList<>();
        clickPosition = 0;
        letterTxtSize = PixeUtils.dip2px(getContext(), 12f);
        selectLetterTxtSize = PixeUtils.dip2px(getContext(), 14f);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mItemTextColor = ContextCompat.getColor(getContext(), R.color.colorActivityDistance);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        mDrawnCenterX = mRect.centerX();
        // For a padded height of 480 px and 24 letters each slice is 20 px tall.
        mItemHeight = mRect.height() * 1.0f / letterSize;
    }

    public void setLetterList(List<String> letterList)
    {
        // A null or empty list is ignored and the previous list stays in place.
        if(letterList != null && letterList.size() != 0)
        {
            this.letterList = letterList;
            letterSize = this.letterList.size();
            if (clickPosition >= letterSize)
            {
                // Clamps the selection when the new list is shorter than the old one.
                clickPosition = letterSize - 1;
            }
            // Recomputed here as well because onSizeChanged may have run before any letters were
            // set.
            mItemHeight = mRect.height() * 1.0f / letterSize;
            postInvalidate();
        }
    }

    public void setLetter(String letter)
    {
        // Selects the first matching index; a letter that is not in the list leaves the selection
        // unchanged. The letter must be non-null because equals is called on it.
        for (int i = 0; i < letterList.size(); i++)
        {
            if (letter.equals(letterList.get(i)))
            {
                clickPosition = i;
                break;
            }
        }
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The desired size is only the padding, so under UNSPECIFIED or AT_MOST the view asks for
        // just its padding; only EXACTLY gives it the full spec size.
        totalWidth = getPaddingLeft() + getPaddingEnd();
        totalHeight = getPaddingTop() + getPaddingBottom();
        totalWidth = measureSize(widthMode, widthSize, totalWidth);
        totalHeight = measureSize(heightMode, heightSize, totalHeight);
        setMeasuredDimension(totalWidth, totalHeight);
    }

    private int measureSize(int mode, int maxSize, int totalSize)
    {
        int realSize;
        switch (mode)
        {
            default:
            case MeasureSpec.UNSPECIFIED:
                realSize = totalSize;
                break;
            case MeasureSpec.EXACTLY:
                realSize = maxSize;
                break;
            case MeasureSpec.AT_MOST:
                realSize = Math.min(totalSize, maxSize);
                break;
        }
        return realSize;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        itemDistance.clear();
        mPaint.setColor(mItemTextColor);
        mPaint.setTextSize(letterTxtSize);
        mPaint.setTextAlign(Paint.Align.CENTER);
        canvas.save();
        for (int i = 0; i < letterSize; i++)
        {
            if (i != clickPosition)
            {
                // The baseline sits at the bottom of slice i; with 20 px slices, letter 0 is drawn
                // at y = 20 and letter 3 at y = 80.
                canvas.drawText(letterList.get(i), mDrawnCenterX, (1+i) * mItemHeight, mPaint);
            }
            itemDistance.add((i + 1) * mItemHeight);
        }
        canvas.restore();
        // Guards the selected-letter draw, which would otherwise index into an empty list.
        if (letterSize == 0)
        {
            return;
        }
        mPaint.setTextSize(selectLetterTxtSize);
        mPaint.setColor(Color.WHITE);
        canvas.drawText(letterList.get(clickPosition), mDrawnCenterX, (1+clickPosition) * mItemHeight, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {

        if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_MOVE == event.getAction())
        {
            float upY = event.getY();
            LogUtil.i(TAG, "onTouchEvent->upY" + upY);
            for (int i = 0; i < letterSize; i++)
            {

                // Slice 0 has no lower edge in itemDistance, so it is handled by the else branch.
                // For 20 px slices, y = 45 selects 2 (40 < 45 ≤ 60). A y at or below 0, or beyond
                // the last slice, keeps the old selection, and with a single letter the body never
                // runs, so the selection stays 0.
                if (i > 0)
                {
                    if (upY > itemDistance.get(i - 1) && upY <= itemDistance.get(i))
                    {
                        clickPosition = i;
                    }
                    else if (upY > 0 && upY <= itemDistance.get(0))
                    {
                        clickPosition = 0;
                    }
                }
            }
            if (onLetterClickListener != null && letterSize > 0)
            {
                onLetterClickListener.onLetterClick(this, letterList.get(clickPosition), clickPosition);
            }
            invalidate();
        }

        // Consuming every event, including ACTION_DOWN, is what makes the later MOVE and UP events
        // reach this view.
        return true;
    }

    public void setOnLetterClickListener(OnLetterClickListener letterClickListener)
    {
        this.onLetterClickListener = letterClickListener;
    }

    public interface OnLetterClickListener
    {
        void onLetterClick(View view, String item, int position);
    }
}
