/*
 * Draws one fixed row of weekday labels. Setup happens in onFinishInflate, not in the
 * constructors. It builds a TextRender with a Rubik typeface and a GridConverter of one row and
 * COLUMN_COUNT columns. It then creates one TextElement for each string in the
 * s_calendar_week_label array, using that string's index. onDraw hands the whole list to the
 * renderer on every pass.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;

import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.TextElement;
import cn.selnorex.iting.convert.GridConverter;
import cn.selnorex.iting.render.TextRender;
import cn.selnorex.iting.utils.FontUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomCalendarLabelView extends View {

    private static final int COLUMN_COUNT = 7;
    /**
     * Size passed to each TextElement; every label uses the same value.
     */
    private static final int WEEK_LABEL_SIZE = 36;
    private TextRender mTextRender;
    private List<TextElement> mTextElementList;
    private int mLabelTextColor;

    public CustomCalendarLabelView(Context context) {
        super(context);
    }

    public CustomCalendarLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCalendarLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //也初始化操作
        mTextRender = new TextRender();
        mLabelTextColor = ContextCompat.getColor(getContext(), R.color.colorText);
        GridConverter gridConverter = new GridConverter(1, COLUMN_COUNT);
        Typeface typeFace = FontUtil.INSTANCE.getTypeface(getContext(), "Rubik-Regular.ttf");

        mTextRender.setTypeFace(typeFace);
        mTextRender.setConverter(gridConverter);

        mTextElementList = new ArrayList<>();
        setLabelElementList(mTextElementList);

    }

    private void setLabelElementList(List<TextElement> mTextElementList) {
        // Labels follow the array order; the index i is passed as the first TextElement argument,
        // with 0 for the second.
        String[] weekName = getResources().getStringArray(R.array.s_calendar_week_label);
        TextElement textElement;
        for (int i = 0; i < weekName.length; i++) {
            textElement = new TextElement(i, 0, weekName[i], Gravity.CENTER, WEEK_LABEL_SIZE, mLabelTextColor,
                    true);
            mTextElementList.add(textElement);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Redraws the entire label list each time; the list is never changed after
        // onFinishInflate.
        mTextRender.render(canvas, mTextElementList);
    }
}
