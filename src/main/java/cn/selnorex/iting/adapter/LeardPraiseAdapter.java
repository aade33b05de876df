/*
 * Fills rows of people who liked the user: avatar from the server host plus the relative icon
 * path, name as title, and the praise time as subtitle, shown as received; bind sets no action.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;

import java.util.List;

import cn.selnorex.server.ServerVal;
import cn.selnorex.server.mode.Leard.QueryLeardPraiseModel;

/**
 * 给我点赞的人：头像、名字、点赞时间
 */
public class LeardPraiseAdapter extends RowAdapter<QueryLeardPraiseModel> {

    public LeardPraiseAdapter(Context context, List<QueryLeardPraiseModel> items) {
        super(context, items);
    }

    @Override
    protected boolean hasAvatar() {
        return true;
    }

    @Override
    protected void bind(Row row, int position, QueryLeardPraiseModel model) {
        row.ivAvatar.setImageURI(ServerVal.host + model.iconUrl);
        row.tvTitle.setText(model.userName);
        row.showSub(model.praiseTime);
    }
}
