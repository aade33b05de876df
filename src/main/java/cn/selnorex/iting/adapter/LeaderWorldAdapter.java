/*
 * Fills rows of the world ranking: rank, avatar, name, step count with comma grouping, and a like
 * action showing the like count. A tap on the action passes the model to the like listener, if one
 * is set.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;

import java.util.List;

import cn.selnorex.iting.R;
import cn.selnorex.iting.listener.OnLeaderLikeClickListener;
import cn.selnorex.iting.utils.FormatUtils;
import cn.selnorex.server.ServerVal;
import cn.selnorex.server.mode.Leard.LeardWorldModel;

/**
 * 世界排行榜：服务器给出的名次、头像、名字、步数、点赞
 */
public class LeaderWorldAdapter extends RowAdapter<LeardWorldModel> {

    private OnLeaderLikeClickListener mLeaderLikeClickListener;

    public LeaderWorldAdapter(Context context, List<LeardWorldModel> items) {
        super(context, items);
    }

    public void setOnLeaderLikeClickListene(OnLeaderLikeClickListener listener) {
        mLeaderLikeClickListener = listener;
    }

    @Override
    protected boolean hasAvatar() {
        return true;
    }

    @Override
    protected void bind(Row row, int position, final LeardWorldModel model) {
        // The rank is the server's value, not the row position, so it stays right even when the
        // list does not start at first place.
        row.showRank(model.getRank());
        row.ivAvatar.setImageURI(ServerVal.host + model.getIconUrl());
        row.tvTitle.setText(model.getUserName());
        row.showValue(FormatUtils.getCommaNumber(model.getSportsStep()));
        // isPraise 1 shows the checked like icon; any other value shows the default icon.
        row.showAction(model.getIsPraise() == 1 ? R.mipmap.icon_praise_check : R.mipmap.icon_praise_default,
                String.valueOf(model.getPraiseCount()), v -> {
                    if (mLeaderLikeClickListener != null) {
                        mLeaderLikeClickListener.onLikeClick(model);
                    }
                });
    }
}
