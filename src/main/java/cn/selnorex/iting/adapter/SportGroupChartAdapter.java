/*
 * An outer list of chart rows, one per SportChartInfo. Each row holds its own horizontal
 * RecyclerView, driven by a SportNewChartAdapter and snapped one page at a time by a
 * PagerSnapHelper. The inner lists are kept in a SparseArray keyed by chart type, which the
 * display-type methods and setChartInfoAndCalendar use to reach them after binding. When an inner
 * list comes to rest, the snapped item's tags are passed back to its adapter as the selected item.
 * The display type and click listener are stored here and given to each new inner adapter at bind
 * time.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.SportChartInfo;
import cn.selnorex.iting.listener.OnChartClickListener;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;

import java.util.Calendar;
import java.util.List;

public class SportGroupChartAdapter extends RecyclerView.Adapter {
    private final String TAG = "SportGroupChartAdapter";
    private Context mContext;
    private List<SportChartInfo> mSportChartInfos;
    private OnChartClickListener mChartClickListener;
    /**
     * Because the key is the chart type, rows that share a type overwrite each other, and only the
     * row bound last can be reached.
     */
    private SparseArray<RecyclerView> mRvContentArray = new SparseArray<>(3);
    private int mChartDisplayType;

    public SportGroupChartAdapter(Context context, List<SportChartInfo> sportChartInfos) {
        this.mContext = context;
        this.mSportChartInfos = sportChartInfos;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseHolder holder = new BaseHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_sport_group_chart, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LogUtil.w(TAG, "onBindViewHolder");
        // A new layout manager and a new inner adapter are built on every bind, so a rebound row
        // starts from a clean state.
        LinearLayoutManager contentLayoutManager = new LinearLayoutManager(mContext);
        contentLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        SportNewChartAdapter adapter = new SportNewChartAdapter(mContext, mSportChartInfos.get(position));
        adapter.setChartDisplayType(mChartDisplayType);
        adapter.setOnChartClickListener(mChartClickListener);
        // This scroll is requested before the manager is attached, so it is held as a pending
        // scroll and the row opens on its last item.
        contentLayoutManager.scrollToPositionWithOffset(adapter.getItemCount() - 1, 0);
        SportChartInfo chartInfo = mSportChartInfos.get(position);

        RecyclerView mRvContent = holder.itemView.findViewById(R.id.rv_content);
        mRvContent.setAdapter(adapter);
        mRvContent.setLayoutManager(contentLayoutManager);
        mRvContent.setHasFixedSize(true);
        mRvContent.setNestedScrollingEnabled(false);
        mRvContentArray.put(chartInfo.getChartType(), mRvContent);
        // attachToRecyclerView throws IllegalStateException when the RecyclerView already has a
        // fling listener, as happens on a rebound holder. The catch then keeps the earlier helper
        // in the tag and skips adding a second scroll listener.
        try {
            PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
            pagerSnapHelper.attachToRecyclerView(mRvContent);
            mRvContent.setTag(pagerSnapHelper);
            mRvContent.addOnScrollListener(mScrollListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                updateSelPosition(recyclerView);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Checking onScrolled in the idle state catches jumps made by
            // scrollToPositionWithOffset, which move the list without changing its scroll state.
            if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                updateSelPosition(recyclerView);
            }
        }
    };

    @Override
    public int getItemCount() {
        return mSportChartInfos.size();
    }

    private class BaseHolder extends RecyclerView.ViewHolder {

        private BaseHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 把吸附位置上的选中项更新到内层适配器
     */
    private void updateSelPosition(RecyclerView recyclerView) {
        // This needs the tag set in onBindViewHolder to be the PagerSnapHelper. It also needs the
        // inner adapter to have tagged its item views with sel_chart_info and sel_chart_position.
        // If any of these is missing, the method returns without updating anything.
        SportNewChartAdapter adapter = (SportNewChartAdapter) recyclerView.getAdapter();
        PagerSnapHelper pagerSnapHelper = (PagerSnapHelper) recyclerView.getTag();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager == null) {
            return;
        }
        View centerView = pagerSnapHelper.findSnapView(manager);
        if (centerView == null) {
            return;
        }
        Object snapInfoTag = centerView.getTag(R.id.sel_chart_info);
        Object snapPositionTag = centerView.getTag(R.id.sel_chart_position);
        if (!(snapInfoTag instanceof SportChartInfo)) {
            return;
        }
        if (!(snapPositionTag instanceof Integer)) {
            return;
        }

        SportChartInfo snapInfo = (SportChartInfo) snapInfoTag;
        int snapPosition = (Integer) snapPositionTag;
        if (adapter != null) {
            adapter.updateSelPosition(snapInfo, snapPosition);
        }
    }

    public void setOnChartClickListener(OnChartClickListener chartClickListener) {
        this.mChartClickListener = chartClickListener;
    }

    /**
     * 更新显示类型
     */
    public void setChartDisplayType(int chartDisplayType) {
        // Only hands the new type to each inner adapter. Unlike updateChartDisplayType, it makes
        // no notify call and no scroll.
        this.mChartDisplayType = chartDisplayType;
        for (int i = 0; i < mRvContentArray.size(); i++) {
            SportNewChartAdapter adapter = (SportNewChartAdapter) mRvContentArray.valueAt(i).getAdapter();
            if (adapter != null) {
                adapter.setChartDisplayType(chartDisplayType);
            }
        }
    }

    public void updateChartDisplayType(int chartDisplayType) {
        this.mChartDisplayType = chartDisplayType;
        for (int i = 0; i < mRvContentArray.size(); i++) {
            RecyclerView mRvContent = mRvContentArray.valueAt(i);
            SportNewChartAdapter adapter = (SportNewChartAdapter) mRvContent.getAdapter();
            if (adapter != null) {
                adapter.setChartDisplayType(chartDisplayType);
            } else {
                continue;
            }

            // Keeps the largest position tag among the visible children; for example, children
            // tagged 27 and 28 give 28. After the refresh the row scrolls back to that item so it
            // stays in place. A value of -1 means no visible child had a tag, and no scroll is
            // made.
            int position = -1;
            for (int j = 0; j < mRvContent.getChildCount(); j++) {
                View childView = mRvContent.getChildAt(j);
                if (childView == null) {
                    continue;
                }
                Object posObj = childView.getTag(R.id.sel_chart_position);
                if (!(posObj instanceof Integer)) {
                    continue;
                }
                int posTmp = (Integer) posObj;
                if (position < posTmp) {
                    position = posTmp;
                }
            }
            adapter.notifyDataSetChanged();
            if (position >= 0){
                LinearLayoutManager manager = (LinearLayoutManager) mRvContent.getLayoutManager();
                if (manager != null) {
                    manager.scrollToPositionWithOffset(position, 0);
                }
            }
        }
    }

    /**
     * Scrolls the inner list for the chart's type to the item that holds calendar and returns that
     * index. Counting goes back from the last item, which stands for the root info's period. A row
     * of this chart type must already be bound, because the lookup result is used without a null
     * check. A negative result means the date falls before the first item; the list is then left
     * where it is, but the value is still returned.
     */
    public int setChartInfoAndCalendar(SportChartInfo chartInfo, Calendar calendar) {
        RecyclerView mRvContent = mRvContentArray.get(chartInfo.getChartType());
        RecyclerView.Adapter adapterTmp = mRvContent.getAdapter();
        int scrollPos = 0;
        if (adapterTmp instanceof SportNewChartAdapter) {
            SportNewChartAdapter adapter = (SportNewChartAdapter) adapterTmp;
            SportChartInfo chartInfoTmp = adapter.getRootChartInfo();
            // The switch reads the chart type from the inner adapter's root info, not from the
            // chartInfo passed in. An unknown type leaves scrollPos at 0.
            switch (chartInfoTmp.getChartType()) {
                case 0://日
                    long dayMillis = 24 * 60 * 60 * 1000L;
                    // Adding the zone and daylight offsets turns epoch time into local time before
                    // the division, so both calendars are cut at local midnight.
                    long rootDay = (chartInfoTmp.getCalendar().getTimeInMillis() + chartInfoTmp.getCalendar().get(Calendar.ZONE_OFFSET)
                            + chartInfoTmp.getCalendar().get(Calendar.DST_OFFSET)) / dayMillis;
                    long selDay = (calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET)
                            + calendar.get(Calendar.DST_OFFSET)) / dayMillis;
                    // Whole local calendar days. For example, a selection 3 days before the root with
                    // 30 items gives scrollPos 26.
                    int diffDays = (int) (rootDay - selDay);
                    scrollPos = adapter.getItemCount() - 1 - diffDays;
                    break;
                case 1://周
                    long[] diffWeeksChart = TimeUtil.returnWeekStartAndEndTime(chartInfoTmp.getCalendar());
                    long[] diffWeeksSel = TimeUtil.returnWeekStartAndEndTime(calendar);
                    // The week start values are treated as seconds, hence the factor of 1000. Half a
                    // day is added so a clock change between the weeks (an hour less) still counts whole.
                    long diffMillis = (diffWeeksChart[0] - diffWeeksSel[0]) * 1000;
                    int diffWeeks = (int) ((diffMillis + 12 * 3600 * 1000L) / (7L * 24 * 60 * 60 * 1000));
                    scrollPos = adapter.getItemCount() - 1 - diffWeeks;
                    break;
                case 2://月
                    // For example, root month index 2 and selected month index 10 of the year
                    // before give 12 + 2 - 10 = 4 months, so with 24 items scrollPos is 19.
                    int diffMonths = (chartInfoTmp.getCalendar().get(Calendar.YEAR) - calendar.get(Calendar.YEAR)) * 12
                            + chartInfoTmp.getCalendar().get(Calendar.MONTH) - calendar.get(Calendar.MONTH);
                    scrollPos = adapter.getItemCount() - 1 - diffMonths;
                    break;
            }
        }

        LinearLayoutManager manager = (LinearLayoutManager) mRvContent.getLayoutManager();
        if (manager != null && scrollPos >= 0) {
            manager.scrollToPositionWithOffset(scrollPos, 0);
        }
        return scrollPos;
    }
}
