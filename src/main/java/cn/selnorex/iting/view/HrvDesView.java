/*
 * Draws a fixed one-row legend. Four colored category labels are centered at 1/8, 3/8, 5/8 and 7/8
 * of the width, and three boundary numbers sit between them at 2/8, 4/8 and 6/8. Both paints use
 * centered, anti-aliased 12dp text, and each drawing pass returns early while the view has no
 * width yet, before layout.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.selnorex.iting.R;
import cn.selnorex.iting.utils.PixeUtils;

public class HrvDesView extends View
{
    private Context mContext;
    private Paint mTextPaint;
    private Paint mNumberPaint;

    public HrvDesView(Context context)
    {
        this(context, null);
    }

    public HrvDesView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public HrvDesView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        drawText(canvas);
        drawNumber(canvas);
    }

    private void init(Context context)
    {
        this.mContext = context;
        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextSize(PixeUtils.dip2px(mContext, 12.0f));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setAntiAlias(true);

        mNumberPaint = new Paint();
        mNumberPaint.setStyle(Paint.Style.FILL);
        mNumberPaint.setTextSize(PixeUtils.dip2px(mContext, 12.0f));
        mNumberPaint.setTextAlign(Paint.Align.CENTER);
        mNumberPaint.setAntiAlias(true);
    }

    private void drawText(Canvas canvas)
    {
        int width = getWidth();
        if (width <= 0)
        {
            return;
        }
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // The expression reduces to -fm.top, so using it as the baseline places the top of the
        // text at the view's top edge.
        float height = fm.bottom - fm.top - fm.bottom;

        mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.colorHrvBad));
        // For a width of 800 the labels are centered at x = 100, 300, 500 and 700, and the numbers
        // at 200, 400 and 600.
        canvas.drawText(mContext.getString(R.string.hrv_bad), width * 1.0f / 8, height, mTextPaint);

        mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.colorHrvGeneral));
        canvas.drawText(mContext.getString(R.string.hrv_general), width * 3 * 1.0f / 8, height, mTextPaint);

        mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.colorHrvGood));
        canvas.drawText(mContext.getString(R.string.hrv_good), width * 5 * 1.0f / 8, height, mTextPaint);

        mTextPaint.setColor(ContextCompat.getColor(mContext, R.color.colorHrvGreat));
        canvas.drawText(mContext.getString(R.string.hrv_great), width * 7 * 1.0f / 8, height, mTextPaint);
    }

    private void drawNumber(Canvas canvas)
    {
        int width = getWidth();
        if (width <= 0)
        {
            return;
        }
        Paint.FontMetrics fm = mNumberPaint.getFontMetrics();
        float height = fm.bottom - fm.top - fm.bottom;
        // The boundary values are constant strings, all drawn in the single limit color.
        String lowValue = "21";
        String mediumValue = "31";
        String highValue = "48";

        mNumberPaint.setColor(ContextCompat.getColor(mContext, R.color.colorHrvLimit));
        canvas.drawText(lowValue, width * 2 * 1.0f / 8, height, mNumberPaint);
        canvas.drawText(mediumValue, width * 4 * 1.0f / 8, height, mNumberPaint);
        canvas.drawText(highValue, width * 6 * 1.0f / 8, height, mNumberPaint);
    }
}
