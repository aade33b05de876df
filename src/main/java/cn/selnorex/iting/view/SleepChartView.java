/*
 * Draws a background ring, then one arc per SleepChartInfo in list order, on a ring centred in the
 * view. Each entry supplies its own start and sweep angles, and its colour comes from its sleep
 * type. Where arcs overlap, later entries paint over earlier ones. The setter replaces the list
 * and redraws; null becomes an empty list, which leaves only the background.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.SleepChartInfo;

/**
 * 24 小时圆盘上的睡眠分段（0 深睡，1 浅睡，2 清醒）
 */
public class SleepChartView extends View {

    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Never null. The list is kept by reference, so changes the caller makes to it show at the
     * next redraw.
     */
    private List<SleepChartInfo> mSleepChartList = new ArrayList<>();

    public SleepChartView(Context context) {
        this(context, null);
    }

    public SleepChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setColor(ContextCompat.getColor(context, R.color.white_10));
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setSleepChartList(List<SleepChartInfo> sleepChartList) {
        mSleepChartList = sleepChartList == null ? new ArrayList<SleepChartInfo>() : sleepChartList;
        invalidate();
    }

    /**
     * 0 gives the deep colour, 1 the light colour, and any other value the awake colour.
     */
    private int getTypeColor(int type) {
        switch (type) {
            case 0:
                return ContextCompat.getColor(getContext(), R.color.colorSleepChartDeep);
            case 1:
                return ContextCompat.getColor(getContext(), R.color.colorSleepChartLight);
            default:
                return ContextCompat.getColor(getContext(), R.color.colorSleepChartAwake);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The stroke is an eighth of the shorter side, and the ring is centred in both directions.
        // For 400x300: size 300, stroke 37.5, left 50 + 18.75 = 68.75, top 18.75, giving a 262.5
        // square oval.
        float stroke = size / 8f;
        mBgPaint.setStrokeWidth(stroke);
        mPaint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2 + stroke / 2;
        float top = (getHeight() - size) / 2 + stroke / 2;
        mOval.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(mOval, 0, 360, false, mBgPaint);
        for (SleepChartInfo info : mSleepChartList) {
            mPaint.setColor(getTypeColor(info.getSleepType()));
            // Angles go straight to drawArc with no conversion: 0 is 3 o'clock and positive values
            // run clockwise.
            canvas.drawArc(mOval, info.getStartAngle(), info.getSpaceAngle(), false, mPaint);
        }
    }
}
