/*
 * Draws a list of text elements onto a canvas. For each element, GridConverter gives the cell
 * rectangle for its column and row at the canvas size, and the one shared Paint is reset to that
 * element's size, color and bold flag. Horizontal gravity picks the anchor point and the
 * alignment, and the text is centered vertically in the cell.
 */
package cn.selnorex.iting.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;

import java.util.List;

import cn.selnorex.iting.bean.TextElement;
import cn.selnorex.iting.convert.GridConverter;

/**
 * 文字渲染：每个文字元素画在网格中的对应格子里，按 gravity 对齐
 */
public class TextRender {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GridConverter mConverter;

    public void setTypeFace(Typeface typeface) {
        mPaint.setTypeface(typeface);
    }

    public void setConverter(GridConverter converter) {
        this.mConverter = converter;
    }

    public void render(Canvas canvas, List<TextElement> elements) {
        // Nothing is drawn until setConverter has been called.
        if (mConverter == null || elements == null) {
            return;
        }
        for (TextElement element : elements) {
            RectF cell = mConverter.getCellRect(element.getColumn(), element.getRow(), canvas.getWidth(), canvas.getHeight());
            mPaint.setTextSize(element.getTextSize());
            mPaint.setColor(element.getTextColor());
            mPaint.setFakeBoldText(element.isBold());
            // Only the horizontal bits are used, so vertical placement is always centered.
            int horizontal = element.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
            float x;
            if (horizontal == Gravity.LEFT || horizontal == Gravity.START) {
                mPaint.setTextAlign(Paint.Align.LEFT);
                x = cell.left;
            } else if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
                mPaint.setTextAlign(Paint.Align.RIGHT);
                x = cell.right;
            } else {
                mPaint.setTextAlign(Paint.Align.CENTER);
                x = cell.centerX();
            }
            Paint.FontMetrics metrics = mPaint.getFontMetrics();
            // Ascent is negative, so with ascent -20 and descent 6 in a cell centered at y 100,
            // the baseline goes to 100 - (-7) = 107.
            float y = cell.centerY() - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(element.getText(), x, y, mPaint);
        }
    }
}
