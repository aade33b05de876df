/*
 * Drives the home-screen card list. The list of card codes passed in decides how many cards there
 * are and which view each one gets, and a single ActivityItemInfo supplies the numbers that every
 * card shows. onCreateViewHolder builds each card view in code from its code; onBindViewHolder
 * casts the view back by the same code and fills it. setActivityItemInfo redraws all cards at
 * once. Taps report the card code to the listener, not the position.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.selnorex.iting.bean.ActivityItemInfo;
import cn.selnorex.iting.listener.OnOldRecyclerItemClickListener;
import cn.selnorex.iting.utils.PixeUtils;
import cn.selnorex.iting.view.ActivityActivieTimeTabView;
import cn.selnorex.iting.view.ActivityCalorieTabView;
import cn.selnorex.iting.view.ActivityDistanceTabView;
import cn.selnorex.iting.view.ActivityHeartRateView;
import cn.selnorex.iting.view.ActivitySleepTabView;
import cn.selnorex.iting.view.ActivityStepsTabView;
import cn.selnorex.iting.view.ActivityWorkoutView;
import cn.selnorex.iting.view.HeadProgressView;

/**
 * 首页的数据卡片。卡片类型：-1 顶部进度圆环，-2 占位，0 步数，1 活动时间，2 距离，3 卡路里，4 睡眠，5 心率，6 运动
 */
public class ActivityDataAdapter extends RecyclerView.Adapter<ActivityDataAdapter.CardHolder> {

    public static final int CARD_HEAD = -1;
    public static final int CARD_EMPTY = -2;

    private final Context mContext;
    /**
     * The caller's list is kept as is, so changes the caller makes to it show up only after a
     * notify call.
     */
    private final List<Integer> mCardTypes;
    private ActivityItemInfo mActivityItemInfo;
    private OnOldRecyclerItemClickListener mOnRecyclerItemClickListener;

    public ActivityDataAdapter(Context context, List<Integer> cardTypes) {
        mContext = context;
        mCardTypes = cardTypes;
    }

    /** The listener is handed the tapped card's type, not its position. */
    public void setOnRecyclerItemClickListener(OnOldRecyclerItemClickListener listener) {
        mOnRecyclerItemClickListener = listener;
    }

    public void setActivityItemInfo(ActivityItemInfo activityItemInfo) {
        mActivityItemInfo = activityItemInfo;
        // Every card reads from this one object, so any new info redraws the whole list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the card code itself, so both switches below must handle the same set
        // of codes.
        return mCardTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the card codes, which stay the same when cards move. Empty cards get -100 minus
        // their position, so positions 3 and 7 give -103 and -107, which cannot clash with the
        // codes -2 to 6.
        int type = mCardTypes.get(position);
        // 占位卡片可能有两张，用位置区分
        return type == CARD_EMPTY ? -100 - position : type;
    }

    @Override
    public int getItemCount() {
        return mCardTypes.size();
    }

    @NonNull
    @Override
    public CardHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case CARD_HEAD:
                view = new HeadProgressView(mContext);
                break;
            case 0:
                view = new ActivityStepsTabView(mContext);
                break;
            case 1:
                view = new ActivityActivieTimeTabView(mContext);
                break;
            case 2:
                view = new ActivityDistanceTabView(mContext);
                break;
            case 3:
                view = new ActivityCalorieTabView(mContext);
                break;
            case 4:
                view = new ActivitySleepTabView(mContext);
                break;
            case 5:
                view = new ActivityHeartRateView(mContext);
                break;
            case 6:
                view = new ActivityWorkoutView(mContext);
                break;
            // Codes with no view of their own, CARD_EMPTY among them, get a blank spacer at least
            // 120dp tall.
            default:
                view = new View(mContext);
                view.setMinimumHeight(PixeUtils.dip2px(mContext, 120));
                break;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CardHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CardHolder holder, int position) {
        // The click listener is set again on every bind because holders are reused. The position
        // is read at tap time, and -1, given while an item is being removed, is ignored.
        holder.itemView.setOnClickListener(v -> {
            if (mOnRecyclerItemClickListener != null && holder.getAdapterPosition() >= 0) {
                mOnRecyclerItemClickListener.onItemClick(v, mCardTypes.get(holder.getAdapterPosition()));
            }
        });
        ActivityItemInfo info = mActivityItemInfo;
        // Until info arrives the cards are left unfilled, but the click listener above is already
        // set, so taps still work.
        if (info == null) {
            return;
        }
        View view = holder.itemView;
        // The casts depend on onCreateViewHolder having built the matching view for the same code,
        // so a new card code needs a case in both switches.
        switch (holder.getItemViewType()) {
            case CARD_HEAD:
                HeadProgressView head = (HeadProgressView) view;
                head.setStepProgress(info.getStepProgress());
                head.setDistanceProgress(info.getDistanceProgress());
                head.setActiveTimeProgress(info.getActiveTimeProgress());
                head.setCalorieProgress(info.getCalorieProgress());
                break;
            case 0:
                ((ActivityStepsTabView) view).setData(info.getStepCount(), info.getStepGoal());
                break;
            case 1:
                ((ActivityActivieTimeTabView) view).setData(info.getActiveTime(), info.getActiveTimeGoal());
                break;
            case 2:
                ((ActivityDistanceTabView) view).setData(info.getDistance(), info.getDistanceGoal());
                break;
            case 3:
                ((ActivityCalorieTabView) view).setData(info.getStaticCalorie(), info.getCalorie(), info.getCalorieGoal());
                break;
            case 4:
                ((ActivitySleepTabView) view).setData(info.getLightSleep(), info.getDeepSleep(), info.getTotalSleep(), true, info.getSleepGoal());
                break;
            case 5:
                ((ActivityHeartRateView) view).setData(info.getAvgHeart(), info.getMaxHeart(), info.getMinHeart());
                break;
            case 6:
                ((ActivityWorkoutView) view).setData(info.getRealTimeSportDBs());
                break;
            default:
                break;
        }
    }

    static class CardHolder extends RecyclerView.ViewHolder {
        CardHolder(View itemView) {
            super(itemView);
        }
    }
}
