/*
 * Fills RowAdapter rows for medals: the icon, the description as title, the date as subtitle, and
 * the count after an "x", so a sum of 3 shows "x3".
 */
package cn.selnorex.iting.adapter;

import android.content.Context;

import java.util.List;

import cn.selnorex.iting.bean.LeaderMedalInfo;

/**
 * 用户详情页的奖牌：图标、说明、最近一次的日期、枚数
 */
public class LeaderMedalAdapter extends RowAdapter<LeaderMedalInfo> {

    public LeaderMedalAdapter(Context context, List<LeaderMedalInfo> items) {
        super(context, items);
    }

    @Override
    protected void bind(Row row, int position, LeaderMedalInfo info) {
        row.showIcon(info.getIcon());
        row.tvTitle.setText(info.getDes());
        row.showSub(info.getDate());
        row.showValue("x" + info.getSum());
    }
}
