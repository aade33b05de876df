/*
 * Shows one month per page as a 6x7 day grid, with pages indexed from January of
 * DateUtils.FIRST_YEAR: page p is year FIRST_YEAR + p / 12, month p % 12. The selection lives in
 * the pager's mSelectTime, which every MonthView reads to draw its highlight and writes when a day
 * is tapped. refreshPages then redraws all held pages, so the highlight moves between them. Only
 * taps reach the listener; selectDay does not call it.
 */
package cn.selnorex.iting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.TextElement;
import cn.selnorex.iting.convert.GridConverter;
import cn.selnorex.iting.render.TextRender;
import cn.selnorex.iting.utils.DateUtils;
import cn.selnorex.iting.utils.FontUtil;

/**
 * 按月翻页的日历（每周从周日开始，月份从 DateUtils.FIRST_YEAR 年 1 月到本月），点选某天回调该天的时间
 */
public class CustomCalendarViewPager extends ViewPager {

    /**
     * Six rows of seven always fit a month: a month starting in the last column with 31 days needs
     * 6 + 31 = 37 cells, fewer than 42.
     */
    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    private Drawable mDateSelectDrawable;
    private OnCalendarItemClickListener mOnCalendarItemClickListener;
    /**
     * 选中的时间（毫秒），翻页时保留时分
     */
    private long mSelectTime = System.currentTimeMillis();

    public CustomCalendarViewPager(@NonNull Context context) {
        this(context, null);
    }

    public CustomCalendarViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // The adapter must be set before setCurrentItem; starting on the last page opens the
        // calendar on the newest month.
        setAdapter(new MonthAdapter());
        setCurrentItem(getMonthCount() - 1, false);
    }

    public void setDateSelectDrawable(Drawable drawable) {
        mDateSelectDrawable = drawable;
        refreshPages();
    }

    public void setOnCalendarItemClickListener(OnCalendarItemClickListener listener) {
        mOnCalendarItemClickListener = listener;
    }

    /**
     * 选中某天并翻到该月
     */
    public void selectDay(long timeMillis) {
        mSelectTime = timeMillis;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // This is the inverse of the page mapping: with FIRST_YEAR Y, March of Y+1 gives 12 + 2 =
        // 14. Out-of-range times are clamped to the first or last page, but mSelectTime keeps the
        // given value, so no page highlights it then.
        int index = (calendar.get(Calendar.YEAR) - DateUtils.FIRST_YEAR) * 12 + calendar.get(Calendar.MONTH);
        setCurrentItem(Math.max(0, Math.min(index, getMonthCount() - 1)), false);
        refreshPages();
    }

    private int getMonthCount() {
        return DateUtils.getTotalMonthsToNow();
    }

    /**
     * Only pages the ViewPager currently holds as children are invalidated; pages created later
     * read mSelectTime when they first draw.
     */
    private void refreshPages() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }

    private class MonthAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getMonthCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Each position gets a freshly built page that destroyItem drops, so a MonthView holds
            // no state beyond its month.
            MonthView monthView = new MonthView(container.getContext(), DateUtils.FIRST_YEAR + position / 12, position % 12);
            container.addView(monthView);
            return monthView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }
    }

    /**
     * 一个月的日期网格
     */
    private class MonthView extends View {

        private final int mYear;
        private final int mMonth;
        private final int mFirstColumn;
        private final int mDays;
        private final TextRender mTextRender = new TextRender();
        private final GridConverter mConverter = new GridConverter(ROWS, COLUMNS);
        private final int mTextColor;
        private final int mTextSize;

        MonthView(Context context, int year, int month) {
            super(context);
            mYear = year;
            mMonth = month;
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month, 1);
            // This is the column of the 1st, counted from Sunday: a month starting on Wednesday
            // gets DAY_OF_WEEK 4 - 1 = 3. clear() before set drops the current time of day.
            mFirstColumn = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            mDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            mTextRender.setTypeFace(FontUtil.INSTANCE.getTypeface(context, "Rubik-Regular.ttf"));
            mTextRender.setConverter(mConverter);
            mTextColor = ContextCompat.getColor(context, R.color.colorText);
            // The text is 14 scaled pixels, so the number size follows the user's font scale.
            mTextSize = (int) (14 * getResources().getDisplayMetrics().scaledDensity);
        }

        private boolean isSelectedMonth() {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mSelectTime);
            return calendar.get(Calendar.YEAR) == mYear && calendar.get(Calendar.MONTH) == mMonth;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (mDateSelectDrawable != null && isSelectedMonth()) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(mSelectTime);
                // Day d sits in cell mFirstColumn + d - 1, read row by row: with mFirstColumn 3,
                // day 15 is cell 17, which is column 3, row 2.
                int cell = mFirstColumn + calendar.get(Calendar.DAY_OF_MONTH) - 1;
                RectF rect = mConverter.getCellRect(cell % COLUMNS, cell / COLUMNS, getWidth(), getHeight());
                float radius = Math.min(rect.width(), rect.height()) / 2;
                // The drawable is fitted to a square centered in the cell, sized by the cell's
                // shorter side.
                mDateSelectDrawable.setBounds((int) (rect.centerX() - radius), (int) (rect.centerY() - radius),
                        (int) (rect.centerX() + radius), (int) (rect.centerY() + radius));
                mDateSelectDrawable.draw(canvas);
            }
            // Text elements carry grid column and row rather than pixels; the GridConverter given
            // to mTextRender maps them for the current size.
            List<TextElement> elements = new ArrayList<>(mDays);
            for (int day = 1; day <= mDays; day++) {
                int cell = mFirstColumn + day - 1;
                elements.add(new TextElement(cell % COLUMNS, cell / COLUMNS, String.valueOf(day), Gravity.CENTER,
                        mTextSize, mTextColor, false));
            }
            mTextRender.render(canvas, elements);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Claiming ACTION_DOWN is what lets this view receive the matching ACTION_UP.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // The touch point is mapped to a cell: on a 700-wide view, x = 350 gives 350 * 7 /
                // 700 = 3. Math.max avoids dividing by zero before layout.
                int column = (int) (event.getX() * COLUMNS / Math.max(getWidth(), 1));
                int row = (int) (event.getY() * ROWS / Math.max(getHeight(), 1));
                // This inverts the cell formula; taps on blank cells before the 1st or after the
                // last day give a day outside 1..mDays and are ignored.
                int day = row * COLUMNS + column - mFirstColumn + 1;
                if (day >= 1 && day <= mDays) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(mSelectTime);
                    // Only year, month and day change, so the hour and minute of the previous
                    // selection carry over.
                    calendar.set(mYear, mMonth, day);
                    mSelectTime = calendar.getTimeInMillis();
                    refreshPages();
                    if (mOnCalendarItemClickListener != null) {
                        mOnCalendarItemClickListener.onCalendarItemClick(mSelectTime);
                    }
                }
                // The up event is consumed even on a blank cell.
                return true;
            }
            return super.onTouchEvent(event);
        }
    }

    public interface OnCalendarItemClickListener {
        void onCalendarItemClick(long timeMillis);
    }
}
