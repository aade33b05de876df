/*
 * Draws a circle element as a filled disc or as a stroked arc of the element's angle, starting
 * from a settable rotation. render centres the canvas, sizes the paints and calls drawProgress.
 * For a stroked element with a shadow, setShadow then builds two paths that render erases,
 * clearing everything inside the ring's inner edge and outside its outer edge.
 */
package cn.selnorex.iting.render;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.SweepGradient;

import cn.selnorex.iting.bean.AnimProgress;
import cn.selnorex.iting.bean.CircleElement;

/**
 * 圆圈渲染
 */

public class CircleRender extends BaseRender<CircleElement> {

    private Paint mCirclePaint, mShadowPaint, mClearPaint;//画笔
    private RectF mOvalRectF;//椭圆形的边框（也可是圆形）
    private int mRotate;//圆圈的默认旋转角度
    private Path mInsideClipPath = new Path();//内部路线
    private Path mOutsideClipPath = new Path();//外部路线

    public CircleRender() {
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeJoin(Paint.Join.ROUND);
        mCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        //阴影
        SweepGradient sweepGradient=new SweepGradient(0, 0, new int[]{0x33000000, Color.TRANSPARENT, Color.TRANSPARENT}, new float[]{0, 0.1f, 1});
        // Copies the circle paint's stroke settings; its sweep shader is dark only over the first
        // tenth of a turn, and it is blurred with radius 8.
        mShadowPaint = new Paint(mCirclePaint);
        mShadowPaint.setShader(sweepGradient);
        mShadowPaint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL));//设置模糊效果
        //擦拭画笔
        mClearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLEAR mode makes every pixel a path covers fully transparent.
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        //圆圈的框
        mOvalRectF = new RectF();
        // Canvas angle 0 points to 3 o'clock, so -90 starts arcs at 12 o'clock.
        mRotate = -90;
    }

    /**
     * 设置旋转比例值（默认-90°：12点钟方向起始）
     *
     * @param rotate 比例值
     */
    public void setRotate(int rotate) {
        // Degrees, applied by canvas.rotate in drawProgress on the next render.
        this.mRotate = rotate;
    }

    /**
     * 设置外边阴影效果
     * @param radius
     * @param width
     */
    private void setShadow(int radius, int width)
    {
        //内边路线(半径减去宽度的一半)
        float innerRadius = radius - width / 2.0f;
        mInsideClipPath = new Path();
        mInsideClipPath.addCircle(0, 0, innerRadius, Path.Direction.CCW);
        //外边路线(半径加上宽度的一半)
        float outsideRadius = radius + width / 2.0f;
        float extra = 20;
        mOutsideClipPath = new Path();
        // The square reaches 20 past the outer edge and the circle runs the other way, so the
        // circle is a hole and only the area outside the ring is filled. Example: radius 100 and
        // width 20 give an inner radius of 90, an outer radius of 110 and square edges at ±130.
        mOutsideClipPath.addRect(-(outsideRadius + extra), -(outsideRadius + extra), (outsideRadius + extra), (outsideRadius + extra), Path.Direction.CCW);
        mOutsideClipPath.addCircle(0, 0, outsideRadius, Path.Direction.CW);
    }

    @Override
    protected void render(Canvas canvas, CircleElement element, float width, float height, AnimProgress animProgress) {
        canvas.save();
        // Moves the origin to (width, height), which becomes the circle centre; every path here is
        // built around (0, 0).
        canvas.translate(width,height);
        //半径
        int radius = element.getRadius();
        int circleWidth = element.getWidth();
        int color = element.getColor();
        float progress = element.getAngle();
        boolean isHasShadow = element.hasShadow() && !element.isFill();
        mOvalRectF.set(-radius, -radius, radius, radius);
        if (element.isFill()) {
            mCirclePaint.setStyle(Paint.Style.FILL);
        } else {
            mCirclePaint.setStyle(Paint.Style.STROKE);
            mCirclePaint.setStrokeWidth(circleWidth);
            mShadowPaint.setStrokeWidth(circleWidth);
        }
        drawProgress(canvas, mOvalRectF, progress, color, isHasShadow, mCirclePaint);
        if (isHasShadow) {
            setShadow(radius,circleWidth);
            canvas.drawPath(mInsideClipPath, mClearPaint);
            canvas.drawPath(mOutsideClipPath, mClearPaint);
        }
        canvas.restore();
    }

    private void drawProgress(Canvas canvas, RectF rectF, float progress, int progressColor,boolean isAddShadow, Paint paint)
    {
        // progress is a sweep in degrees; zero or less draws nothing.
        if(progress<=0)
            return;
        canvas.save();
        canvas.rotate(mRotate);
        if(isAddShadow) {
            //画渐变阴影
            canvas.save();
            // Rotates to the arc's end, where a 1.5-degree arc lies in the shader's dark part and
            // leaves a blurred shadow; the main arc drawn next covers part of it.
            canvas.rotate(progress);
            canvas.drawArc(rectF, 0, 1.5f, false, mShadowPaint);
            canvas.restore();
        }
        paint.setColor(progressColor);
        canvas.drawArc(rectF, 0,progress, false, mCirclePaint);
        canvas.restore();
    }
}
