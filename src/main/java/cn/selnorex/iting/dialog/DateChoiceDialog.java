/*
 * Lets the user pick a date, either by day on a calendar pager or by year from a year list, with
 * only one of the two visible at a time. The chosen moment lives in mTimeStamp. setDate seeds it
 * before the view exists, the calendar and year callbacks overwrite it, and the header texts are
 * redrawn from it after each change. Tapping the year header switches to the year list and tapping
 * the date header switches back, and getTimeStamp returns the current value.
 */
package cn.selnorex.iting.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cn.selnorex.iting.R;
import cn.selnorex.util.calendar.CalendarUtilHelper;
import cn.selnorex.util.time.TimeFormatter;
import cn.selnorex.iting.view.CustomCalendarViewPager;
import cn.selnorex.iting.view.CustomYearSetView;

import org.xutils.view.annotation.ViewInject;

public class DateChoiceDialog extends AppDialog implements CustomCalendarViewPager.OnCalendarItemClickListener, CustomYearSetView.OnYearSelectedListener {

    @ViewInject(R.id.tv_dialogSetDate_year)
    TextView mYearTextView;

    @ViewInject(R.id.tv_dialogSetDate_week_month_day)
    TextView mDateTextView;

    @ViewInject(R.id.date_view_pager)
    CustomCalendarViewPager mCalendarViewPager;

    @ViewInject(R.id.date_year_list)
    CustomYearSetView mDateYearList;

    /**
     * Timestamp in milliseconds; it stays 0 unless setDate runs before onViewCreated reads it.
     */
    private long mTimeStamp;
    /**
     * false shows the calendar pager and true shows the year list.
     */
    private boolean mShowYear = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflates, because AppDialog.onViewCreated does the injection; the layout must also
        // contain the ok and cancel views that AppDialog wires.
        View view = inflater.inflate(R.layout.dialog_date_set, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Must run before anything else here, because it injects the fields used below.
        super.onViewCreated(view, savedInstanceState);
        Drawable dateSelectDrawable = ContextCompat.getDrawable(view.getContext(),
                R.drawable.shape_date_selector);
        mCalendarViewPager.setDateSelectDrawable(dateSelectDrawable);
        mDateYearList.setOnYearSelectedListener(this);
        mCalendarViewPager.setOnCalendarItemClickListener(this);
        updateTitleView();
        // mShowYear is still false here, so the dialog opens in calendar mode with mTimeStamp's
        // day selected.
        resetCalendarView(view.getContext());
        mYearTextView.setOnClickListener(this::onClick);
        mDateTextView.setOnClickListener(this::onClick);

    }

    /**
     * 设置选择时间
     *
     * @param timeStamp 时间戳
     */
    public void setDate(long timeStamp) {
        mTimeStamp = timeStamp;
    }


    private void updateTitleView() {
        int year = CalendarUtilHelper.getYear(mTimeStamp);
        mYearTextView.setText(String.valueOf(year));
        String s = TimeFormatter.formatString(
                getString(R.string.s_time_format_mm_dd), mTimeStamp);
        mDateTextView.setText(s);
    }

    private void updateYearList() {
        int year = CalendarUtilHelper.getYear(mTimeStamp);
        mDateYearList.setYear(year);
    }

    private void updateCalendarPager() {
        mCalendarViewPager.selectDay(mTimeStamp);
    }

    public void onClick(View v) {
        // Any view other than the year header (here, the date header) means calendar mode.
        boolean showYear = v.getId() == R.id.tv_dialogSetDate_year;
        // Redraws only when the mode actually changes, so a repeated tap on the active header does
        // nothing.
        if (showYear != mShowYear) {
            mShowYear = showYear;
            resetCalendarView(v.getContext());
        }
    }

    /**
     * Sets visibility and header colours, then refreshes only the visible picker from mTimeStamp,
     * which carries a year chosen in the list over to the pager on the way back.
     */
    private void resetCalendarView(Context context) {
        mDateYearList.setVisibility(this.mShowYear ? View.VISIBLE : View.GONE);
        mCalendarViewPager.setVisibility(this.mShowYear ? View.GONE : View.VISIBLE);
        mYearTextView.setTextColor(ContextCompat.getColor(context, mShowYear ? R.color.colorText : R.color.colorText70));
        mDateTextView.setTextColor(ContextCompat.getColor(context, mShowYear ? R.color.colorText70 : R.color.colorText));

        if (this.mShowYear) {
            updateYearList();
        } else {
            updateCalendarPager();
        }
    }

    @Override
    public void onCalendarItemClick(long timeMillis) {
        mTimeStamp = timeMillis;
        updateTitleView();
    }

    @Override
    public void onYearSelected(int year) {
        // Keeps the current month and day and replaces only the year. The header updates at once,
        // while the pager is resynced only when calendar mode returns.
        mTimeStamp = CalendarUtilHelper.getTimeStamp(year, CalendarUtilHelper.getMonth(mTimeStamp),
                CalendarUtilHelper.getDay(mTimeStamp));
        updateTitleView();
    }

    /**
     * 获取设置的时间
     *
     * @return 时间戳
     */
    public long getTimeStamp() {
        return mTimeStamp;
    }
}
