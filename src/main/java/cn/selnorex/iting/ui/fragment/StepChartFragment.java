package cn.selnorex.iting.ui.fragment;

/**
 * 步数图表页：SportGroupChartFragment 的步数图（页面未带 chart_data_type 时即步数）
 */
public class StepChartFragment extends SportGroupChartFragment {
}
