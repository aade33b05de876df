/*
 * Carries every piece of data one chart needs. The constructor fixes the data type, chart type and
 * date, and each computed series is attached later through its own setter. Until that setter runs,
 * a series stays null and a float stays 0. Series for many kinds of data live side by side: bar
 * aspects and calories, heart-rate and mood point groups, sleep ring segments, day and week/month
 * sleep data, and cached sport rows. Nothing in the class ties a series to a dataType, so which
 * ones are filled is up to the caller. It is serializable, and cloneable so that a chart for
 * another date can start from a copy.
 */
package cn.selnorex.iting.bean;

import cn.selnorex.db.mode.SportCacheDB;
import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * 一张图表的数据：数据类型、图表类型（0 日、1 周、2 月）、日期及计算出的各项曲线数据
 */
public class SportChartInfo implements Serializable, Cloneable {

    /**
     * A fixed value keeps serialized copies readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private int dataType;
    private int chartType;
    /**
     * The chart's date; clone gives each copy its own Calendar, so moving a copy with add or set
     * leaves the original's date alone.
     */
    private Calendar calendar;
    private String value;
    /**
     * The arrays and lists from here down are kept by reference: each setter stores the caller's
     * object and clone shares it with the copy, so writing into one copy's array or list shows up
     * in the other.
     */
    private String[] rightDatas;
    private float[] contentAspects;
    private int[] calories;
    private List<List<ChartHRMoodPointInfo>> heartRatePointInfos;
    private List<List<ChartHRMoodPointInfo>> moodPointInfos;
    private List<HeartRateChartInfo> heartRateChartInfoList;
    private List<MoodChartInfo> moodChartInfoList;
    private List<SleepChartInfo> sleepChartInfos;
    private long[] daySleepDatas;
    private List<List<WeekMonthSleepInfo>> weekMonthSleepInfos;
    private List<SleepDayInfo> sleepDayInfos;
    private List<SportCacheDB> sportCacheDBList;
    private ChartHRMoodInfo chartHRMoodInfo;
    /**
     * All four min/max aspect floats start at 0 until set, so an unset pair reads as a range from
     * 0 to 0.
     */
    private float minHrAspect;
    private float maxHrAspect;
    private float minMoodAspect;
    private float maxMoodAspect;

    /**
     * Only these three fields are set here; every series stays null until its setter runs.
     */
    public SportChartInfo(int dataType, int chartType, Calendar calendar) {
        this.dataType = dataType;
        this.chartType = chartType;
        this.calendar = calendar;
    }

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

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String[] getRightDatas() {
        return rightDatas;
    }

    public void setRightDatas(String[] rightDatas) {
        this.rightDatas = rightDatas;
    }

    public float[] getContentAspects() {
        return contentAspects;
    }

    public void setContentAspects(float[] contentAspects) {
        this.contentAspects = contentAspects;
    }

    public int[] getCalories() {
        return calories;
    }

    public void setCalories(int[] calories) {
        this.calories = calories;
    }

    public List<List<ChartHRMoodPointInfo>> getHeartRatePointInfos() {
        return heartRatePointInfos;
    }

    public void setHeartRatePointInfos(List<List<ChartHRMoodPointInfo>> heartRatePointInfos) {
        this.heartRatePointInfos = heartRatePointInfos;
    }

    public List<List<ChartHRMoodPointInfo>> getMoodPointInfos() {
        return moodPointInfos;
    }

    public void setMoodPointInfos(List<List<ChartHRMoodPointInfo>> moodPointInfos) {
        this.moodPointInfos = moodPointInfos;
    }

    public List<HeartRateChartInfo> getHeartRateChartInfoList() {
        return heartRateChartInfoList;
    }

    public void setHeartRateChartInfoList(List<HeartRateChartInfo> heartRateChartInfoList) {
        this.heartRateChartInfoList = heartRateChartInfoList;
    }

    public List<MoodChartInfo> getMoodChartInfoList() {
        return moodChartInfoList;
    }

    public void setMoodChartInfoList(List<MoodChartInfo> moodChartInfoList) {
        this.moodChartInfoList = moodChartInfoList;
    }

    public List<SleepChartInfo> getSleepChartInfos() {
        return sleepChartInfos;
    }

    public void setSleepChartInfos(List<SleepChartInfo> sleepChartInfos) {
        this.sleepChartInfos = sleepChartInfos;
    }

    public long[] getDaySleepDatas() {
        return daySleepDatas;
    }

    public void setDaySleepDatas(long[] daySleepDatas) {
        this.daySleepDatas = daySleepDatas;
    }

    public List<List<WeekMonthSleepInfo>> getWeekMonthSleepInfos() {
        return weekMonthSleepInfos;
    }

    public void setWeekMonthSleepInfos(List<List<WeekMonthSleepInfo>> weekMonthSleepInfos) {
        this.weekMonthSleepInfos = weekMonthSleepInfos;
    }

    public List<SleepDayInfo> getSleepDayInfos() {
        return sleepDayInfos;
    }

    public void setSleepDayInfos(List<SleepDayInfo> sleepDayInfos) {
        this.sleepDayInfos = sleepDayInfos;
    }

    public List<SportCacheDB> getSportCacheDBList() {
        return sportCacheDBList;
    }

    public void setSportCacheDBList(List<SportCacheDB> sportCacheDBList) {
        this.sportCacheDBList = sportCacheDBList;
    }

    public ChartHRMoodInfo getChartHRMoodInfo() {
        return chartHRMoodInfo;
    }

    public void setChartHRMoodInfo(ChartHRMoodInfo chartHRMoodInfo) {
        this.chartHRMoodInfo = chartHRMoodInfo;
    }

    public float getMinHrAspect() {
        return minHrAspect;
    }

    public void setMinHrAspect(float minHrAspect) {
        this.minHrAspect = minHrAspect;
    }

    public float getMaxHrAspect() {
        return maxHrAspect;
    }

    public void setMaxHrAspect(float maxHrAspect) {
        this.maxHrAspect = maxHrAspect;
    }

    public float getMinMoodAspect() {
        return minMoodAspect;
    }

    public void setMinMoodAspect(float minMoodAspect) {
        this.minMoodAspect = minMoodAspect;
    }

    public float getMaxMoodAspect() {
        return maxMoodAspect;
    }

    public void setMaxMoodAspect(float maxMoodAspect) {
        this.maxMoodAspect = maxMoodAspect;
    }

    @Override
    public SportChartInfo clone() {
        try {
            SportChartInfo info = (SportChartInfo) super.clone();
            info.calendar = (Calendar) calendar.clone();
            return info;
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable; wrapping it in AssertionError
            // turns the checked exception into an unchecked one, so clone needs no throws clause.
            throw new AssertionError(e);
        }
    }
}
