/*
 * A ring drawn with a primary-colour arc and a centred percentage. The max and the progress are
 * set separately, each triggers a redraw, and the percentage is recomputed on every draw from
 * their current values.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.selnorex.iting.R;

/**
 * 中间显示百分比的圆环进度
 */
public class TextRoundProgressBar extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Defaults to 100, so setProgress alone is read as a percent.
     */
    private int mMaxProgress = 100;
    private int mProgress;

    public TextRoundProgressBar(Context context) {
        this(context, null);
    }

    public TextRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.colorText));
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    private int getPercent() {
        if (mMaxProgress <= 0) {
            return 0;
        }
        // Long arithmetic avoids overflow; the result is clamped to 0..100 and truncated. For
        // example, 2 of 3 gives 66, and a max of 0 or less gives 0.
        return (int) Math.max(0, Math.min(100, mProgress * 100L / mMaxProgress));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring fills the top-left square whose side is the shorter dimension, so in a
        // non-square view it is not centred.
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a twelfth of the side, and the oval is inset by half a stroke.
        float stroke = size / 12f;
        mRingPaint.setStrokeWidth(stroke);
        mOval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        mRingPaint.setColor(ContextCompat.getColor(getContext(), R.color.white_30));
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        mRingPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        // The arc starts at 12 o'clock at 3.6 degrees per percent: 25% sweeps 90.
        canvas.drawArc(mOval, -90, getPercent() * 3.6f, false, mRingPaint);
        // The text size is a fifth of the side; the baseline is offset by the font metrics so the
        // text sits vertically centred.
        mTextPaint.setTextSize(size / 5f);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        canvas.drawText(getPercent() + "%", size / 2, size / 2 - (metrics.ascent + metrics.descent) / 2, mTextPaint);
    }
}
