/*
 * Supplies a RecyclerView with one chart card per day, week or month. The cards run from the
 * earliest period that DateUtils counts up to the period held by the root chart info, and the last
 * position shows the root's own period. Binding first fills a card with zeroed placeholders taken
 * from the root info in preLoadView. It then builds that position's SportChartInfo on an IO thread
 * through getTargetSportChartInfo and ChartUtils, and applies it on the main thread in
 * loadDataToView. A position tag on the item view stops a recycled card from taking an older
 * result. Calendar clicks report through OnChartClickListener, and bar clicks move the chart's tip
 * in onChartClick.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.mode.SportCacheDB;
import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.HeartRateChartInfo;
import cn.selnorex.iting.bean.MoodChartInfo;
import cn.selnorex.iting.bean.SleepDayInfo;
import cn.selnorex.iting.bean.SportChartInfo;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.listener.OnChartClickListener;
import cn.selnorex.iting.listener.OnChartViewClickListener;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.utils.ChartUtils;
import cn.selnorex.iting.utils.DateUtils;
import cn.selnorex.iting.utils.UnitUtils;
import cn.selnorex.iting.view.ChartView;
import cn.selnorex.iting.view.SleepChartView;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.List;

/**
 * Chart type 0, 1 and 2 select the daily, weekly and monthly layouts. Data type 4 is sleep, 5 is
 * heart rate and 6 is HRV, and each takes its own drawing path. Types 0 to 3 share the generic
 * sport path and differ only in colours and placeholder axis labels.
 */
public class SportNewChartAdapter extends RecyclerView.Adapter implements OnChartViewClickListener {

    private final String TAG = SportNewChartAdapter.class.getSimpleName();

    private Context mContext;
    private SportChartInfo mRootChartInfo;
    private OnChartClickListener mChartClickListener;
    /**
     * Holds the last position reported to the listener. Both the calendar click handler and
     * updateSelPosition write it, and updateSelPosition reads it to skip repeated reports.
     */
    private int mLastSelPositon;

    /**
     * Read by preLoadView, by the sleep branch of getTargetSportChartInfo and by onChartClick. Set
     * it before cards are bound, because changing it does not rebind anything.
     */
    private int mChartDisplayType;// 详细图表显示模式
    /**
     * Fixed at construction. It stays 0 when the root chart type is not 0, 1 or 2, which leaves
     * the list empty.
     */
    private int mItemCount = 0;

    /**
     * The item count depends on the root chart type. For example, a daily chart gets one card for
     * each day DateUtils counts up to now.
     */
    public SportNewChartAdapter(Context context, SportChartInfo rootChartInfo) {
        mContext = context;
        mRootChartInfo = rootChartInfo;

        if (mRootChartInfo.getChartType() == 0) {
            mItemCount = DateUtils.getTotalDaysToNow();
        } else if (mRootChartInfo.getChartType() == 1) {
            mItemCount = DateUtils.getTotalWeeksToNow();
        } else if (mRootChartInfo.getChartType() == 2) {
            mItemCount = DateUtils.getTotalMonthsToNow();
        }
    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChartViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_sport_chart, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LogUtil.w(TAG, "onBindViewHolder->position:" + position);
        bindView(holder.itemView, position);
    }

