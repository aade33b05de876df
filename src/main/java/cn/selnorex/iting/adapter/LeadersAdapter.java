/*
 * Fills the friend ranking rows and tells a listener the current user's place. The rank is the row
 * position plus one, so the list must already be in ranking order. The observer registered in the
 * constructor reacts only to notifyDataSetChanged; range notifications such as notifyItemChanged
 * do not report the user's rank.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.listener.OnLeaderLikeClickListener;
import cn.selnorex.iting.listener.OnSelfLeaderInfoUpdateListener;
import cn.selnorex.iting.utils.FormatUtils;
import cn.selnorex.server.ServerVal;
import cn.selnorex.server.mode.Leard.LeardTodayModel;

/**
 * 好友排行榜：名次、头像、名字、步数、点赞。列表变化时把自己的名次告诉监听者
 */
public class LeadersAdapter extends RowAdapter<LeardTodayModel> {

    private OnSelfLeaderInfoUpdateListener mSelfLeaderInfoUpdateListener;
    private OnLeaderLikeClickListener mLeaderLikeClickListener;

    public LeadersAdapter(Context context, List<LeardTodayModel> items) {
        super(context, items);
        // Registering here means every full refresh looks up the user's row again, whichever
        // caller triggers the refresh.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifySelfRank();
            }
        });
    }

    public void setOnSelfLeaderInfoUpdateListener(OnSelfLeaderInfoUpdateListener listener) {
        mSelfLeaderInfoUpdateListener = listener;
    }

    public void setOnLeaderLikeClickListene(OnLeaderLikeClickListener listener) {
        mLeaderLikeClickListener = listener;
    }

    /**
     * Looks for the row whose ddId equals the stored leader id and reports its 1-based rank, so
     * index 2 gives rank 3. Nothing is reported when there is no listener, no list or no matching
     * row.
     */
    private void notifySelfRank() {
        if (mSelfLeaderInfoUpdateListener == null || mItems == null) {
            return;
        }
        long selfDdId = SharedPreferenceService.getLeaderDDId();
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).ddId == selfDdId) {
                mSelfLeaderInfoUpdateListener.onSelfLeaderUpdate(i + 1, mItems.get(i));
                // Stops at the first match, so if an id appears twice only the first row is
                // reported.
                return;
            }
        }
    }

    @Override
    protected boolean hasAvatar() {
        return true;
    }

    @Override
    protected void bind(Row row, int position, final LeardTodayModel model) {
        // The rank comes from the position, so it matches the 1-based rank reported by
        // notifySelfRank.
        row.showRank(position + 1);
        row.ivAvatar.setImageURI(ServerVal.host + model.iconUrl);
        row.tvTitle.setText(model.userName);
        row.showValue(FormatUtils.getCommaNumber(model.sportsStep));
        // isPraise 1 shows the checked like icon; any other value shows the default icon. The like
        // count is shown as sent by the server.
        row.showAction(model.isPraise == 1 ? R.mipmap.icon_praise_check : R.mipmap.icon_praise_default,
                String.valueOf(model.praiseCount), v -> {
                    if (mLeaderLikeClickListener != null) {
                        mLeaderLikeClickListener.onLikeClick(model);
                    }
                });
    }
}
