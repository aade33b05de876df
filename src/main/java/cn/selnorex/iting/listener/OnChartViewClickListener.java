/*
 * Callback reporting a chart click with its position, the ChartView and its SportChartInfo.
 */
package cn.selnorex.iting.listener;

import cn.selnorex.iting.bean.SportChartInfo;
import cn.selnorex.iting.view.ChartView;

public interface OnChartViewClickListener {
    /**
     * 点击曲线
     * @param position position
     */
    void onChartClick(int position, ChartView view,  SportChartInfo info);
}
