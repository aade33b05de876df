/*
 * Lets the user pick a day for a chart and returns it to the calling page as an activity result.
 * initData reads the current selection and chart from the launching intent. initView positions the
 * calendar on that date. The first day tapped goes to setResultAndFinish, which rewrites the
 * selection's start time for the chart's period and then finishes. initData must run before
 * initView, because initView reads mSelDateInfo without a null check.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CalendarView;

import java.util.Calendar;

import cn.selnorex.baselib.bean.OptionDateInfo;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.SportChartInfo;
import cn.selnorex.presenter.util.TimeUtil;

import org.xutils.view.annotation.ViewInject;

/**
 * 图表的日历：打开时停在所选图表的日期（sel_date_info / chart_info），选一天后把该天
 * （sel_calendar_date）和更新后的 sel_date_info 交回图表页
 */
public class CalendarFragment extends AppBaseFragment implements CalendarView.OnDateChangeListener {

    @ViewInject(R.id.cv_calendar)
    private CalendarView mCvCalendar;

    private OptionDateInfo mSelDateInfo;
    private SportChartInfo mChartInfo;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_calendar;
    }

    @Override
    public void initData() {
        Activity activity = getActivity();
        if (activity != null) {
            mSelDateInfo = (OptionDateInfo) activity.getIntent().getSerializableExtra("sel_date_info");
            mChartInfo = (SportChartInfo) activity.getIntent().getSerializableExtra("chart_info");
        }
        // With no selection in the intent, a fresh one is built that copies the data and chart
        // type from the chart, so setResultAndFinish still picks the right period.
        if (mSelDateInfo == null) {
            mSelDateInfo = new OptionDateInfo();
            if (mChartInfo != null) {
                mSelDateInfo.setDataType(mChartInfo.getDataType());
                mSelDateInfo.setChartType(mChartInfo.getChartType());
            }
        }
    }

    @Override
    public void initView() {
        showBackIcon();
        // Caps the calendar at the current time, so days after today cannot be tapped.
        mCvCalendar.setMaxDate(System.currentTimeMillis());
        // The chart's own calendar wins over the stored selection; if neither is set, the calendar
        // stays on today.
        if (mChartInfo != null && mChartInfo.getCalendar() != null) {
            mCvCalendar.setDate(mChartInfo.getCalendar().getTimeInMillis(), false, true);
        } else if (mSelDateInfo.getSelTime() > 0) {
            // selTime 以秒计（TimeUtil 的起止时间）
            mCvCalendar.setDate(mSelDateInfo.getSelTime() * 1000, false, true);
        }
    }

    @Override
    public void initEvent() {
        mCvCalendar.setOnDateChangeListener(this);
    }

    @Override
    public void clickView(View v) {
    }

    @Override
    public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every time field, so the result is local midnight of the tapped day;
        // CalendarView's month is zero-based, as Calendar's is.
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        setResultAndFinish(calendar);
    }

    /**
     * 按图表类型（0 日、1 周、2 月）记下所选那一段的起点，连同所选日期交回
     */
    void setResultAndFinish(Calendar calendar) {
        // For example, a day tapped on a week chart (type 1) stores the start of its week rather
        // than the day itself. Any other type, including 0, uses the day's start.
        switch (mSelDateInfo.getChartType()) {
            case 1:
                mSelDateInfo.setSelTime(TimeUtil.returnWeekStartAndEndTime(calendar)[0]);
                break;
            case 2:
                mSelDateInfo.setSelTime(TimeUtil.returnMonthStartAndEndTime(calendar)[0]);
                break;
            default:
                mSelDateInfo.setSelTime(TimeUtil.returnDayStartAndEndTime(calendar)[0]);
                break;
        }
        // selTime has already been updated at this point, so it changes even when no activity is
        // left to receive the result.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("sel_calendar_date", calendar);
        data.putExtra("sel_date_info", mSelDateInfo);
        activity.setResult(Activity.RESULT_OK, data);
        finishActivity();
    }
}
