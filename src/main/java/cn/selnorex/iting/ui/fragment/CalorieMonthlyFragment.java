/*
 * Shows one month of calorie data in a chart together with a daily average. The chart's labels and
 * colours are set first, then the month held in mCalendar is loaded on a single background thread.
 * There each day's calories become a fraction of the right-axis full scale, the axis labels may be
 * widened, and the average is computed. The results sit in fields and are handed to the chart and
 * text views on the main thread. The subscription is disposed when the view is destroyed.
 */
package cn.selnorex.iting.ui.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.selnorex.db.mode.SportCacheDB;
import cn.selnorex.iting.R;
import cn.selnorex.iting.base.AppBaseFragment;
import cn.selnorex.iting.view.ChartView;
import cn.selnorex.presenter.implement.PDB;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.xutils.view.annotation.ViewInject;

public class CalorieMonthlyFragment extends AppBaseFragment {
    final String TAG = "StepMonthlyFragment";
    @ViewInject(R.id.tv_date)
    private TextView mTvDate;
    @ViewInject(R.id.tv_value)
    private TextView mTvAvgStep;
    @ViewInject(R.id.chart_monthly)
    private ChartView mChartMonthly;
    private Calendar mCalendar = Calendar.getInstance();
    /**
     * Sized 31 here but replaced on each load by the month's day count; each entry is one day's
     * calories divided by the full scale, so it falls between 0 and 1 when within range.
     */
    private float[] mContentAspects = new float[31];
    /**
     * Right-axis labels kept when the month's maximum is 40000 or less; otherwise the load
     * replaces them with multiples of the rounded decade.
     */
    private String[] mRightDatas = {"1k", "2k", "3k", "4k"};
    /**
     * Written on the background thread and read on the main thread after the load completes.
     */
    private int mMonthAvgCalorie = 0;

    private List<SportCacheDB> mWeekSportCacheDbs;
    private Disposable mLoadDataDisposable;

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_calorie_monthly;
    }

    @Override
    public void initView() {
        // Labels and colours are set before the asynchronous load starts.
        initChartConfig();
        loadDataToView();
    }

    private void initChartConfig() {
        String[] bottomDatas = getResources().getStringArray(R.array.chart_month);
        mChartMonthly.setChartType(2);
        mChartMonthly.setBottomDatas(bottomDatas);
        mChartMonthly.setContentColor(Color.parseColor("#FFF68B35"), Color.parseColor("#FFF5CC26"));
    }

    private void loadDataToView() {
        // Resized to the current month's length, for example 28 for a non-leap February; the loop
        // below writes one entry per cache record, so the list must hold no more records than the
        // month has days.
        mContentAspects = new float[TimeUtil.getMonthDay(mCalendar)];
        Arrays.fill(mContentAspects, 0.0f);
        String monDes = new SimpleDateFormat(getString(R.string.chart_month_des_format), Locale.getDefault()).format(mCalendar.getTimeInMillis());
        mTvDate.setText(monDes);
        // The emitted 0 is ignored and the mapped object carries nothing; the results reach the
        // main thread through the fields.
        mLoadDataDisposable = Flowable.just(0).map(new Function<Integer, Object>() {
            @Override
            public Object apply(Integer integer) throws Exception {
                List<SportCacheDB> sportCacheDBList = PDB.INSTANCE.getMonthSportCacheList(mCalendar);
                // A null or empty list leaves every day at zero, the labels as they were and the
                // average unchanged.
                if (sportCacheDBList != null && sportCacheDBList.size() > 0) {
                    int maxCalorie = sportCacheDBList.get(0).getCalories();
                    int totalCalorie = 0;
                    for (SportCacheDB sportCacheDb : sportCacheDBList) {
                        if (maxCalorie < sportCacheDb.getCalories()) {
                            maxCalorie = sportCacheDb.getCalories();
                        }
                        totalCalorie += sportCacheDb.getCalories();
                    }
                    // Scale the right axis up to the next multiple of ten when the maximum exceeds the default range
                    int unit = (maxCalorie + 3999) / 4000;
                    // A unit above 10 means a maximum above 40000. It is rounded up to a
                    // multiple of ten: 150000 gives unit 38, decade 40, labels 40/80/120/160 and a
                    // full scale of 160000.
                    if (unit > 10) {
                        // A second example: a maximum of 41000 gives unit 11, decade 20, labels
                        // 20/40/60/80 and unit 80, so the full scale is 80000.
                        int decade = (unit / 10) * 10;
                        if (unit % 10 > 0) {
                            decade = decade + 10;
                        }
                        unit = decade * 4;
                        mRightDatas = new String[]{decade + "", decade * 2 + "", decade * 3 + "", unit + ""};
                    } else {
                        // Maxima up to 40000 use a full scale of 40 thousand.
                        unit = 40;
                    }
                    for (int i = 0; i < sportCacheDBList.size(); i++) {
                        // For example, 20000 calories with unit 40 gives 20000 / 40000 = 0.5.
                        mContentAspects[i] = sportCacheDBList.get(i).getCalories() * 1.0f / (unit * 1000);
                    }
                    Calendar todayCalendar = Calendar.getInstance();
                    // The first record's timestamp is compared with the current time in seconds,
                    // so it is taken to be in seconds.
                    long todayTimeStamp = sportCacheDBList.get(0).getTimeStamp();
                    int monthDays = TimeUtil.getMonthDay(mCalendar);
                    // Whole days since the first record, truncated by integer division of seconds
                    // by 86400.
                    int days = (int) ((todayCalendar.getTimeInMillis() / 1000 - todayTimeStamp) / 86400);
                    // For a month still in progress, the average divides by the elapsed days plus
                    // one, for example 9 full days giving 10, instead of the whole month length.
                    if (days < (monthDays - 1)) {
                        monthDays = days + 1;
                    }
                    LogUtil.i(TAG, "loadDataToView->monthDays:" + monthDays);
                    // Integer division drops any remainder.
                    mMonthAvgCalorie = totalCalorie / monthDays;
                }
                return new Object();
            }
        }).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // Shown in thousands and truncated, so 12500 displays as 12.
                mTvAvgStep.setText("" + (mMonthAvgCalorie / 1000));
                mChartMonthly.setContentAspects(mContentAspects);
                mChartMonthly.setRightDatas(mRightDatas);
                mChartMonthly.postInvalidate();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors are only printed, and the views keep their previous values.
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Disposing stops the main-thread callback from touching views after they are destroyed.
        if (mLoadDataDisposable != null && !mLoadDataDisposable.isDisposed()) {
            mLoadDataDisposable.dispose();
        }
        super.onDestroyView();
    }

    @Override
    public void clickView(View view) {

    }

}
