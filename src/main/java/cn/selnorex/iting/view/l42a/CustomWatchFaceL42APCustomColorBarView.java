/*
 * A hue bar drawn as a rounded strip with a red-to-red rainbow gradient, plus a circular thumb at
 * the current position. Down, move and up each set the position from the touch x, redraw and send
 * a one-element Object array holding the position as a Float. The position starts at 0 and cannot
 * be set from outside. The shader is rebuilt in onSizeChanged so the gradient spans the current
 * width.
 */
package cn.selnorex.iting.view.l42a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 色相条：拖动或点按时回调 {Float 位置}，位置在 0 到 1 之间（不含 1）
 */
public class CustomWatchFaceL42APCustomColorBarView extends View {

    /**
     * Seven colours spaced evenly (positions are null), with red at both ends so 0 and 1 show the
     * same hue.
     */
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private cn.selnorex.iting.listener.OnClickListener mCallBack;
    /**
     * The thumb position as a fraction of the width, from 0 to 0.999.
     */
    private float mPosition;

    public CustomWatchFaceL42APCustomColorBarView(Context context) {
        this(context, null);
    }

    public CustomWatchFaceL42APCustomColorBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbPaint.setStyle(Paint.Style.STROKE);
        mThumbPaint.setColor(Color.WHITE);
    }

    public void setCallBack(cn.selnorex.iting.listener.OnClickListener callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // CLAMP repeats the edge colours outside 0..w.
        mBarPaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bar fills the middle half of the height with rounded ends. The thumb radius is 1.5
        // times the corner radius and its stroke is half of it. For h = 40: the bar runs from 10
        // to 30, the thumb radius is 15 and the stroke is 5.
        float radius = getHeight() / 4f;
        canvas.drawRoundRect(0, radius, getWidth(), getHeight() - radius, radius, radius, mBarPaint);
        mThumbPaint.setStrokeWidth(radius / 2);
        canvas.drawCircle(mPosition * getWidth(), getHeight() / 2f, radius * 1.5f, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Skipped at zero width to avoid dividing by zero; the touch is still consumed.
                if (getWidth() <= 0) {
                    return true;
                }
                // x at or past the width gives 0.999, and a negative x gives 0.
                mPosition = Math.max(0f, Math.min(event.getX() / getWidth(), 0.999f));
                invalidate();
                if (mCallBack != null) {
                    // The Float is autoboxed and sits at index 0.
                    mCallBack.onClick(new Object[]{mPosition});
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
