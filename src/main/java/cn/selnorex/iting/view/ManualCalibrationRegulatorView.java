/*
 * Draws a row of vertical ticks that scroll with horizontal dragging and turns the drag into
 * discrete steps for a RotateCallBack. Each 4dp of finger travel makes one call, clockwise for
 * rightward and counterClockwise for leftward, and shifts the ticks by the same amount. Lifting or
 * cancelling the touch calls stop.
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
 * 手动校准的拨轮：左右拖动时每移动一小段（4dp）回调一次顺时针/逆时针，松手回调停止
 */
public class ManualCalibrationRegulatorView extends View {

    private final Paint mScalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RotateCallBack mRotateCallBack;
    /**
     * true 为时针刻度（12 格一圈），false 为分针刻度（60 格一圈）
     */
    private boolean mIsTimeHScale;
    private float mLastX;
    private float mOffset;

    public ManualCalibrationRegulatorView(Context context) {
        this(context, null);
    }

    public ManualCalibrationRegulatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScalePaint.setColor(ContextCompat.getColor(context, R.color.colorText));
    }

    public void setRotateCallBack(RotateCallBack rotateCallBack) {
        mRotateCallBack = rotateCallBack;
    }

    public void setIsTimeHScale(boolean isTimeHScale) {
        mIsTimeHScale = isTimeHScale;
        invalidate();
    }

    private float getScaleSpace() {
        // The width holds 12 tick spaces when mIsTimeHScale is true and 30 otherwise.
        return getWidth() / (mIsTimeHScale ? 12f : 30f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float space = getScaleSpace();
        // Before layout the width is 0, which would keep the loop below from ever advancing.
        if (space <= 0) {
            return;
        }
        mScalePaint.setStrokeWidth(space / 8);
        // The offset modulo the spacing gives the first tick. Java's % keeps the sign, so after
        // leftward drags start is negative and the first tick falls just off the left edge.
        float start = mOffset % space;
        for (float x = start; x < getWidth(); x += space) {
            canvas.drawLine(x, getHeight() * 0.3f, x, getHeight() * 0.7f, mScalePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records the point that MOVE measures from.
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float space = 4 * getResources().getDisplayMetrics().density;
                float dx = event.getX() - mLastX;
                // Each loop pass makes one callback per whole step. The remainder stays in dx
                // because mLastX advances only by whole steps. With density 2 the step is 8px: a
                // 20px rightward move gives two clockwise calls and carries 4px into the next
                // move.
                while (space > 0 && Math.abs(dx) >= space) {
                    boolean clockwise = dx > 0;
                    dx -= clockwise ? space : -space;
                    mLastX += clockwise ? space : -space;
                    mOffset += clockwise ? space : -space;
                    if (mRotateCallBack != null) {
                        if (clockwise) {
                            mRotateCallBack.clockwise();
                        } else {
                            mRotateCallBack.counterClockwise();
                        }
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mRotateCallBack != null) {
                    mRotateCallBack.stop();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface RotateCallBack {
        void clockwise();

        void counterClockwise();

        void stop();
    }
}
