package cn.selnorex.baselib.bean;

import java.io.Serializable;

/**
 * The chart a calendar pick was made for, passed to and back from the calendar screen as the
 * "sel_date_info" extra. selTime is the start of the picked day, week or month in seconds.
 */
public class OptionDateInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int dataType;
    private int chartType;
    private int postion;
    private long selTime;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getChartType() {
        return chartType;
    }

    public void setChartType(int chartType) {
        this.chartType = chartType;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public long getSelTime() {
        return selTime;
    }

    public void setSelTime(long selTime) {
        this.selTime = selTime;
    }
}
