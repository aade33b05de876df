/*
 * Two chart callbacks: one for a calendar view tap, one for a new selected chart entry with its
 * position.
 */
package cn.selnorex.iting.listener;

import android.view.View;

import cn.selnorex.iting.bean.SportChartInfo;

public interface OnChartClickListener {
    void onChartCalendarClick(View view);

    void onSelChartInfoChange(SportChartInfo info, int position);
}
