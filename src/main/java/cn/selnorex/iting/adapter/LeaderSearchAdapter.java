/*
 * Fills RowAdapter rows with search results, each with a follow button. isFriend -1 shows the
 * follow text in the follow colour; any other value shows unfollow in the unfollow colour. A tap
 * on the button passes the model to the listener.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;

import java.util.List;

import cn.selnorex.iting.R;
import cn.selnorex.iting.listener.OnLeaderFollowClickListener;
import cn.selnorex.server.ServerVal;
import cn.selnorex.server.mode.Leard.JoinModel;

/**
 * 搜索到的用户：头像、名字、账号，关注/取消关注（isFriend 为 -1 时未关注）
 */
public class LeaderSearchAdapter extends RowAdapter<JoinModel> {

    private OnLeaderFollowClickListener mLeaderFollowClickListener;

    public LeaderSearchAdapter(Context context, List<JoinModel> items) {
        super(context, items);
    }

    public void setOnLeaderFollowClickListener(OnLeaderFollowClickListener listener) {
        mLeaderFollowClickListener = listener;
    }

    @Override
    protected boolean hasAvatar() {
        return true;
    }

    @Override
    protected void bind(Row row, int position, final JoinModel model) {
        // Icon paths from the server are relative, so the server host is put in front of them.
        row.ivAvatar.setImageURI(ServerVal.host + model.iconUrl);
        row.tvTitle.setText(model.userName);
        row.showSub(model.accountId);
        // The listener is read at tap time, so it may be set after binding; with no listener set,
        // taps do nothing.
        row.showAction(0, mContext.getString(model.isFriend == -1 ? R.string.follow : R.string.unfollow), v -> {
            if (mLeaderFollowClickListener != null) {
                mLeaderFollowClickListener.onFollowClick(model);
            }
        });
        row.tvAction.setTextColor(mContext.getResources().getColor(model.isFriend == -1 ? R.color.colorFollow : R.color.colorUnfollow));
    }
}
