/*
 * Fills rows of one user's daily figures: icon, title, and the value followed by a space and the
 * unit's string resource.
 */
package cn.selnorex.iting.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

import cn.selnorex.iting.bean.LeaderTodayInfo;

/**
 * 用户详情页的今日数据：图标、名称、数值与单位、进度条（0 或 100）
 */
public class LeaderTodayAdapter extends RowAdapter<LeaderTodayInfo> {

    public LeaderTodayAdapter(Context context, List<LeaderTodayInfo> items) {
        super(context, items);
    }

    @Override
    protected void bind(Row row, int position, LeaderTodayInfo info) {
        row.showIcon(info.getIcon());
        row.tvTitle.setText(info.getTitle());
        row.showValue(info.getValue() + " " + mContext.getString(info.getUnit()));
        // The progress bar is shown only when progress is above zero, but its drawable is set in
        // both cases.
        row.vProgress.setVisibility(info.getProgress() > 0 ? View.VISIBLE : View.GONE);
        row.vProgress.setBackgroundResource(info.getProgressDrawable());
    }
}
