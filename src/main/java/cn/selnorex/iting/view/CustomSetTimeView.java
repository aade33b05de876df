/*
 * Draws a clock face with twelve labels and a hand pointing at mValue; a full turn is 12 steps in
 * hour mode and 60 in minute mode. A touch becomes an angle measured clockwise from the top,
 * rounded to the nearest step. Any change updates mValue, redraws the face and reports the new
 * value to the TimeCallBack along with the mode.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.selnorex.iting.R;

/**
 * 表盘式的时间选择：小时模式为 12 格（0~11），分钟模式为 60 格（每 5 分标数字），拖动或点按选值
 */
public class CustomSetTimeView extends View {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mIsHour = true;
    private int mValue;
    private TimeCallBack mTimeCallBack;

    public CustomSetTimeView(Context context) {
        this(context, null);
    }

    public CustomSetTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.colorText));
        mHandPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        mDialPaint.setColor(ContextCompat.getColor(context, R.color.white_10));
    }

    /**
     * @param isHour true 为小时（0~11），false 为分钟（0~59）
     */
    public void setTypeAndValue(boolean isHour, int value) {
        mIsHour = isHour;
        // The value is drawn as given; nothing clamps it to the mode's range.
        mValue = value;
        invalidate();
    }

    public void setTimeCallBack(TimeCallBack timeCallBack) {
        mTimeCallBack = timeCallBack;
    }

    private int getSteps() {
        return mIsHour ? 12 : 60;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The dial fills 90% of the shorter half-size; the labels and the hand tip sit at 80% of
        // that radius.
        float radius = Math.min(cx, cy) * 0.9f;
        canvas.drawCircle(cx, cy, radius, mDialPaint);
        float textRadius = radius * 0.8f;
        mTextPaint.setTextSize(radius / 7);
        for (int i = 0; i < 12; i++) {
            // Labels go every 30 degrees, and -90 puts i = 0 at the top. In hour mode position 0
            // is labelled 12; in minute mode the labels run 0, 5, ... 55.
            double angle = Math.toRadians(i * 30 - 90);
            int label = mIsHour ? (i == 0 ? 12 : i) : i * 5;
            float x = (float) (cx + textRadius * Math.cos(angle));
            // Shifting by half of ascent plus descent centers the text vertically on the point
            // instead of putting its baseline there.
            float y = (float) (cy + textRadius * Math.sin(angle)) - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
            canvas.drawText(String.valueOf(label), x, y, mTextPaint);
        }
        // Minute 15 gives 15 * 360 / 60 - 90 = 0 degrees, so the hand points right.
        double angle = Math.toRadians(mValue * 360.0 / getSteps() - 90);
        float hx = (float) (cx + textRadius * Math.cos(angle));
        float hy = (float) (cy + textRadius * Math.sin(angle));
        mHandPaint.setStrokeWidth(radius / 40);
        canvas.drawLine(cx, cy, hx, hy, mHandPaint);
        canvas.drawCircle(hx, hy, radius / 9, mHandPaint);
        canvas.drawCircle(cx, cy, radius / 30, mHandPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // atan2 measures from the positive x axis with y pointing down, so adding 90 makes
                // the top 0 with angles growing clockwise. The result spans -90..270, so negative
                // angles are wrapped.
                double degrees = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f)) + 90;
                if (degrees < 0) {
                    degrees += 360;
                }
                // The angle is rounded to the nearest step and wrapped: in hour mode, 355 degrees
                // gives round(11.83) = 12, then 12 % 12 = 0.
                int value = (int) Math.round(degrees * getSteps() / 360) % getSteps();
                // The callback fires only on a change, so dragging within one step reports
                // nothing.
                if (value != mValue) {
                    mValue = value;
                    invalidate();
                    if (mTimeCallBack != null) {
                        mTimeCallBack.onTimeChange(mIsHour, value);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface TimeCallBack {
        void onTimeChange(boolean isHourType, int value);
    }
}
