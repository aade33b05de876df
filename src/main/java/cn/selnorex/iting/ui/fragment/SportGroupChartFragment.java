/*
 * Shows one health metric as a stack of day, week and month charts, chosen by the
 * "chart_data_type" intent extra, and adds a second stack of HRV charts (data type 6) when the
 * metric is heart rate (type 5). initView sets the title and builds the adapters. Clicks on the
 * title icon switch both adapters between two display types, and the two tabs swap which list is
 * visible. Tapping a chart's calendar records the chart and its period start in mSelDateInfo, then
 * opens CalendarActivity; the returned date is handed to whichever adapter owns that chart.
 * Opening the HRV tab reads the last stored mood value on an IO thread and places a marker over a
 * four-segment scale.
 */
package cn.selnorex.iting.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.baselib.bean.OptionDateInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.service.MoodNewDBService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.adapter.SportGroupChartAdapter;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.bean.SportChartInfo;
import cn.selnorex.iting.listener.OnChartClickListener;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.iting.ui.activity.CalendarActivity;
import cn.selnorex.iting.utils.ActivityUtils;
import cn.selnorex.iting.utils.DeviceUtils;
import cn.selnorex.iting.utils.PixeUtils;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class SportGroupChartFragment extends AppBaseFragment implements OnChartClickListener
{
    final String TAG = "SportChartFragment";
    @ViewInject(R.id.iv_title_right_first)
    private ImageView mIvDisplayType;

    @ViewInject(R.id.rv_group_chart)
    private RecyclerView mRvGroupChart;

    @ViewInject(R.id.rv_hrv_chart)
    private RecyclerView mRvHrvChart;

    @ViewInject(R.id.ll_heart_rate)
    private LinearLayout mLlHeartRate;

    @ViewInject(R.id.tv_heart_rate)
    private TextView mTvHeartRate;

    @ViewInject(R.id.ll_hrv)
    private LinearLayout mLlHrv;

    @ViewInject(R.id.tv_hrv)
    private TextView mTvHrv;

    @ViewInject(R.id.ll_hr_title)
    private LinearLayout mLlHrvTitle;

    @ViewInject(R.id.tv_hrv_value)
    private TextView mTvHrvValue;

    @ViewInject(R.id.iv_hrv_bg)
    private ImageView mIvHrvBg;

    @ViewInject(R.id.ll_chart_hrv)
    private LinearLayout mLlChartHrv;

    @ViewInject(R.id.rl_hrv_num)
    private RelativeLayout mRlHrvNum;


    private SportGroupChartAdapter mAdapter;
    private SportGroupChartAdapter mHrvAdapter;


    /**
     * Read from the intent in initView and left at 0 (steps) when there is no activity or no
     * extra. Values 0 to 5 pick the title; only 5 builds the HRV list.
     */
    private int mChartDataType = 0;
    private final int TYPE_HEART_RATE = 1;// 心率
    private final int TYPE_HRV = 2; // hrv
    /**
     * -1 means nothing is selected yet. It is set by onSelChartInfoChange and by the position the
     * adapter returns in onActivityResult.
     */
    private int mCurrSelPosition = -1;
    /**
     * Starts on the heart-rate tab. clickView only calls changeToDisplay when the tapped tab
     * differs, so tapping the current tab does nothing.
     */
    private int mType = TYPE_HEART_RATE;
    /**
     * Null until the first calendar click. It is sent to CalendarActivity and replaced by the
     * object that activity returns.
     */
    private OptionDateInfo mSelDateInfo;
    private SportChartInfo mSelChartInfo;

    /**
     * Each HRV tab switch overwrites this with a new load; onDestroy disposes only the latest one.
     */
    private Disposable mHrvLoadDisposable;

    /**
     * Either 0 or 1. restChartDisplayTypeView maps 0 to the curve icon and 1 to the columnar icon,
     * and both adapters receive the same value.
     */
    private int mDisplayType = 0;

    @Override
    public int getLayoutRes()
    {
        return R.layout.fragment_sport_chart;
    }

    @Override
    public void initView()
    {
        showBackIcon();
        Activity activity = getActivity();
        if (activity != null)
        {
            mChartDataType = activity.getIntent().getIntExtra("chart_data_type", 0);
        }
        // The HRV block and the tab row start hidden. The tabs appear only for heart rate when the
        // bound device type supports HRV.
        mLlChartHrv.setVisibility(View.GONE);
        mLlHrvTitle.setVisibility(View.GONE);
        switch (mChartDataType)
        {
            case 0:
                setTitle(R.string.steps, false);
                break;

            case 1:
                setTitle(R.string.calorie, false);
                break;

            case 2:
                setTitle(R.string.active_time, false);
                break;

            case 3:
                setTitle(R.string.distance, false);
                break;

            case 4:
                setTitle(R.string.sleep, false);
                break;

            case 5:
                // The device type comes from shared preferences, so this reflects the currently
                // bound watch.
                if (WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType()).isSupportHRV())
                {
                    mLlHrvTitle.setVisibility(View.VISIBLE);
                }
                setTitle(R.string.heart_rate, false);
                break;

        }
        // mDisplayType is still 0 here, so the curve icon is shown first.
        restChartDisplayTypeView();
        loadDataToView();
    }

    @Override
    public void initEvent()
    {
        setOnclickListener(mLlHeartRate, mLlHrv, mIvDisplayType);
    }

    private void restChartDisplayTypeView()
    {
        if (mDisplayType == 0)
        {
            showRightFirstIcon(R.mipmap.icon_curve);
        }
        else if (mDisplayType == 1)
        {
            showRightFirstIcon(R.mipmap.icon_columnar);
        }
    }

    private void loadDataToView()
    {
        mRvGroupChart.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvHrvChart.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list is built in a fixed order of chart type 0 (day), 1 (week) and 2 (month), each
        // starting at the current time.
        List<SportChartInfo> lsChartInfo = new ArrayList<>(3);
        // 天
        SportChartInfo dayChartInfo = new SportChartInfo(mChartDataType, 0,
                Calendar.getInstance());
        // 周
        SportChartInfo weekChartInfo = new SportChartInfo(mChartDataType, 1, Calendar
                .getInstance());
        // 月
        SportChartInfo monthChartInfo = new SportChartInfo(mChartDataType, 2, Calendar
                .getInstance());
        lsChartInfo.add(dayChartInfo);
        lsChartInfo.add(weekChartInfo);
        lsChartInfo.add(monthChartInfo);
        mAdapter = new SportGroupChartAdapter(getActivity(), lsChartInfo);
        mAdapter.setOnChartClickListener(this);
        mAdapter.setChartDisplayType(mDisplayType);
        // A cache of 3 matches the three items, so off-screen charts keep their views instead of
        // being rebound.
        mRvGroupChart.setItemViewCacheSize(3);
        mRvGroupChart.setAdapter(mAdapter);

        // mHrvAdapter stays null for every other type. clickView and onActivityResult only reach
        // it under type 5 or data type 6.
        if (mChartDataType == 5)
        {
            List<SportChartInfo> hrvLsChartInfo = new ArrayList<>(3);
            // Data type 6 tags the HRV charts, and onActivityResult uses it to route the picked
            // date to mHrvAdapter.
            SportChartInfo hrvDayChartInfo = new SportChartInfo(6, 0,
                    Calendar.getInstance());
            // 周
            SportChartInfo hrvWeekChartInfo = new SportChartInfo(6, 1, Calendar
                    .getInstance());
            // 月
            SportChartInfo hrvMonthChartInfo = new SportChartInfo(6, 2, Calendar
                    .getInstance());
            hrvLsChartInfo.add(hrvDayChartInfo);
            hrvLsChartInfo.add(hrvWeekChartInfo);
            hrvLsChartInfo.add(hrvMonthChartInfo);
            mHrvAdapter = new SportGroupChartAdapter(getActivity(), hrvLsChartInfo);
            mHrvAdapter.setOnChartClickListener(this);
            mHrvAdapter.setChartDisplayType(mDisplayType);
            mRvHrvChart.setItemViewCacheSize(3);
            mRvHrvChart.setAdapter(mHrvAdapter);
        }
    }

    @Override
    public void clickView(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_heart_rate:
                if (mType != TYPE_HEART_RATE)
                {
                    mType = TYPE_HEART_RATE;
                    changeToDisplay();
                }
                break;

            case R.id.ll_hrv:
                if (mType != TYPE_HRV)
                {
                    mType = TYPE_HRV;
                    changeToDisplay();
                }
                break;

            case R.id.iv_title_right_first:
                // Flips between 0 and 1; any other value is left as it is.
                if (mDisplayType == 0)
                {
                    mDisplayType = 1;
                }
                else if (mDisplayType == 1)
                {
                    mDisplayType = 0;
                }
                restChartDisplayTypeView();
                mAdapter.updateChartDisplayType(mDisplayType);
                if (mChartDataType == 5)
                {
                    mHrvAdapter.updateChartDisplayType(mDisplayType);
                }
                break;
        }
    }

    /**
     * The selection is updated only when the data type, the chart type or the position differs from
     * the previous one. onSelChartInfoChange still ignores the call when the position equals mCurrSelPosition.
     * CalendarActivity is always opened with request code 1006, which onActivityResult matches.
     */
    @Override
    public void onChartCalendarClick(View v)
    {
        // The adapter must have set both tags on the clicked view, or the casts fail.
        mSelChartInfo = (SportChartInfo) v.getTag(R.id.sel_chart_info);
        int currPosition = (int) v.getTag(R.id.sel_chart_position);
        // Positions in the heart-rate and HRV lists overlap (both 0 to 2). Resetting to -1 on a
        // data-type change stops week in one list from being taken as the same selection as week
        // in the other.
        if (mSelDateInfo != null && mSelDateInfo.getDataType() != mSelChartInfo.getDataType())
        {
            mCurrSelPosition = -1;
        }
        if (mSelDateInfo != null)
        {
            if (mSelDateInfo.getChartType() != mSelChartInfo.getChartType())
            {
                onSelChartInfoChange(mSelChartInfo, currPosition);
            }
            else
            {
                if (mCurrSelPosition != currPosition)
                {
                    onSelChartInfoChange(mSelChartInfo, currPosition);
                }
            }
        }
        else
        {
            onSelChartInfoChange(mSelChartInfo, currPosition);
        }
        Intent intent = new Intent(getActivity(), CalendarActivity.class);
        // When the selection did not change, the previous mSelDateInfo is sent unchanged.
        intent.putExtra("sel_date_info", mSelDateInfo);
        intent.putExtra("chart_info", mSelChartInfo);
        ActivityUtils.startActivityForResult(this, intent, 1006);
    }

    /**
     * @param info            当前操作的图所对应的数据
     * @param currSelPosition 当前对应旧的adapter的position
     */
    @Override
    public void onSelChartInfoChange(SportChartInfo info, int currSelPosition)
    {
        // A repeat position is ignored, so mSelDateInfo keeps its earlier period start.
        if (mCurrSelPosition == currSelPosition)
        {
            LogUtil.i(TAG, "onSelChartInfoChange->两次位置相同");
            return;
        }
        mCurrSelPosition = currSelPosition;
        if (mSelDateInfo == null)
        {
            mSelDateInfo = new OptionDateInfo();
        }
        LogUtil.i(TAG, "onSelChartInfoChange");
        mSelDateInfo.setDataType(info.getDataType());
        mSelDateInfo.setChartType(info.getChartType());
        mSelDateInfo.setPostion(currSelPosition);
        // selTime is the start element of the pair for the chart's period. For a week chart dated
        // on a Thursday, it becomes the start of that week. A chart type outside 0 to 2 keeps the
        // previous selTime.
        switch (info.getChartType())
        {
            case 0:
                mSelDateInfo.setSelTime(TimeUtil.returnDayStartAndEndTime(info
                        .getCalendar())[0]);
                break;
            case 1:
                mSelDateInfo.setSelTime(TimeUtil.returnWeekStartAndEndTime(info.getCalendar())[0]);
                break;
            case 2:
                mSelDateInfo.setSelTime(TimeUtil.returnMonthStartAndEndTime(info
                        .getCalendar())[0]);
                break;
        }
        LogUtil.i(TAG, "onSelChartInfoChange->selTime:" + mSelDateInfo.getSelTime());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        LogUtil.i(TAG, "onActivityResult");
        // 1006 is the request code used in onChartCalendarClick; other results are ignored.
        if (requestCode == 1006 && resultCode == Activity.RESULT_OK)
        {
            LogUtil.i(TAG, "resultOK");
            // A RESULT_OK reply must carry both extras, since mSelDateInfo is dereferenced right
            // after.
            Calendar selCalendar = (Calendar) data.getSerializableExtra("sel_calendar_date");
            mSelDateInfo = (OptionDateInfo) data.getSerializableExtra("sel_date_info");
            // mSelChartInfo is the chart from the last calendar click. The position the adapter
            // returns becomes the current selection, so clicking that chart again counts as
            // unchanged.
            if (mSelDateInfo.getDataType() == 6)
            {
                mCurrSelPosition = mHrvAdapter.setChartInfoAndCalendar(mSelChartInfo, selCalendar);
            }
            else
            {
                mCurrSelPosition = mAdapter.setChartInfoAndCalendar(mSelChartInfo, selCalendar);
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // Stops a pending database read so its subscriber does not touch views after the fragment
        // is gone.
        if (mHrvLoadDisposable != null && !mHrvLoadDisposable.isDisposed())
        {
            mHrvLoadDisposable.dispose();
        }
        super.onDestroy();
    }


    /**
     * Shows one list and hides the other, and moves the highlighted text colour and background to
     * the active tab.
     */
    private void changeToDisplay()
    {
        if (mType == TYPE_HEART_RATE)
        {
            mTvHeartRate.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorHeadTabSelect));
            mTvHrv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorHeadTabNoSelect));
            mLlChartHrv.setVisibility(View.GONE);
            mRvHrvChart.setVisibility(View.GONE);
            mRvGroupChart.setVisibility(View.VISIBLE);
            mLlHeartRate.setBackgroundResource(R.drawable.shape_setting_item_bg);
            mLlHrv.setBackground(null);
        }
        else if (mType == TYPE_HRV)
        {
            mTvHeartRate.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorHeadTabNoSelect));
            mTvHrv.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorHeadTabSelect));
            mLlChartHrv.setVisibility(View.VISIBLE);
            mRvGroupChart.setVisibility(View.GONE);
            mRvHrvChart.setVisibility(View.VISIBLE);
            mLlHeartRate.setBackground(null);
            mLlHrv.setBackgroundResource(R.drawable.shape_setting_item_bg);
            // The value is reloaded each time the HRV tab is opened, not cached.
            loadHrvNumView();
        }
    }

    /**
     * The scale is four equal segments of (screen width − 60dp) / 4. Values 0–20 use orange, 21–30
     * yellow, 31–47 green and 48–220 blue, each mapped linearly across its segment. For example,
     * with a 1080px screen at 3x density, the width is 900px and each segment 225px. A value of 26
     * gives 225 + 5/10·225 = 337.5, plus the 7.5dp offset (22.5px), for a leftMargin of 360. A
     * value above 220 leaves moveMargin at 0 and the background image unchanged.
     */
    private void loadHrvNumView()
    {
        mHrvLoadDisposable = Observable.just(1)
                .map(new Function<Integer, Integer>()
                {
                    @Override
                    public Integer apply(Integer integer) throws Exception
                    {
                        MoodNewDBService service = new MoodNewDBService();
                        // Because of subscribeOn, this runs on an IO thread; the result is
                        // delivered on the main thread.
                        return service.getLastMoodValue(SharedPreferenceService.getAccountId(), SharedPreferenceService.getBindDeviceId());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>()
                {
                    @Override
                    public void accept(Integer integer) throws Exception
                    {
                        // The result is dropped when checkIsActivite is false, so views are only
                        // changed while it holds.
                        if (!checkIsActivite())
                        {
                            return;
                        }
                        // A negative value hides the marker without touching the background or
                        // margin.
                        if (integer < 0)
                        {
                            mRlHrvNum.setVisibility(View.GONE);
                        }
                        else
                        {
                            FragmentActivity activity = getActivity();
                            if (activity == null)
                            {
                                return;
                            }
                            mRlHrvNum.setVisibility(View.VISIBLE);
                            float totalWidth = DeviceUtils.getScreenWidth() - PixeUtils.dip2px(activity, 60f);
                            float circleWidth = (totalWidth * 1f / 4);
                            float totalHrvMargin = PixeUtils.dip2px(activity, 7.5f);
                            float moveMargin = 0;
                            mTvHrvValue.setText(integer + "");
                            if (integer < 21)
                            {
                                moveMargin = (integer * 1f / 21) * circleWidth;
                                mIvHrvBg.setImageResource(R.mipmap.hrv_orange);
                            }
                            else if (integer < 31)
                            {
                                moveMargin = circleWidth + ((integer - 21) * 1f / 10) * circleWidth;
                                mIvHrvBg.setImageResource(R.mipmap.hrv_yellow);
                            }
                            else if (integer < 48)
                            {
                                moveMargin = circleWidth * 2 + ((integer - 31) * 1f / 17) * circleWidth;
                                mIvHrvBg.setImageResource(R.mipmap.hrv_green);
                            }
                            else if (integer <= 220)
                            {
                                moveMargin = circleWidth * 3 + ((integer - 48) * 1f / 172) * circleWidth;
                                mIvHrvBg.setImageResource(R.mipmap.hrv_blue);
                            }
                            float totalMargin = totalHrvMargin + moveMargin;
                            // The cast requires mRlHrvNum's parent to be a LinearLayout. The float
                            // margin is truncated to int.
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRlHrvNum.getLayoutParams();
                            params.leftMargin = (int) totalMargin;
                            mRlHrvNum.setLayoutParams(params);
                        }
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        // Failures are only printed; the marker keeps its previous state.
                        throwable.printStackTrace();
                    }
                });
    }
}
