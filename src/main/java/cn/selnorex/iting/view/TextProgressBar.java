/*
 * A ProgressBar, horizontal by default, that draws its percentage as centred text on top of the
 * bar after the bar itself is drawn.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import cn.selnorex.iting.R;

/**
 * 水平进度条，中间显示百分比
 */
public class TextProgressBar extends ProgressBar {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style is the default style attribute; the three-argument constructor can
        // pass another.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.colorText));
        // 12sp is converted to pixels through scaledDensity, so the text follows the user's font
        // scale.
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Multiplying as long avoids int overflow, and a max of 0 or less shows 0. For progress 37
        // and max 200: 3700 / 200 = 18%.
        int percent = getMax() <= 0 ? 0 : (int) (getProgress() * 100L / getMax());
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        // Subtracting the average of ascent and descent from the centre line places the baseline
        // so the glyphs sit vertically centred.
        canvas.drawText(percent + "%", getWidth() / 2f, getHeight() / 2f - (metrics.ascent + metrics.descent) / 2, mTextPaint);
    }
}
