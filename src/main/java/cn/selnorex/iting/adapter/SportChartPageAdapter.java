/*
 * A ViewPager adapter for sport chart pages, each inflated from one layout and filled from the
 * single SportChartInfo set through setRootSportChartInfo. The chart type chooses the title,
 * accent colour, calendar icon and axis labels. The data type chooses the chart colours and
 * whether the calorie panel shows. Taps on the title, date, start bar and calendar icon all go
 * through one shared listener to the OnChartClickListener, and each of these views carries the
 * chart info as its tag. setRootSportChartInfo must be called before the pager creates any page,
 * because bindView uses that info without a null check.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.SportChartInfo;
import cn.selnorex.iting.listener.OnChartClickListener;
import cn.selnorex.iting.utils.ChartUtils;
import cn.selnorex.iting.view.ChartView;
import cn.selnorex.presenter.util.TimeUtil;

public class SportChartPageAdapter extends PagerAdapter {
    private Context mContext;
    private SportChartInfo mRootSportChartInfo;
    private OnChartClickListener mChartClickListener;
    /**
     * This one listener is shared by four views on every page. It reads mChartClickListener when
     * the tap happens, so setting the listener after pages exist still works.
     */
    private View.OnClickListener mClendarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mChartClickListener != null) {
                mChartClickListener.onChartCalendarClick(v);
            }
        }
    };


    public SportChartPageAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // The page count is fixed at 20, whatever the chart info holds.
        return 20;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Each page is its own key object, because instantiateItem returns the inflated view
        // itself.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view is inflated with no parent and added by hand; destroyItem later removes this
        // same view.
        View view = View.inflate(mContext, R.layout.adapter_sport_chart, null);
        container.addView(view);
        bindView(view, position);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public void setRootSportChartInfo(SportChartInfo sportChartInfo) {
        // The info is only stored here; pages that already exist keep their old content until they
        // are recreated.
        this.mRootSportChartInfo = sportChartInfo;
    }


    private void bindView(View convertView, int position) {
        // The position is never read, so all 20 pages show the same chart info.
        SportChartInfo viewSportChartInfo = mRootSportChartInfo;
        // The info is tagged on the page root and on every clickable view, so the click handler
        // can tell which chart was tapped by calling getTag.
        convertView.setTag(viewSportChartInfo);
        TextView mTvTitle = convertView.findViewById(R.id.tv_title);
        mTvTitle.setTag(viewSportChartInfo);
        mTvTitle.setOnClickListener(mClendarClickListener);
        TextView mTvUnit = convertView.findViewById(R.id.tv_unit);
        TextView mTvDate = convertView.findViewById(R.id.tv_date);
        mTvDate.setTag(viewSportChartInfo);
        mTvDate.setOnClickListener(mClendarClickListener);
        TextView mTvAvg = convertView.findViewById(R.id.tv_avg);
        ChartView mChart = convertView.findViewById(R.id.chart);
        View mViewStart = convertView.findViewById(R.id.view_start);
        mViewStart.setTag(viewSportChartInfo);
        mViewStart.setOnClickListener(mClendarClickListener);
        ImageView mIvCalendar = convertView.findViewById(R.id.iv_calendar);
        mIvCalendar.setTag(viewSportChartInfo);
        mIvCalendar.setOnClickListener(mClendarClickListener);
        TextView mTvValue = convertView.findViewById(R.id.tv_value);
        mChart.setChartType(viewSportChartInfo.getChartType());
        mChart.setDataType(viewSportChartInfo.getDataType());
        mTvUnit.setText(ChartUtils.getChartDataUnit(viewSportChartInfo.getDataType()));
        LinearLayout mLlCalories = convertView.findViewById(R.id.ll_calorie);
        // A chart type other than 0, 1 or 2 skips the title, colour and date setup, leaving the
        // layout's defaults in place.
        switch (viewSportChartInfo.getChartType()) {
            case 0://日
                mTvTitle.setText(R.string.daily);
                mTvTitle.setTextColor(Color.parseColor("#FFE9B930"));
                mViewStart.setBackgroundColor(Color.parseColor("#FFE9B930"));
                mIvCalendar.setImageResource(R.mipmap.btn_yellow_calendar);
                // On the daily chart the average line shows only for data type 5. Weekly and
                // monthly charts always show it.
                if (viewSportChartInfo.getDataType() != 5) {
                    mTvAvg.setVisibility(View.GONE);
                } else {
                    mTvAvg.setVisibility(View.VISIBLE);
                }
                mChart.setBottomDatas(mContext.getResources().getStringArray(R.array.chart_day_hours));
                mTvDate.setText(ChartUtils.getChartDayDes(mContext, viewSportChartInfo.getCalendar()));

                break;
            case 1://周
                mTvTitle.setText(R.string.weekly);
                mTvTitle.setTextColor(Color.parseColor("#33ABF0"));
                mViewStart.setBackgroundColor(Color.parseColor("#33ABF0"));
                mIvCalendar.setImageResource(R.mipmap.btn_blue_calendar);
                mTvAvg.setVisibility(View.VISIBLE);
                mChart.setBottomDatas(mContext.getResources().getStringArray(R.array.chart_weeks));
                mTvDate.setText(ChartUtils.getChartWeekDes(mContext, viewSportChartInfo.getCalendar()));
                break;
            case 2://月
                mTvTitle.setText(R.string.monthly);
                mTvTitle.setTextColor(Color.parseColor("#FF29D3A5"));
                mViewStart.setBackgroundColor(Color.parseColor("#FF29D3A5"));
                mIvCalendar.setImageResource(R.mipmap.btn_green_calendar);
                mTvAvg.setVisibility(View.VISIBLE);
                // The monthly chart gets the month's day count from its calendar, where the other
                // charts get a fixed label array.
                mChart.setMonthDay(TimeUtil.getMonthDay(viewSportChartInfo.getCalendar()));
                mTvDate.setText(ChartUtils.getChartMonthDes(mContext, viewSportChartInfo.getCalendar()));
                break;
        }

        //内容颜色
        switch (viewSportChartInfo.getDataType()) {
            // Data types 1 and 2 use the same colour pair, but only type 1 can show the calorie
            // panel. A data type not listed here leaves the chart colours and the calorie panel as
            // they were in the layout.
            case 2:
                mChart.setContentColor(Color.parseColor("#FFF68B35"),
                        Color.parseColor("#FFF5CC26"));
                mLlCalories.setVisibility(View.GONE);
                break;
            case 1:
                mChart.setContentColor(Color.parseColor("#FFF68B35"),
                        Color.parseColor("#FFF5CC26"));
                // The calorie panel appears only on a daily chart. It shows the first and second
                // entries of getCalories as the dynamic and static values, each followed by a
                // space and the kcal unit.
                if (viewSportChartInfo.getChartType() == 0) {
                    mLlCalories.setVisibility(View.VISIBLE);
                    TextView mTvDynamicCalorie = mLlCalories.findViewById(R.id.tv_dynamic_calorie);
                    TextView mTvStaticCalorie = mLlCalories.findViewById(R.id.tv_static_calorie);
                    mTvDynamicCalorie.setText(mContext.getString(R.string.chart_calorie_dynamic) + viewSportChartInfo.getCalories()[0] + " " + mContext.getString(R.string.unit_kcal));
                    mTvStaticCalorie.setText(mContext.getString(R.string.chart_calorie_static) + viewSportChartInfo.getCalories()[1] + " " + mContext.getString(R.string.unit_kcal));
                } else {
                    mLlCalories.setVisibility(View.GONE);
                }
                break;
            case 3:
                mChart.setContentColor(Color.parseColor("#FF04B8BF"),
                        Color.parseColor("#FF1EE89D"));
                mLlCalories.setVisibility(View.GONE);
                break;
            case 0:
                mChart.setContentColor(Color.parseColor("#8427FF"),
                        Color.parseColor("#2CA1FF"));
                mLlCalories.setVisibility(View.GONE);
                break;
            // Type 5 shows no calorie panel and sets no content colours here.
            case 5:
                mLlCalories.setVisibility(View.GONE);
                break;
        }

        mTvValue.setText(viewSportChartInfo.getValue());

        mChart.setRightDatas(viewSportChartInfo.getRightDatas());
        // Data type 5 gives the chart heart-rate point data; every other type gives content
        // aspects. Each page sets only one of the two.
        if (5 == viewSportChartInfo.getDataType()) {
            mChart.setHeartRatePointInfos(viewSportChartInfo.getHeartRatePointInfos());
        } else {
            mChart.setContentAspects(viewSportChartInfo.getContentAspects());
        }
    }

    public void setOnChartClickListener(OnChartClickListener listener) {
        this.mChartClickListener = listener;
    }
}
