/*
 * Draws a ring that shows either one progress arc or two consecutive sleep arcs.
 * setCurrentProgress clears the two-part array and stores a sweep angle, while setCircleProgress
 * stores the array. onDraw uses the two-part mode whenever the array is non-null, so the most
 * recent setter decides what is drawn. Both setters call invalidate so the ring redraws.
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
import cn.selnorex.iting.utils.UIUtil;

/**
 * 圆环进度：单一进度（颜色随完成度变化），或睡眠的浅睡、深睡两段
 */
public class RoundProgressBar extends View {

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Sweep angle in degrees, from 0 to 360, at 3.6 degrees per percent: 50% gives 180.
     */
    private float mSweep;
    private float[] mCircleProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setColor(ContextCompat.getColor(context, R.color.white_10));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 完成的百分比（超过 100 画满一圈）
     */
    public void setCurrentProgress(double progress) {
        mCircleProgress = null;
        // Out-of-range input is clamped before scaling: 120 becomes 100 and gives 360, while -5
        // gives 0 and no arc is drawn.
        mSweep = (float) Math.max(0, Math.min(progress, 100)) * 3.6f;
        invalidate();
    }

    /**
     * 睡眠两段的百分比：{浅睡, 深睡}
     */
    public void setCircleProgress(float[] progress) {
        mCircleProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the shorter side. The oval is inset by half a stroke so the
        // stroke stays inside the view. The oval spans the whole view, so a non-square view draws
        // an ellipse.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        mBgPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeWidth(stroke);
        mOval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        canvas.drawArc(mOval, 0, 360, false, mBgPaint);
        if (mCircleProgress != null) {
            // Arcs start at -90 degrees, which is 12 o'clock, and run clockwise; 270 is one full
            // turn from there.
            float start = -90;
            int[] colors = {R.color.colorSleepChartLight, R.color.colorSleepChartDeep};
            for (int i = 0; i < mCircleProgress.length && i < colors.length && start < 270; i++) {
                // Each segment is clamped so the total never passes a full circle. For {70, 40},
                // light sweeps 252 and start moves to 162; deep is min(144, 108) = 108 and ends at
                // 270. Negative values sweep 0, and only the first two entries are used.
                float sweep = Math.min(Math.max(mCircleProgress[i], 0) * 3.6f, 270 - start);
                mProgressPaint.setColor(ContextCompat.getColor(getContext(), colors[i]));
                canvas.drawArc(mOval, start, sweep, false, mProgressPaint);
                start += sweep;
            }
        } else if (mSweep > 0) {
            // The colour comes from UIUtil and is chosen from the sweep angle in degrees, not from
            // the percent.
            mProgressPaint.setColor(UIUtil.getSportProgressColorResId(mSweep));
            canvas.drawArc(mOval, -90, mSweep, false, mProgressPaint);
        }
    }
}
