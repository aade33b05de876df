/*
 * A bar running from black to the colour given by setColor, with a circular thumb at the current
 * brightness. Down, move and up each set the brightness from the touch x, from 0 to 1 inclusive,
 * redraw and send {Float brightness, Integer colour}. setColor rebuilds the gradient and redraws
 * but sends no callback. If setColor runs before layout, only the colour is stored, and
 * onSizeChanged builds the gradient later.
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
 * 某一颜色的亮度条（从黑到该颜色）：拖动或点按时回调 {Float 亮度 0~1, Integer 颜色}
 */
public class CustomWatchFaceL42APCustomColorBrightnessView extends View {

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private cn.selnorex.iting.listener.OnClickListener mCallBack;
    /**
     * Defaults to white at brightness 1, which puts the thumb at the right end.
     */
    private int mColor = Color.WHITE;
    private float mBrightness = 1f;

    public CustomWatchFaceL42APCustomColorBrightnessView(Context context) {
        this(context, null);
    }

    public CustomWatchFaceL42APCustomColorBrightnessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mThumbPaint.setStyle(Paint.Style.STROKE);
        mThumbPaint.setColor(Color.WHITE);
    }

    public void setCallBack(cn.selnorex.iting.listener.OnClickListener callBack) {
        mCallBack = callBack;
    }

    public void setColor(int color) {
        mColor = color;
        updateShader();
        invalidate();
    }

    private void updateShader() {
        // With no width yet, no shader is built; onSizeChanged builds it once the size is known.
        if (getWidth() > 0) {
            // A two-colour gradient: black at x = 0 and mColor at the full width.
            mBarPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, Color.BLACK, mColor, Shader.TileMode.CLAMP));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Same geometry as the hue bar: the middle half of the height is the strip, and the thumb
        // radius is 1.5 times the corner radius. For h = 40: radius 10 and thumb 15.
        float radius = getHeight() / 4f;
        canvas.drawRoundRect(0, radius, getWidth(), getHeight() - radius, radius, radius, mBarPaint);
        mThumbPaint.setStrokeWidth(radius / 2);
        canvas.drawCircle(mBrightness * getWidth(), getHeight() / 2f, radius * 1.5f, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Avoids dividing by zero before layout; the touch is still consumed.
                if (getWidth() <= 0) {
                    return true;
                }
                // Clamped to 0..1 inclusive. An x at three quarters of the width gives 0.75.
                mBrightness = Math.max(0f, Math.min(event.getX() / getWidth(), 1f));
                invalidate();
                if (mCallBack != null) {
                    // The brightness comes first as a Float, then the current colour as an
                    // Integer.
                    mCallBack.onClick(new Object[]{mBrightness, mColor});
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