    /**
     * Binds in two phases: placeholders are drawn at once and the real data arrives
     * asynchronously. Both phases run through the same item view, so its position tag decides
     * which result is allowed to land.
     */
    public void bindView(View itemView, int position) {
        // The tag is written before the async work starts, so the subscriber can compare it with
        // the position that was requested.
        itemView.setTag(R.id.sel_chart_position, position);
        preLoadView(itemView);

        Observable.just(position)
                .map(new Function<Integer, Object>() {
                    @Override
                    public Object apply(Integer pos) throws Exception {
                        SportChartInfo info = getTargetSportChartInfo(pos);
                        // RxJava 2 does not let map emit null, so a failed build emits a bare
                        // Object instead. The subscriber's instanceof check then drops it.
                        if (info == null) {
                            return new Object();
                        } else {
                            return new Object[]{pos, info};
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object obj) throws Exception {
                        if (!(obj instanceof Object[])) {
                            return;
                        }

                        Object[] array = (Object[]) obj;
                        int pos = (int) array[0];
                        // Suppose a card is bound for position 10 and then rebound for 25 before
                        // the first result arrives. The tag now reads 25, so the result for 10 is
                        // ignored and only the later subscription fills the card.
                        int curPos = (int) itemView.getTag(R.id.sel_chart_position);
                        if (curPos == pos) {
                            loadDataToView(itemView, pos, (SportChartInfo) array[1]);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * Only stores the mode. Cards that are already bound keep the old mode until they are bound
     * again.
     */
    public void setChartDisplayType(int chartDisplayType) {
        mChartDisplayType = chartDisplayType;
    }

    /**
     * Resets a possibly recycled card to an empty state drawn from the root info. The old period's
     * bars, texts and sleep views are therefore not shown while the new data loads.
     */
    private void preLoadView(View itemView) {
        TextView tvTitle = itemView.findViewById(R.id.tv_title);
        TextView tvUnit = itemView.findViewById(R.id.tv_unit);
        TextView tvDate = itemView.findViewById(R.id.tv_date);
        TextView tvAvg = itemView.findViewById(R.id.tv_avg);
        ChartView chartView = itemView.findViewById(R.id.chart);
        // Clears whatever data the recycled chart view held from its previous position.
        chartView.resetData();
        chartView.setVisibility(View.VISIBLE);
        SleepChartView scv_sleep = itemView.findViewById(R.id.scv_sleep);
        LinearLayout ll_sleep = itemView.findViewById(R.id.ll_sleep);
        ImageView iv_clock = itemView.findViewById(R.id.iv_clock);
        scv_sleep.setVisibility(View.GONE);
        ll_sleep.setVisibility(View.GONE);
        iv_clock.setVisibility(View.GONE);
        View viewStart = itemView.findViewById(R.id.view_start);
        ImageView iv_calendar = itemView.findViewById(R.id.iv_calendar);
        TextView tv_value = itemView.findViewById(R.id.tv_value);

        chartView.setChartDisplayType(mChartDisplayType);
        chartView.setChartType(mRootChartInfo.getChartType());
        chartView.setDataType(mRootChartInfo.getDataType());
        chartView.setChartClickListener(this);
        tvUnit.setText(ChartUtils.getChartDataUnit(mRootChartInfo.getDataType()));

        LinearLayout ll_calorie = itemView.findViewById(R.id.ll_calorie);
        // The date stays blank until loadDataToView can describe the card's own period.
        tvDate.setText("");
        switch (mRootChartInfo.getChartType()) {
            case 0:
                tvTitle.setText(R.string.daily);
                int dayColor = ContextCompat.getColor(mContext, R.color.colorChartDay);
                tvTitle.setTextColor(dayColor);
                viewStart.setBackgroundColor(dayColor);
                iv_calendar.setImageResource(R.mipmap.btn_yellow_calendar);
                // In the daily layout the average text is shown only for heart rate and HRV, while
                // the weekly and monthly layouts always show it.
                if(mRootChartInfo.getDataType() == 5 || mRootChartInfo.getDataType() == 6) {
                    tvAvg.setVisibility(View.VISIBLE);
                } else {
                    tvAvg.setVisibility(View.GONE);
                }
                //睡眠添加时钟图标
                if(mRootChartInfo.getDataType() == 4){
                    chartView.setVisibility(View.GONE);
                    scv_sleep.setVisibility(View.VISIBLE);
                    ll_sleep.setVisibility(View.VISIBLE);
                    iv_clock.setVisibility(View.VISIBLE);
                }
                chartView.setBottomDatas(mContext.getResources().getStringArray(R.array.chart_day_hours));
                break;
            case 1:
                tvTitle.setText(R.string.weekly);
                int weekColor = ContextCompat.getColor(mContext, R.color.colorChartWeek);
                tvTitle.setTextColor(weekColor);
                viewStart.setBackgroundColor(weekColor);
                iv_calendar.setImageResource(R.mipmap.btn_blue_calendar);

                tvAvg.setVisibility(View.VISIBLE);
                chartView.setBottomDatas(mContext.getResources().getStringArray(R.array.chart_weeks));
                break;
            case 2:
                tvTitle.setText(R.string.monthly);
                int monthColor = ContextCompat.getColor(mContext, R.color.colorChartMonth);
                tvTitle.setTextColor(monthColor);
                viewStart.setBackgroundColor(monthColor);
                iv_calendar.setImageResource(R.mipmap.btn_green_calendar);

                tvAvg.setVisibility(View.VISIBLE);
                // The placeholder uses the number of days in the current month. loadDataToView
                // replaces it with the day count of the card's own month.
                chartView.setMonthDay(TimeUtil.getMonthDay(Calendar.getInstance()));
                break;
        }
        // Zero placeholder for the headline value. The distance and daily sleep branches below
        // overwrite it with "0.0".
        tv_value.setText("0");
        switch (mRootChartInfo.getDataType()) {
            case 0:
                chartView.setContentColor(ContextCompat.getColor(mContext, R.color.colorChartStepStart), ContextCompat.getColor(mContext, R.color.colorChartStepEnd));
                ll_calorie.setVisibility(View.GONE);
                chartView.setRightDatas(new String[]{"2k", "4k", "6k", "8k"});
                break;
            case 1:
                chartView.setContentColor(ContextCompat.getColor(mContext, R.color.colorChartCalorieStart), ContextCompat.getColor(mContext, R.color.colorChartCalorieEnd));

                if (mRootChartInfo.getChartType() == 0) {
                    ll_calorie.setVisibility(View.VISIBLE);
                    TextView tv_dynamic_calorie = ll_calorie.findViewById(R.id.tv_dynamic_calorie);
                    TextView tv_static_calorie = ll_calorie.findViewById(R.id.tv_static_calorie);
                    tv_dynamic_calorie.setText(mContext.getString(R.string.chart_calorie_dynamic) + "0" + " " + mContext.getString(R.string.unit_kcal));
                    tv_static_calorie.setText(mContext.getString(R.string.chart_calorie_static) + "0" + " " + mContext.getString(R.string.unit_kcal));

                    // The calorie breakdown is hidden only when a bound device is found and
                    // reports no static calorie support. With no device found, the row stays
                    // visible.
                    IWatchDevice watchDevice = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
                    if (watchDevice != null) {
                        if (!watchDevice.isSupportStaticCalorie()) {
                            ll_calorie.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ll_calorie.setVisibility(View.GONE);
                }
                chartView.setRightDatas(new String[]{"10", "20", "30", "40"});
                break;
            case 2:
                chartView.setContentColor(ContextCompat.getColor(mContext, R.color.colorChartActiveStart), ContextCompat.getColor(mContext, R.color.colorChartActiveEnd));
                ll_calorie.setVisibility(View.GONE);
                chartView.setRightDatas(new String[]{"10", "20", "30", "40"});
                break;
            case 3:
                chartView.setContentColor(ContextCompat.getColor(mContext, R.color.colorChartDistanceStart), ContextCompat.getColor(mContext, R.color.colorChartDistanceEnd));
                ll_calorie.setVisibility(View.GONE);
                tv_value.setText("0.0");
                chartView.setRightDatas(new String[]{"1", "2", "3", "4"});
                break;
            case 4:
                ll_calorie.setVisibility(View.GONE);
                chartView.setRightDatas(new String[]{"10", "6", "2", "22"});
                break;
            case 5:
            case 6:// HRV
                ll_calorie.setVisibility(View.GONE);
                chartView.setRightDatas(new String[]{"40", "60", "80", "100", "120"});
                break;
        }

        // Heart rate and HRV placeholders reuse the root's point infos, sleep clears its views to
        // zeros or null, and every other type gets empty content aspects.
        if (5 == mRootChartInfo.getDataType()) {
            chartView.setHeartRatePointInfos(mRootChartInfo.getHeartRatePointInfos());
        } else if (6 == mRootChartInfo.getDataType()) {//HRV
            chartView.setMoodPointInfos(mRootChartInfo.getMoodPointInfos());
        } else if (4 == mRootChartInfo.getDataType()) {
            if (mRootChartInfo.getChartType() == 0) {
                TextView tv_sleep_awake = (TextView) ll_sleep.findViewById(R.id.tv_sleep_awake);
                TextView tv_sleep_light = (TextView) ll_sleep.findViewById(R.id.tv_sleep_light);
                TextView tv_sleep_deep = (TextView) ll_sleep.findViewById(R.id.tv_sleep_deep);
                tv_sleep_awake.setText("0.0");
                tv_sleep_light.setText("0.0");
                tv_sleep_deep.setText("0.0");
                tv_value.setText("0.0");

            } else {
                // Passing null empties the weekly or monthly sleep bars on the recycled chart.
                chartView.setWeekMonthSleepInfos(null);
            }
        } else {
            chartView.setContentAspects(null);
        }
    }

    /**
     * Fills a card with the built info for its position. It repeats the visibility choices of
     * preLoadView, but uses values from chartInfo instead of the root.
     */
    private void loadDataToView(View itemView, int position, SportChartInfo chartInfo) {

        if (chartInfo == null) {
            return;
        }

        // Position and info are stored on the item and on every calendar-clickable view. The
        // shared click listener can then read the position from whichever view was tapped.
        itemView.setTag(R.id.sel_chart_info, chartInfo);
        itemView.setTag(R.id.sel_chart_position, position);

        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvTitle.setTag(R.id.sel_chart_info, chartInfo);
        tvTitle.setTag(R.id.sel_chart_position, position);
        tvTitle.setOnClickListener(mClendarClickListener);

        TextView tvUnit = (TextView) itemView.findViewById(R.id.tv_unit);

        TextView tvDate = (TextView) itemView.findViewById(R.id.tv_date);
        tvDate.setTag(R.id.sel_chart_info, chartInfo);
        tvDate.setTag(R.id.sel_chart_position, position);

        tvDate.setOnClickListener(mClendarClickListener);

        TextView tvAvg = (TextView) itemView.findViewById(R.id.tv_avg);
        ChartView chartView = (ChartView) itemView.findViewById(R.id.chart);
        chartView.resetData();
        chartView.setVisibility(View.VISIBLE);
        SleepChartView scv_sleep = itemView.findViewById(R.id.scv_sleep);
        LinearLayout ll_sleep = itemView.findViewById(R.id.ll_sleep);
        ImageView iv_clock = itemView.findViewById(R.id.iv_clock);
        scv_sleep.setVisibility(View.GONE);
        ll_sleep.setVisibility(View.GONE);
        iv_clock.setVisibility(View.GONE);
        View viewStart = itemView.findViewById(R.id.view_start);
        viewStart.setTag(R.id.sel_chart_info, chartInfo);
        viewStart.setTag(R.id.sel_chart_position, position);
        viewStart.setOnClickListener(mClendarClickListener);

        ImageView iv_calendar = itemView.findViewById(R.id.iv_calendar);
        iv_calendar.setTag(R.id.sel_chart_info, chartInfo);
        iv_calendar.setTag(R.id.sel_chart_position, position);
        iv_calendar.setOnClickListener(mClendarClickListener);
        TextView tv_value = itemView.findViewById(R.id.tv_value);

        chartView.setChartType(chartInfo.getChartType());
        chartView.setDataType(chartInfo.getDataType());

        chartView.setChartClickListener(this);
        // The chart view also carries the info as its plain tag, apart from the keyed tags above.
        chartView.setTag(chartInfo);

        tvUnit.setText(ChartUtils.getChartDataUnit(chartInfo.getDataType()));

        LinearLayout ll_calorie = itemView.findViewById(R.id.ll_calorie);
        switch (chartInfo.getChartType()) {
            case 0:
                tvTitle.setText(R.string.daily);
                tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorChartDay));
                viewStart.setBackgroundResource(R.drawable.chart_view_start_day_bg);
                iv_calendar.setImageResource(R.mipmap.btn_yellow_calendar);

                if(chartInfo.getDataType() == 5 || chartInfo.getDataType() == 6) {
                    tvAvg.setVisibility(View.VISIBLE);
                } else {
                    tvAvg.setVisibility(View.GONE);
                }

                //睡眠添加时钟图标
                if(chartInfo.getDataType() == 4){
                    chartView.setVisibility(View.GONE);
                    scv_sleep.setVisibility(View.VISIBLE);
                    ll_sleep.setVisibility(View.VISIBLE);
                    iv_clock.setVisibility(View.VISIBLE);
                }
                chartView.setBottomDatas(mContext.getResources().getStringArray(R.array.chart_day_hours));
                // Each chart type formats the card's own calendar through its matching ChartUtils
                // description.
                tvDate.setText(ChartUtils.getChartDayDes(mContext, chartInfo.getCalendar()));
                break;
            case 1:
                tvTitle.setText(R.string.weekly);
                tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorChartWeek));
                viewStart.setBackgroundResource(R.drawable.chart_view_start_week_bg);
                iv_calendar.setImageResource(R.mipmap.btn_blue_calendar);

                tvAvg.setVisibility(View.VISIBLE);
                chartView.setBottomDatas(mContext.getResources().getStringArray(R.array.chart_weeks));
                tvDate.setText(ChartUtils.getChartWeekDes(mContext, chartInfo.getCalendar()));
                break;
            case 2:
                tvTitle.setText(R.string.monthly);
                tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorChartMonth));
                viewStart.setBackgroundResource(R.drawable.chart_view_start_month_bg);
                iv_calendar.setImageResource(R.mipmap.btn_green_calendar);

                tvAvg.setVisibility(View.VISIBLE);
                chartView.setMonthDay(TimeUtil.getMonthDay(chartInfo.getCalendar()));
                tvDate.setText(ChartUtils.getChartMonthDes(mContext, chartInfo.getCalendar()));
                break;
        }
        switch (chartInfo.getDataType()) {
            case 0:
                chartView.setContentColor(ContextCompat.getColor(mContext, R.color.colorChartStepStart), ContextCompat.getColor(mContext, R.color.colorChartStepEnd));
                ll_calorie.setVisibility(View.GONE);
                break;
            case 1:
                chartView.setContentColor(ContextCompat.getColor(mContext, R.color.colorChartCalorieStart), ContextCompat.getColor(mContext, R.color.colorChartCalorieEnd));

                if (chartInfo.getChartType() == 0) {
                    ll_calorie.setVisibility(View.VISIBLE);
                    TextView tv_dynamic_calorie = ll_calorie.findViewById(R.id.tv_dynamic_calorie);
                    TextView tv_static_calorie = ll_calorie.findViewById(R.id.tv_static_calorie);
                    // Index 0 of getCalories fills the dynamic label and index 1 fills the static
                    // label, each followed by the kcal unit.
                    tv_dynamic_calorie.setText(mContext.getString(R.string.chart_calorie_dynamic) + chartInfo.getCalories()[0] + " " + mContext.getString(R.string.unit_kcal));
                    tv_static_calorie.setText(mContext.getString(R.string.chart_calorie_static) + chartInfo.getCalories()[1] + " " + mContext.getString(R.string.unit_kcal));

                    IWatchDevice watchDevice = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
                    if (watchDevice != null) {
                        if (!watchDevice.isSupportStaticCalorie()) {
                            ll_calorie.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ll_calorie.setVisibility(View.GONE);
                }
                break;
            case 2:
                chartView.setContentColor(ContextCompat.getColor(mContext, R.color.colorChartActiveStart), ContextCompat.getColor(mContext, R.color.colorChartActiveEnd));
                ll_calorie.setVisibility(View.GONE);
                break;
            case 3:
                chartView.setContentColor(ContextCompat.getColor(mContext, R.color.colorChartDistanceStart), ContextCompat.getColor(mContext, R.color.colorChartDistanceEnd));
                ll_calorie.setVisibility(View.GONE);
                break;
            case 4:
                ll_calorie.setVisibility(View.GONE);
                break;
            case 5:
                ll_calorie.setVisibility(View.GONE);
                break;
        }

        // The headline value comes straight from the built info. The daily sleep branch below
        // replaces it with its computed sum.
        tv_value.setText(chartInfo.getValue());

        // The right axis labels now come from the info, which replaces the fixed placeholder
        // labels set in preLoadView.
        chartView.setRightDatas(chartInfo.getRightDatas());

        if (5 == chartInfo.getDataType()) {
            chartView.setHeartRatePointInfos(chartInfo.getHeartRatePointInfos());
        } else if (6 == chartInfo.getDataType()) {//HRV
            chartView.setMoodPointInfos(chartInfo.getMoodPointInfos());
        } else if (4 == chartInfo.getDataType()) {
            if (chartInfo.getChartType() == 0) {
                scv_sleep.setSleepChartList(chartInfo.getSleepChartInfos());

                // Indexes 1, 2 and 3 give awake, light and deep amounts, and index 0 is used as
                // the total in the old-protocol branch. Each is divided by 3600 before
                // UnitUtils.getOnePointValue. For example, 9000 becomes 2.5 before that call.
                long[] sleepData = chartInfo.getDaySleepDatas();
                TextView tv_sleep_awake = (TextView) ll_sleep.findViewById(R.id.tv_sleep_awake);
                TextView tv_sleep_light = (TextView) ll_sleep.findViewById(R.id.tv_sleep_light);
                TextView tv_sleep_deep = (TextView) ll_sleep.findViewById(R.id.tv_sleep_deep);
                float awake = UnitUtils.getOnePointValue(sleepData[1] * 1F / 3600);
                float light = UnitUtils.getOnePointValue(sleepData[2] * 1F / 3600);
                float deep = UnitUtils.getOnePointValue(sleepData[3] * 1F / 3600);
                // Light and deep are turned into whole tenths so that the sum is added as
                // integers. If light is 2.5 and deep is 1.5, that gives 25 + 15 = 40, and sum is
                // 4.0.
                int lightResult = (int) (light * 10);
                int deepResult = (int) (deep * 10);
                float sum = (lightResult + deepResult) * 1F / 10;
                tv_sleep_light.setText(light + "");
                tv_sleep_deep.setText(deep + "");
                //老协议睡眠数据
                IWatchDevice bindDevice = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
                // For old-protocol devices the total comes from index 0, and awake is whatever the
                // total leaves after light and deep. For example, a total of 5.0 gives sumResult
                // 50, so awake is (50 - 25 - 15) / 10 = 1.0.
                if(bindDevice != null && bindDevice.isOldSleep()){
                    sum = UnitUtils.getOnePointValue(sleepData[0] * 1F / 3600);//这里是保留一位小数
                    int sumResult = (int) (sum * 10);
                    awake = (sumResult - lightResult - deepResult) * 1F / 10;
                }

                tv_sleep_awake.setText(awake+"");
                //总的=浅睡+深睡
                tv_value.setText(sum+"");
            } else {
                chartView.setWeekMonthSleepInfos(chartInfo.getWeekMonthSleepInfos());
            }
        } else {
            chartView.setContentAspects(chartInfo.getContentAspects());
        }

        // Redraws the chart now that every data setter has been applied.
        chartView.invalidate();
    }

    /**
     * Shared by the title, date, start bar and calendar icon. Each of these carries its own
     * position tag, set in loadDataToView.
     */
    private View.OnClickListener mClendarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mChartClickListener != null) {
                mChartClickListener.onChartCalendarClick(v);
                // The position is recorded only when a listener exists. A later updateSelPosition
                // call with the same position then sends no second report.
                mLastSelPositon = (int) v.getTag(R.id.sel_chart_position);
            }
        }
    };

    /**
     * Builds the info for one card from a clone of the root, shifted back from the root's period.
     * It returns null if anything throws, and bindView then leaves the placeholders in place.
     */
    private SportChartInfo getTargetSportChartInfo(int position) {
        try {
            SportChartInfo sportChartInfo = mRootChartInfo.clone();
            // The calendar is cloned separately so that shifting it never moves the root's
            // calendar, which every position uses as its anchor.
            Calendar calendar = (Calendar) mRootChartInfo.getCalendar().clone();
            if (mRootChartInfo.getChartType() == 0) {
                // The offset is zero at the last position and grows more negative toward position
                // 0. With mItemCount 30, position 29 adds 0 and position 0 adds -29 days. The week
                // and month branches shift by weeks and months in the same way.
                calendar.add(Calendar.DAY_OF_MONTH, position + 1 - mItemCount);
            } else if (mRootChartInfo.getChartType() == 1) {
                calendar.add(Calendar.WEEK_OF_MONTH, position + 1 - mItemCount);
            } else if (mRootChartInfo.getChartType() == 2) {
                calendar.add(Calendar.MONTH, position + 1 - mItemCount);
            }
            sportChartInfo.setCalendar(calendar);
            // ChartUtils fills the clone in place for the matching data type. Only the sleep
            // loader also takes the display mode.
            if (sportChartInfo.getDataType() == 5) {
                ChartUtils.getHeartRateChartInfo(sportChartInfo);
            } else if (sportChartInfo.getDataType() == 6) {//HRV
                ChartUtils.getHRVChartInfo(sportChartInfo);
            } else if (sportChartInfo.getDataType() == 4) {
                ChartUtils.getSleepNewChartInfo(sportChartInfo, mChartDisplayType);
            } else {
                ChartUtils.getSportChartInfo(sportChartInfo);
            }
            return sportChartInfo;
        } catch (Exception e) {
            // Any failure in cloning or loading is logged and reported as null, so the subscriber
            // simply skips the card.
            e.printStackTrace();
            return null;
        }
    }

    public SportChartInfo getRootChartInfo() {
        return mRootChartInfo;
    }

    public void setOnChartClickListener(OnChartClickListener chartClickListener) {
        mChartClickListener = chartClickListener;
    }

    private class ChartViewHolder extends RecyclerView.ViewHolder {

        private ChartViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    /**
     * 选中位置变化时通知监听器
     */
    public void updateSelPosition(SportChartInfo oldChartInfo, final int position) {
        // A position equal to mLastSelPositon is not reported again. That includes a position just
        // stored by a calendar click.
        LogUtil.i(TAG, "更新选中位置：" + position);
        if (mChartClickListener != null && mLastSelPositon != position) {
            mChartClickListener.onSelChartInfoChange(oldChartInfo, position);
            mLastSelPositon = position;
        }
    }

    /**
     * chartPosition indexes directly into the info's per-bar list, so it must be smaller than that
     * list's size. A tip is moved only when the tapped bar has data. Empty or null lists return
     * without doing anything.
     */
    @Override
    public void onChartClick(int chartPosition, ChartView chartView, SportChartInfo chartInfo) {

        if (chartInfo == null) {
            return;
        }

        if (chartInfo.getDataType() == 5) {
            LogUtil.i(TAG, "点击了心率数据");
            List<HeartRateChartInfo> heartRateChartInfoList = chartInfo.getHeartRateChartInfoList();
            if (heartRateChartInfoList == null || heartRateChartInfoList.size() == 0) {
                return;
            }

            HeartRateChartInfo info = heartRateChartInfoList.get(chartPosition);
            // A heart rate bar is treated as having data only when both its maximum and minimum
            // are above zero.
            if (info.getMaxHr() > 0 && info.getMinHr() > 0) {
                chartView.setTipPosition(chartPosition);
                chartView.postInvalidate();
            }
        } else if (chartInfo.getDataType() == 6) {//HRV
            LogUtil.i(TAG, "点击了HRV数据");
            List<MoodChartInfo> hrvChartInfoList = chartInfo.getMoodChartInfoList();
            if (hrvChartInfoList == null || hrvChartInfoList.size() == 0) {
                return;
            }

            MoodChartInfo info = hrvChartInfoList.get(chartPosition);
            if (info.getMaxHrv() > 0 && info.getMinHrv() > 0) {
                chartView.setTipPosition(chartPosition);
                chartView.postInvalidate();
            }
        } else if (chartInfo.getDataType() == 4) {
            LogUtil.i(TAG, "点击了睡眠数据");
            List<SleepDayInfo> sleepDayInfoList = chartInfo.getSleepDayInfos();
            if (sleepDayInfoList == null || sleepDayInfoList.size() == 0) {
                return;
            }

            SleepDayInfo info = sleepDayInfoList.get(chartPosition);
            // && binds tighter than ||. In mode 0 a bar counts when its start timestamp is set,
            // and in mode 1 when its summed real sleep time is positive.
            if (mChartDisplayType == 0 && info.getStartTimeStamp() > 0 || mChartDisplayType == 1 && info.getSumRealSleepTime() > 0) {
                chartView.setTipPosition(chartPosition);
                chartView.postInvalidate();
            }
        } else {
            LogUtil.i(TAG, "点击了运动数据");
            List<SportCacheDB> sportDatas = chartInfo.getSportCacheDBList();
            if (sportDatas == null || sportDatas.size() == 0) {
                return;
            }

            // For sport types the test depends on the data type. Types outside 0 to 3 leave show
            // false, so no tip appears.
            SportCacheDB sportInfo = sportDatas.get(chartPosition);
            boolean show = false;
            switch (chartInfo.getDataType()) {
                case 0:
                    if (sportInfo.getStep() > 0) {
                        show = true;
                    }
                    break;
                case 1:
                    // Calories count only through their dynamic part, so a bar with 120 total and
                    // 120 static shows no tip.
                    if (sportInfo.getCalories() - sportInfo.getStaticCalorie() > 0) {
                        show = true;
                    }
                    break;
                case 2:
                    if (sportInfo.getSportTime() > 0) {
                        show = true;
                    }
                    break;
                case 3:
                    if (sportInfo.getDistance() > 0) {
                        show = true;
                    }
                    break;
            }

            // setTipPosition followed by postInvalidate redraws the chart with the tip on the
            // tapped bar.
            if (show) {
                chartView.setTipPosition(chartPosition);
                chartView.postInvalidate();
            }

        }
    }
}
