/*
 * Turns stored sport, heart-rate, fatigue and sleep records into chart data for a day, week or
 * month view, chosen by the SportChartInfo's chart type 0, 1 or 2. Each public builder reads the
 * account and bound-device ids from SharedPreferenceService and queries a DB service for the
 * period. It then works out the y-axis labels (rightDatas), a summary value and per-slot aspects,
 * which are positions given as fractions of the axis. All results are written back into the
 * SportChartInfo passed in, which is the builder's only output. The class keeps no state between
 * calls; the remaining methods only format titles and pick unit string resources.
 */
package cn.selnorex.iting.utils;

import android.content.Context;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.mode.HeartRateNewDB;
import cn.selnorex.db.mode.MoodNewDB;
import cn.selnorex.db.mode.SleepNewDB;
import cn.selnorex.db.mode.SportCacheDB;
import cn.selnorex.db.service.HeartRateNewDBService;
import cn.selnorex.db.service.MoodNewDBService;
import cn.selnorex.db.service.SleepNewDBService;
import cn.selnorex.db.service.SportCacheDBService;
import cn.selnorex.iting.R;
import cn.selnorex.iting.bean.ChartHRMoodInfo;
import cn.selnorex.iting.bean.ChartHRMoodPointInfo;
import cn.selnorex.iting.bean.HeartRateChartInfo;
import cn.selnorex.iting.bean.MoodChartInfo;
import cn.selnorex.iting.bean.SleepChartInfo;
import cn.selnorex.iting.bean.SleepDayInfo;
import cn.selnorex.iting.bean.SportChartInfo;
import cn.selnorex.iting.bean.WeekMonthSleepInfo;
import cn.selnorex.iting.service.WatchDeviceFactory;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ChartUtils {
    /**
     * Log tag, used by getHRVChartInfo when it logs the second-lowest value.
     */
    private static final String TAG = "ChartUtils";
    /**
     * Throws on every call, so no instance can be created even through reflection; every member is
     * static.
     */
    private ChartUtils() {
        throw new RuntimeException("Can not instance it");
    }

    /**
     * Fills sportChartInfo with bar data for steps, calories, active time or distance. The chart
     * type picks both the query and the size of contentAspect: 24 slots for a day, 7 for a week,
     * or the month's day count. The calc method chosen by data type (0 steps, 1 calories, 3
     * distance, 2 active time) then fills that array in place, one slot per list entry in query
     * order.
     */
    public static void getSportChartInfo(SportChartInfo sportChartInfo){
        List<SportCacheDB> percentBeanList = new ArrayList<>();
        float[] contentAspect = null;
        SportCacheDBService sportCacheDBService = new SportCacheDBService();

        if(sportChartInfo.getChartType() == 0){
            contentAspect = new float[24];
            percentBeanList = sportCacheDBService.getDaySportCacheList(sportChartInfo.getCalendar(), SharedPreferenceService.getAccountId(), SharedPreferenceService.getBindDeviceId());
        }else if(sportChartInfo.getChartType() == 1){
            contentAspect = new float[7];
            percentBeanList = sportCacheDBService.getWeekSportCacheList(sportChartInfo.getCalendar(), SharedPreferenceService.getAccountId(), SharedPreferenceService.getBindDeviceId());
        }else if(sportChartInfo.getChartType() == 2){
            contentAspect = new float[TimeUtil.getMonthDay(sportChartInfo.getCalendar())];


            // Times only the month query and logs the elapsed milliseconds; the measurement does
            // not affect the chart.
            long startTime = System.currentTimeMillis();
            percentBeanList = sportCacheDBService.getMonthSportCacheList(sportChartInfo.getCalendar(), SharedPreferenceService.getAccountId(), SharedPreferenceService.getBindDeviceId());
            LogUtil.i("TestStepTime", "数据库操作时间:" + (System.currentTimeMillis() - startTime));

        }

        //可用天数
        int availableDayNums = getAvailableDays(sportChartInfo, percentBeanList);
        // Set here as well as inside getAvailableDays, so the list is stored even for a day chart,
        // where getAvailableDays returns before storing it.
        sportChartInfo.setSportCacheDBList(percentBeanList);

        // Any other data type leaves the SportChartInfo with only the list set: no labels, aspects
        // or value are written.
        if(sportChartInfo.getDataType() == 0){
            calcStepChartInfo(sportChartInfo, percentBeanList, availableDayNums, contentAspect);
        }else if(sportChartInfo.getDataType() == 1){
            calcCalorieChartInfo(sportChartInfo, percentBeanList, availableDayNums, contentAspect);
        }else if(sportChartInfo.getDataType() == 3){
            calcDistanceChartInfo(sportChartInfo, percentBeanList, availableDayNums, contentAspect);
        }else if(sportChartInfo.getDataType() == 2){
            calcActiveTimeChartInfo(sportChartInfo, percentBeanList, availableDayNums, contentAspect);
        }
    }

    /**
     * 获取不同数据类型的有效天数：
     * 数据值大于0且时间不晚于今天结束时间的才算有效天数，天图表固定为1天
     * @param sportChartInfo
     * @param percentBeanList
     * @return
     */
    public static int getAvailableDays(SportChartInfo sportChartInfo, List<SportCacheDB> percentBeanList) {
        // The result is the divisor for the averages. For example, a week list of 7 entries where
        // 5 have a positive value and a timestamp no later than the end of today gives 5. Entries
        // dated after today are left out, so future days do not lower the average. An unknown data
        // type counts nothing and returns 0, and the calc methods then keep their defaults.
        int days = 0;
        // A day chart always divides by 1, so its displayed value is the day's total.
        if(sportChartInfo.getChartType() == 0)
            return 1;

        sportChartInfo.setSportCacheDBList(percentBeanList);

        if(percentBeanList != null && percentBeanList.size() >  0){
            //当天最后一秒的时间戳
            long[] dayStartEndTimes = TimeUtil.returnDayStartAndEndTime(Calendar.getInstance());
            long currDayEndStamp = dayStartEndTimes[1];


            // Each metric tests its own field, so a day with steps but zero distance counts for
            // the step chart but not for the distance chart.
            for (SportCacheDB db : percentBeanList) {
                if (sportChartInfo.getDataType() == 0) {
                    if (db.getStep() > 0 && db.getTimeStamp() <= currDayEndStamp) {
                        days++;
                    }
                }else if(sportChartInfo.getDataType() == 1){
                    if (db.getCalories()  > 0 && db.getTimeStamp() <= currDayEndStamp) {
                        days++;
                    }
                }else if(sportChartInfo.getDataType() == 3){
                    if (db.getDistance()  > 0 && db.getTimeStamp() <= currDayEndStamp) {
                        days++;
                    }
                }else if(sportChartInfo.getDataType() == 2){
                    if (db.getSportTime()  > 0 && db.getTimeStamp() <= currDayEndStamp) {
                        days++;
                    }
                }
            }
        }

        return days;
    }

    /**
     * 获取心率曲线上的数据
     * @param sportChartInfo
     */
    public static void getHeartRateChartInfo(SportChartInfo sportChartInfo){

        // Builds the heart-rate curve in two passes. One query over the whole period sets the axis
        // tier and the average value. Then one query per slot (an hour for a day, a day for a week
        // or month) gives that slot's points, minimum, maximum and average. Slot results are
        // appended in time order, with empty placeholders for slots without data, so list index
        // equals slot index. The overall lowest and highest slots and their runner-up values end
        // up in a ChartHRMoodInfo.
        String accountId = SharedPreferenceService.getAccountId();
        String bindDeviceId = SharedPreferenceService.getBindDeviceId();

        List<List<ChartHRMoodPointInfo>> pointInfoList = null;
        List<HeartRateChartInfo> heartRateChartInfoList = null;

        long startTime = 0 ;
        long endTime = 0;
        // Slot length in seconds: 3600 splits a day into hourly slots, and 86400 gives one slot
        // per calendar day.
        long cycle = 0;

        //时间段的类型
        if(sportChartInfo.getChartType() == 0){
            // The capacities are only sizing hints; the slot loop below decides how many entries
            // each list really gets.
            pointInfoList = new ArrayList<>(24);
            heartRateChartInfoList = new ArrayList<>(24);

            //一天的开始结束时间戳
            long[] weekStartAndEndTimes = TimeUtil.returnDayStartAndEndTime(sportChartInfo.getCalendar());
            startTime = weekStartAndEndTimes[0];
            endTime = weekStartAndEndTimes[1];
            cycle = 3600;
        }else if(sportChartInfo.getChartType() == 1){
            pointInfoList = new ArrayList<>(7);
            heartRateChartInfoList = new ArrayList<>(7);

            long[] weekStartAndEndTimes = TimeUtil.returnWeekStartAndEndTime(sportChartInfo.getCalendar());
            startTime = weekStartAndEndTimes[0];
            endTime = weekStartAndEndTimes[1];
            cycle = 86400;
        }else if(sportChartInfo.getChartType() == 2){
            pointInfoList = new ArrayList<>(TimeUtil.getMonthDay(sportChartInfo.getCalendar()));
            heartRateChartInfoList = new ArrayList<>(TimeUtil.getMonthDay(sportChartInfo.getCalendar()));

            long[] monthStartAndEndTimes = TimeUtil.returnMonthStartAndEndTime(sportChartInfo.getCalendar());
            startTime = monthStartAndEndTimes[0];
            endTime = monthStartAndEndTimes[1];
            cycle = 86400;
        }
        // Set before any data is read, so a period without records still gets the empty lists
        // along with the defaults below.
        sportChartInfo.setHeartRatePointInfos(pointInfoList);
        sportChartInfo.setHeartRateChartInfoList(heartRateChartInfoList);

        HeartRateNewDBService heartRateNewDBService = new HeartRateNewDBService();
        List<HeartRateNewDB> heartRateNewDBList = heartRateNewDBService.getHeartRateNewDBsByTime(startTime, endTime, accountId, bindDeviceId);

        //默认竖坐标
        sportChartInfo.setRightDatas(new String[]{"40", "60", "80", "100", "120"});
        // Shown as the average when the period has no records.
        sportChartInfo.setValue("0");

        //默认正常心率区间比例
        sportChartInfo.setMinHrAspect(0.4f);
        sportChartInfo.setMaxHrAspect(0.8f);

        // Without records for the period the method stops after the defaults, and the per-slot
        // queries never run.
        if(heartRateNewDBList != null && heartRateNewDBList.size() > 0){
            //计算得出最大的avg值
            int maxValue = 0;
            int sumValue = 0;
            // The largest average picks the axis tier below; the sum gives the period average
            // through integer division by the record count.
            for(HeartRateNewDB db : heartRateNewDBList){
                sumValue += db.getAvg();
                if(maxValue < db.getAvg()){
                    maxValue = db.getAvg();
                }
            }

            //默认竖轴刻度值、基数
            String[] rightDatas = new String[5];
            // basic is the lowest axis label, and values under it are placed proportionally
            // instead of by the tier formula. It stays 0 in the open-ended tier, where every value
            // is mapped proportionally.
            int basic = 0;

            float basicRate = 0;
            float preRate = 0;

            // Each fixed tier maps aspect = value × basicRate + preRate so the bottom label lands
            // at 0.2 and the top at 1.0. For 40–120: 40 × 0.01 − 0.2 = 0.2 and 120 × 0.01 − 0.2 =
            // 1.0. For 40–160: 40 × 0.30 / 45 − 0.0667 ≈ 0.2, and 160 gives ≈ 1.0. For 50–250: 50
            // × 0.004 = 0.2 and 250 × 0.004 = 1.0.
            if(maxValue <= 120){
                rightDatas = new String[]{"40","60","80","100","120"};
                basic = 40;
                basicRate = 0.01f;
                preRate = -0.2f;
            }else if(maxValue <=160){
                rightDatas = new String[]{"40","70","100","130","160"};
                basic = 40;
                basicRate = 0.30f / 45;
                preRate = -0.06666667f;
            }else if(maxValue <= 250){
                rightDatas = new String[]{"50","100","150","200","250"};
                basic = 50;
                basicRate = 0.8f / 200;
                preRate = 0f;
            }else {
                //最大值除以5，在除以10 保留一位、向上取整， 再乘以10
                int avg = ((maxValue / 5) / 10 * 10) + 10;
                rightDatas = new String[5];
                //从低向上计算每一条刻度
                for(int i = 1; i <= 5 ; i++){
                    rightDatas[i - 1] = "" + (avg * i);
                }

                int yAxisMaxValue = avg * 5;
                // Pure proportion with preRate 0: on a 70–350 axis, 350 maps to 1.0 and 70 to 0.2.
                basicRate = 1f / yAxisMaxValue;
            }

            //一般心跳区间
            sportChartInfo.setMinHrAspect(basicRate * 60 + preRate);
            sportChartInfo.setMaxHrAspect(basicRate * 100 + preRate);

            sportChartInfo.setRightDatas(rightDatas);
            // Integer average of every record in the period; for example 70, 75 and 81 give 226 /
            // 3 = 75.
            sportChartInfo.setValue("" + sumValue / heartRateNewDBList.size());

            //最小数据索引，最大数据索引
            int maxIndex = 0;
            int minIndex = 0;
            //找出最高、最低数据值
            int maxDataValue = 0;
            float maxDataAspect = 0;
            // Starts at Integer.MAX_VALUE so the first non-empty slot always becomes the minimum,
            // while maxDataValue starts at 0 and needs a value above 0 to move.
            int minDataValue = Integer.MAX_VALUE;
            float minDataAspect = 0;

            int index = 0;
            List<HeartRateNewDB> dayHeartRateNewDBList;
            //找出最大值以及最小值
            while (startTime < endTime){
                long segmentEndTime = startTime + cycle;
                //结束时间减一秒，避免取到下一时间段起点的数据
                dayHeartRateNewDBList = heartRateNewDBService.getHeartRateNewDBsByTime(startTime, segmentEndTime - 1, accountId, bindDeviceId);

                if(dayHeartRateNewDBList != null && dayHeartRateNewDBList.size() > 0){

                    List<ChartHRMoodPointInfo> tempPointInfoList = new ArrayList<>(dayHeartRateNewDBList.size());

                    //获取时间段内心率点信息集合、获取本时间段内的最大值和最小值
                    ChartHRMoodPointInfo pointInfo;
                    int minHR = dayHeartRateNewDBList.get(0).getAvg();
                    int maxHR = minHR;
                    int avgHR = 0;
                    float avgAspect = 0;
                    float slotMinAspect = 0;
                    float slotMaxAspect = 0;

                    int hrSum = 0;
                    for(HeartRateNewDB db : dayHeartRateNewDBList){

                        pointInfo = new ChartHRMoodPointInfo();
                        pointInfo.setValue(db.getAvg());
                        //如果小于基数，那么该点的比例直接除以最高的纵坐标值
                        if(db.getAvg() < basic && basic > 0){
                            pointInfo.setAspect((db.getAvg() * 1.0f) / (basic * 5));
                        }else{
                            pointInfo.setAspect(db.getAvg() *  basicRate + preRate);
                        }
                        // Duplicate detection depends on ChartHRMoodPointInfo.equals: points it
                        // treats as equal are kept once, while hrSum and the min/max checks below
                        // still count every record.
                        if(!tempPointInfoList.contains(pointInfo))
                            tempPointInfoList.add(pointInfo);


                        hrSum += db.getAvg();

                        // Uses >= so the first record, which already equals the seed, still sets
                        // slotMinAspect when it is the slot's lowest.
                        if (minHR >= db.getAvg()) {
                            minHR = db.getAvg();
                            slotMinAspect = pointInfo.getAspect();
                        }

                        // Uses <= for the same reason, so slotMaxAspect is set even when the first
                        // record is the slot's highest.
                        if (maxHR <= db.getAvg()) {
                            maxHR = db.getAvg();
                            slotMaxAspect = pointInfo.getAspect();
                        }
                    }

                    // Slot average by integer division over all records in the slot, duplicates
                    // included.
                    avgHR = hrSum / dayHeartRateNewDBList.size();

                    if(avgHR < basic && basic > 0){
                       avgAspect = (avgHR * 1.0f) / (basic * 5);
                    }else{
                       avgAspect = (avgHR * basicRate + preRate);
                    }

                    //比较得出所有数据中的最大值和最小值,以及所在时间段的索引
                    if(minDataValue > minHR){
                        minDataValue = minHR;
                        minIndex = index;
                        minDataAspect = slotMinAspect;
                    }
                    if(maxDataValue < maxHR){
                        maxDataValue = maxHR;
                        maxIndex = index;
                        maxDataAspect = slotMaxAspect;
                    }

                    pointInfoList.add(tempPointInfoList);

                    HeartRateChartInfo chartInfo = new HeartRateChartInfo();
                    chartInfo.setMaxHr(maxHR);
                    chartInfo.setMinHr(minHR);
                    chartInfo.setAvgHr(avgHR);
                    chartInfo.setAvgAspect(avgAspect);
                    chartInfo.setTimeStamp(startTime);
                    heartRateChartInfoList.add(chartInfo);


                }else{
                    // Placeholder entries keep one entry per slot so chart index equals slot
                    // index; an empty HeartRateChartInfo marks a slot with no readings.
                    pointInfoList.add(new ArrayList<ChartHRMoodPointInfo>());
                    heartRateChartInfoList.add(new HeartRateChartInfo());
                }

                startTime = segmentEndTime;
                index++;
            }

            if(pointInfoList == null)
                return;


            // Runner-up values come from the slots holding the overall extremes, using those
            // slots' deduplicated point lists.
            List<ChartHRMoodPointInfo> maxList = pointInfoList.get(maxIndex);
            List<ChartHRMoodPointInfo> minList = pointInfoList.get(minIndex);

            //求最高、最小点的第二个数据
            int secondMinValue = 0;
            float secondMinAspect = 0f;
            // The second lowest is the smallest value in that slot that differs from the overall
            // minimum. For example, 62, 58, 58, 70 sorts to 58, 58, 62, 70 and gives 62. If the
            // slot has one point, or every value equals the minimum, it stays 0 and so does its
            // aspect.
            if(minList != null && minList.size() > 1){
                int[] minArray = new int[minList.size()];
                for(int j = 0; j < minList.size(); j++){
                    minArray[j] = minList.get(j).getValue();
                }
                Arrays.sort(minArray);
                for(int val : minArray){
                    if(val != minDataValue){
                        secondMinValue = val;
                        break;
                    }
                }
            }
            // Uses the same two mappings as the points, so the runner-up marker sits where its
            // value is drawn.
            if(secondMinValue > 0){
                if(secondMinValue < basic)
                    secondMinAspect =  (secondMinValue * 1.0f) / (basic * 5);
                else
                    secondMinAspect = secondMinValue * basicRate + preRate;
            }

            int secondMaxValue = 0;
            float secondMaxAspect = 0f;
            if(maxList != null && maxList.size() > 1){
                int[] maxArray = new int[maxList.size()];
                for(int j = 0; j < maxList.size(); j++){
                    maxArray[j] = maxList.get(j).getValue();
                }
                Arrays.sort(maxArray);
                // Scans the sorted values from the top down, finding the largest value below the
                // overall maximum; for example 90, 104, 104 gives 90.
                for(int j= maxArray.length - 1; j >= 0; j--){
                    int val = maxArray[j];
                    if(val != maxDataValue){
                        secondMaxValue = val;
                        break;
                    }
                }
            }
            if(secondMaxValue > 0){
                if(secondMaxValue < basic)
                    secondMaxAspect =  (secondMaxValue * 1.0f) / (basic * 5);
                else
                    secondMaxAspect = secondMaxValue * basicRate + preRate;
            }

            // Bundles the overall extremes with their slot indexes and aspects, plus the
            // runner-ups, into one object on the SportChartInfo.
            ChartHRMoodInfo chartHRMoodInfo = new ChartHRMoodInfo();

            chartHRMoodInfo.setMinValue(minDataValue);
            chartHRMoodInfo.setMaxValue(maxDataValue);
            chartHRMoodInfo.setMinIndex(minIndex);
            chartHRMoodInfo.setMaxIndex(maxIndex);
            chartHRMoodInfo.setMinAspect(minDataAspect);
            chartHRMoodInfo.setMaxAspect(maxDataAspect);
            chartHRMoodInfo.setSecondMinValue(secondMinValue);
            chartHRMoodInfo.setSecondMaxValue(secondMaxValue);
            chartHRMoodInfo.setSecondMinAspect(secondMinAspect);
            chartHRMoodInfo.setSecondMaxAspect(secondMaxAspect);

            sportChartInfo.setChartHRMoodInfo(chartHRMoodInfo);

            sportChartInfo.setHeartRatePointInfos(pointInfoList);
        }
    }

    /**
     * 获取HRV曲线上的数据
     * @param sportChartInfo
     */
    public static void getHRVChartInfo(SportChartInfo sportChartInfo){



        // Runs the same two-pass slot walk as getHeartRateChartInfo, over the fatigue field of
        // mood records, but with a single proportional scale. Every aspect here is the value
        // divided by the top label, with no lower base and no offset.
        String accountId = SharedPreferenceService.getAccountId();
        String bindDeviceId = SharedPreferenceService.getBindDeviceId();

        List<List<ChartHRMoodPointInfo>> pointInfoList = null;
        List<MoodChartInfo> moodChartInfoList = null;

        long startTime = 0 ;
        long endTime = 0;
        long cycle = 0;

        //时间段的类型
        if(sportChartInfo.getChartType() == 0){
            pointInfoList = new ArrayList<>(24);
            moodChartInfoList = new ArrayList<>(24);

            //一天的开始结束时间戳
            long[] weekStartAndEndTimes = TimeUtil.returnDayStartAndEndTime(sportChartInfo.getCalendar());
            startTime = weekStartAndEndTimes[0];
            endTime = weekStartAndEndTimes[1];
            cycle = 3600;
        }else if(sportChartInfo.getChartType() == 1){
            pointInfoList = new ArrayList<>(7);
            moodChartInfoList = new ArrayList<>(7);

            long[] weekStartAndEndTimes = TimeUtil.returnWeekStartAndEndTime(sportChartInfo.getCalendar());
            startTime = weekStartAndEndTimes[0];
            endTime = weekStartAndEndTimes[1];
            cycle = 86400;
        }else if(sportChartInfo.getChartType() == 2){
            pointInfoList = new ArrayList<>(TimeUtil.getMonthDay(sportChartInfo.getCalendar()));
            moodChartInfoList = new ArrayList<>(TimeUtil.getMonthDay(sportChartInfo.getCalendar()));

            long[] monthStartAndEndTimes = TimeUtil.returnMonthStartAndEndTime(sportChartInfo.getCalendar());
            startTime = monthStartAndEndTimes[0];
            endTime = monthStartAndEndTimes[1];
            cycle = 86400;
        }
        sportChartInfo.setMoodPointInfos(pointInfoList);
        sportChartInfo.setMoodChartInfoList(moodChartInfoList);

        MoodNewDBService moodNewDBService = new MoodNewDBService();
        List<MoodNewDB> moodDBList = moodNewDBService.getMoodDBsByTime(startTime, endTime, accountId, bindDeviceId);
        //默认竖坐标
        sportChartInfo.setRightDatas(new String[]{"20", "40", "60", "80", "100"});
        sportChartInfo.setValue("0");
        //默认区间比例
        sportChartInfo.setMinMoodAspect(0.21f);
        sportChartInfo.setMaxMoodAspect(0.48f);

        if(moodDBList != null && moodDBList.size() > 0){
            //计算得出最大值
            int maxValue = 0;
            int sum = 0;
            for(MoodNewDB db : moodDBList){
                sum += db.getFatigue();
                if(maxValue < db.getFatigue()){
                    maxValue = db.getFatigue();
                }
            }

            //默认竖轴刻度值
            //最大值除以5，在除以10 保留一位、向上取整， 再乘以10
            int max =  (maxValue < 48 ? 48 : maxValue);
            int avg = ((max / 5) / 10 * 10) + 10;
            String[] rightDatas = new String[5];
            //从低向上计算每一条刻度
            for(int i = 1; i <= 5 ; i++){
                rightDatas[i - 1] = "" + (avg * i);
            }

            // value is the top label, and every aspect in this method divides by it.
            int value = avg * 5;

            // With a top of 50, the band runs from 21 / 50 = 0.42 to 48 / 50 = 0.96.
            sportChartInfo.setMinMoodAspect(21f / value);
            sportChartInfo.setMaxMoodAspect(48f / value);

            sportChartInfo.setRightDatas(rightDatas);

            sportChartInfo.setValue("" + sum / moodDBList.size());

            //最小数据索引，最大数据索引
            int maxIndex = 0;
            int minIndex = 0;
            //找出最高、最低数据值
            int maxDataValue = -1;
            float maxDataAspect = 0;
            int minDataValue = Integer.MAX_VALUE;
            float minDataAspect = 0;

            int index = 0;
            List<MoodNewDB> dayMoodNewDBList;
            //找出最大值以及最小值
            while (startTime < endTime){
                long segmentEndTime = startTime + cycle;
                //结束时间减一秒，避免取到下一时间段起点的数据
                dayMoodNewDBList = moodNewDBService.getMoodDBsByTime(startTime, segmentEndTime - 1, accountId, bindDeviceId);

                if(dayMoodNewDBList != null && dayMoodNewDBList.size() > 0){

                    List<ChartHRMoodPointInfo> tempPointInfoList = new ArrayList<>(dayMoodNewDBList.size());

                    //获取时间段内点信息集合、获取本时间段内的最大值和最小值
                    ChartHRMoodPointInfo pointInfo;
                    int minModd = dayMoodNewDBList.get(0).getFatigue();
                    int maxMood =  minModd;
                    float slotMinAspect = 0;
                    float slotMaxAspect = 0;

                    int moodSum = 0;
                    for(MoodNewDB db : dayMoodNewDBList){

                        pointInfo = new ChartHRMoodPointInfo();
                        pointInfo.setValue(db.getFatigue());
                        pointInfo.setAspect((db.getFatigue() * 1.0f) / value);
                        if(!tempPointInfoList.contains(pointInfo))
                            tempPointInfoList.add(pointInfo);


                        moodSum += db.getFatigue();

                        // As in the heart-rate walk, >= and <= let the seed record itself set the
                        // slot aspects.
                        if (minModd >= db.getFatigue()) {
                            minModd = db.getFatigue();
                            slotMinAspect = pointInfo.getAspect();
                        }

                        if (maxMood <= db.getFatigue()) {
                            maxMood = db.getFatigue();
                            slotMaxAspect = pointInfo.getAspect();
                        }
                    }

                    //比较得出所有数据中的最大值和最小值,以及所在时间段的索引
                    if(minDataValue > minModd){
                        minDataValue = minModd;
                        minIndex = index;
                        minDataAspect = slotMinAspect;
                    }
                    if(maxDataValue < maxMood){
                        maxDataValue = maxMood;
                        maxIndex = index;
                        maxDataAspect = slotMaxAspect;
                    }

                    pointInfoList.add(tempPointInfoList);

                    int avgMood = moodSum / dayMoodNewDBList.size();

                    MoodChartInfo moodChartInfo = new MoodChartInfo();
                    moodChartInfo.setMaxHrv(maxMood);
                    moodChartInfo.setMinHrv(minModd);
                    moodChartInfo.setAvgHrv(avgMood);
                    // The average aspect uses the same proportional scale; for example 36 against
                    // a top of 50 gives 0.72.
                    moodChartInfo.setAvgAspect((avgMood * 1.0f) / value);
                    moodChartInfo.setTimeStamp(startTime);
                    moodChartInfoList.add(moodChartInfo);

                }else{
                    // Placeholders keep list index equal to slot index, as in the heart-rate
                    // method.
                    pointInfoList.add(new ArrayList<ChartHRMoodPointInfo>());
                    moodChartInfoList.add(new MoodChartInfo());

                }

                startTime = segmentEndTime;
                index++;
            }

            if(pointInfoList == null)
                return;

            // The runner-up search matches the heart-rate one; only the aspect formula differs.
            List<ChartHRMoodPointInfo> maxList = pointInfoList.get(maxIndex);
            List<ChartHRMoodPointInfo> minList = pointInfoList.get(minIndex);

            //求最高、最小点的第二个数据
            int secondMinValue = 0;
            float secondMinAspect = 0f;
            if(minList != null && minList.size() > 1){
                int[] minArray = new int[minList.size()];
                for(int j = 0; j < minList.size(); j++){
                    minArray[j] = minList.get(j).getValue();
                }
                Arrays.sort(minArray);
                for(int val : minArray){
                    if(val != minDataValue){
                        secondMinValue = val;
                        break;
                    }
                }
            }
            LogUtil.i(TAG, "getHrv->secondMinMood:" + secondMinValue);
            if(secondMinValue > 0){
                secondMinAspect =  (secondMinValue * 1.0f) / value;
            }

            int secondMaxValue = 0;
            float secondMaxAspect = 0f;
            if(maxList != null && maxList.size() > 1){
                int[] maxArray = new int[maxList.size()];
                for(int j = 0; j < maxList.size(); j++){
                    maxArray[j] = maxList.get(j).getValue();
                }
                Arrays.sort(maxArray);
                for(int j= maxArray.length - 1; j >= 0; j--){
                    int val = maxArray[j];
                    if(val != maxDataValue){
                        secondMaxValue = val;
                        break;
                    }
                }
            }
            if(secondMaxValue > 0){
                secondMaxAspect =  (secondMaxValue * 1.0f) / value;
            }

            ChartHRMoodInfo chartHRMoodInfo = new ChartHRMoodInfo();

            chartHRMoodInfo.setMinValue(minDataValue);
            chartHRMoodInfo.setMaxValue(maxDataValue);
            chartHRMoodInfo.setMinIndex(minIndex);
            chartHRMoodInfo.setMaxIndex(maxIndex);
            chartHRMoodInfo.setMinAspect(minDataAspect);
            chartHRMoodInfo.setMaxAspect(maxDataAspect);
            chartHRMoodInfo.setSecondMaxAspect(secondMaxAspect);
            chartHRMoodInfo.setSecondMinAspect(secondMinAspect);
            chartHRMoodInfo.setSecondMaxValue(secondMaxValue);
            chartHRMoodInfo.setSecondMinValue(secondMinValue);

            sportChartInfo.setChartHRMoodInfo(chartHRMoodInfo);

            sportChartInfo.setMoodPointInfos(pointInfoList);
        }

    }


    /**
     * 处理睡眠数据，计算天数据、周数据、月数据
     * @param sportChartInfo
     * @param mode 显示模式
     */
    public static void getSleepNewChartInfo(SportChartInfo sportChartInfo, int mode){

        // Builds one of two charts. For a day it builds a ring of sleep segments. For a week or
        // month it builds one column per day, placed by clock time (mode 0) or scaled by duration
        // (mode 1). Records are read in order: type 16 opens a sleep round, type 17 or 18 closes
        // it, and each stretch between two consecutive records takes the earlier record's type.
        String accountId = SharedPreferenceService.getAccountId();
        String bindDeviceId = SharedPreferenceService.getBindDeviceId();

        List<SleepChartInfo> sleepChartInfoList = new ArrayList<>(5);

        // Defaults per mode. The day chart keeps them; a week or month keeps them only when no day
        // has records, and any other mode sets none here.
        if(mode == 0){
            sportChartInfo.setRightDatas(new String[]{"10", "6", "2", "22"});
        }else if(mode == 1){
            sportChartInfo.setRightDatas(new String[]{"1", "2", "3", "4"});
        }
        sportChartInfo.setValue("0.0");

        SleepNewDBService sleepDBService = new SleepNewDBService();
        //如果是天数据，则封装角度和时间的，画环形图
        if(sportChartInfo.getChartType() == 0){

            // The ring also gets per-day totals from getAllDaySumSleepDatas, whose call passes
            // whether the bound device type reports isOldSleep.
            sportChartInfo.setDaySleepDatas(sleepDBService.getAllDaySumSleepDatas(sportChartInfo.getCalendar(), WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType()).isOldSleep(), accountId, bindDeviceId));
            sportChartInfo.setSleepChartInfos(sleepChartInfoList);

            List<SleepNewDB> currDaySleepNewDBs = sleepDBService.getDaySleepNewDBs(sportChartInfo.getCalendar(), accountId, bindDeviceId);

            if(currDaySleepNewDBs != null && currDaySleepNewDBs.size() > 0){
                //起点时间戳:为了找前后两条数据的时间差
                long startTimeStamp = 0;
                //起点睡眠状态
                int startType = -1;
                //匹配到开始睡眠
                boolean isMatchStart = false;

                SleepChartInfo sleepChartInfo;

                for(SleepNewDB db : currDaySleepNewDBs){

                    // Gap from the previous record. It is 0 for the first record after a round
                    // ends, because startTimeStamp is reset to 0 there.
                    long spaceTimeStamp = 0;
                    if(startTimeStamp > 0)
                        spaceTimeStamp =  db.getTimeStamp() - startTimeStamp;

                    //找到开始睡眠的标志
                    if(db.getType() == 16){

                        isMatchStart = true;

                    }else{
                        // A segment needs a previous record, a positive gap and an open round. It
                        // spans from that previous record to this one and takes the previous
                        // record's type.
                        if(startType > -1 && spaceTimeStamp > 0 && isMatchStart){
                            sleepChartInfo = new SleepChartInfo();
                            sleepChartInfoList.add(sleepChartInfo);

                            //设置睡眠时间内的状态类型
                            if(startType == 16 || startType == 2 || startType == 3 || startType == 4){
                                sleepChartInfo.setSleepType(2);
                            }else if(startType == 0){
                                sleepChartInfo.setSleepType(0);
                            }else if(startType == 1){
                                sleepChartInfo.setSleepType(1);
                            }
                            Calendar tempCalendar = Calendar.getInstance();
                            // Timestamps are in seconds, hence × 1000 for Calendar's milliseconds.
                            // Using the segment's own day start means a segment after midnight is
                            // placed by its own time of day.
                            tempCalendar.setTimeInMillis(startTimeStamp * 1000);

                            //设置该段的起始角度
                            sleepChartInfo.setStartAngle(((startTimeStamp - TimeUtil.returnDayStartAndEndTime(tempCalendar)[0]) * 1.0f ) / 86400f * 360f - 90f);
                            //设置该段所占的角度
                            sleepChartInfo.setSpaceAngle((spaceTimeStamp * 1.0f) / 86400f * 360f);

                        }

                        //匹配到了一轮睡眠结束，清空
                        if(db.getType() == 17 || db.getType() == 18){
                            startType = -1;
                            startTimeStamp = 0;
                            isMatchStart = false;
                            // continue skips the assignments below, so the record after an end
                            // never measures a gap back to it.
                            continue;
                        }
                    }

                    //间距长度起点和睡眠状态开始信息的延后处理
                    startType = db.getType();
                    startTimeStamp = db.getTimeStamp();

                }
                sportChartInfo.setSleepChartInfos(sleepChartInfoList);
            }
        }else if(sportChartInfo.getChartType() == 1 || sportChartInfo.getChartType() == 2){
            //需要从库中取数据
            List<List<SleepNewDB>> weekOrMonthSleepDBs;
            // Each returned inner list holds one day's records; null or empty days are skipped in
            // both passes.
            if(sportChartInfo.getChartType() == 1){
                weekOrMonthSleepDBs = sleepDBService.getWeekSleepDBs(sportChartInfo.getCalendar(), accountId, bindDeviceId);
            }else{
                weekOrMonthSleepDBs = sleepDBService.getMonthSleepDBs(sportChartInfo.getCalendar(), accountId, bindDeviceId);
            }

            // Reset to an empty list first, so the early return below leaves an empty list rather
            // than an earlier one.
            sportChartInfo.setWeekMonthSleepInfos(new ArrayList<>());

            //每天的睡眠起始时间戳集合
            List<Long> startTimeStampCollect = new ArrayList<>(31);
            //每天的睡眠总时长集合
            List<Long> sumTimeStampCollect = new ArrayList<>(31);
            //每天的日数据信息集合
            List<SleepDayInfo> sleepDayInfos = new ArrayList<>(31);
            sportChartInfo.setSleepDayInfos(sleepDayInfos);

            for(int i = 0; i < weekOrMonthSleepDBs.size(); i++){

                List<SleepNewDB> currDaySleepNewDBList = weekOrMonthSleepDBs.get(i);

                if(currDaySleepNewDBList == null || currDaySleepNewDBList.size() <= 0)
                    continue;

                // A day's span runs from its first to its last record, so records must be in time
                // order for this to be its duration.
                SleepNewDB startDB = currDaySleepNewDBList.get(0);
                SleepNewDB endDB = currDaySleepNewDBList.get(currDaySleepNewDBList.size() - 1);
                long preTimeStamp = startDB.getTimeStamp();
                startTimeStampCollect.add(preTimeStamp);
                sumTimeStampCollect.add(endDB.getTimeStamp() - preTimeStamp);
            }
            // If no day has records, return with the default labels, an empty week/month list and
            // an empty day-info list.
            if(startTimeStampCollect.size() <= 0 || sumTimeStampCollect.size() <= 0)
                return;

            //入睡时间点（相对当天零点的偏移）的最小值
            long startTimePoint = DateUtils.getOffsetCurrDayStartTime(startTimeStampCollect.get(0));
            for(Long startTimeStamp : startTimeStampCollect){
                long start = DateUtils.getOffsetCurrDayStartTime(startTimeStamp);
                if(startTimePoint > start)
                    startTimePoint = start;
            }

            //睡眠时长的最大值
            long maxSleepTime = 0;
            for(Long sumTimeStamp : sumTimeStampCollect){
                long sum = sumTimeStamp;
                if(maxSleepTime < sum)
                    maxSleepTime = sum;
            }
            //最小入睡时间点向下取整到小时，再提前2个小时，作为纵轴的起点
            startTimePoint = (startTimePoint / 3600 * 3600 - 7200 + 86400) % 86400;

            //各天入睡时间相对纵轴起点的最大偏移
            long maxStartOffset = 0;
            for(Long startTimeStamp : startTimeStampCollect){
                // Adding 86400 before the modulo keeps the offset non-negative when a start falls
                // past midnight and the origin is the evening before. For example, 01:00 against a
                // 23:00 origin gives (3600 − 82800 + 86400) % 86400 = 7200.
                long offset = (DateUtils.getOffsetCurrDayStartTime(startTimeStamp) - startTimePoint + 86400) % 86400;
                if(maxStartOffset < offset)
                    maxStartOffset = offset;
            }
            //纵轴总长度向上取整到小时
            long sleepTimePoint = (maxSleepTime + maxStartOffset) / 3600 * 3600 + 3600;

            //刻度间隔，至少一个小时且为整小时
            long temSumTime = sleepTimePoint / 3;

            if(temSumTime <= 3600)
                temSumTime = 3600;
            else if(temSumTime % 3600 != 0)
                temSumTime = (temSumTime / 3600) * 3600 + 3600;
            sleepTimePoint = 3 * temSumTime;

            //纵轴刻度对应的小时值
            List<String> dataValuePoint = new ArrayList<>(4);
            // The axis origin as an absolute time on today's date; the labels read only its hour,
            // and the stretch positions below subtract it again.
            long dataStartTimePoint = DateUtils.getTodayStartSeconds() + startTimePoint;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH", Locale.getDefault());
            // Steps from the origin to origin plus three intervals inclusive, so the loop always
            // yields four labels. For example, a 21:00 origin with 4 h steps gives 21, 1, 5, 9;
            // Integer.valueOf drops leading zeros such as in 01.
            for(long i = dataStartTimePoint; i <= (dataStartTimePoint + sleepTimePoint);){
                dataValuePoint.add(Integer.valueOf(simpleDateFormat.format(i * 1000)) + "");
                i += temSumTime;
            }
            //逆序列表
            Collections.reverse(dataValuePoint);
            // After reversing, that example reads 9, 5, 1, 21, the same descending order as the
            // mode-0 defaults; mode 1 replaces these labels inside the per-day loop below.
            sportChartInfo.setRightDatas(dataValuePoint.toArray(new String[0]));

            //所有数据天数的睡眠集合
            List<List<WeekMonthSleepInfo>> weekMonthSleepInfos = new ArrayList<>(weekOrMonthSleepDBs.size());
            //所有天的睡眠总时长
            long sumSleepTime = 0;

            // The second pass visits every day, empty or not, so weekMonthSleepInfos and
            // sleepDayInfos hold one entry per day in query order.
            for(int i = 0; i < weekOrMonthSleepDBs.size(); i++){
                List<SleepNewDB> currDaySleepNewDBList = weekOrMonthSleepDBs.get(i);
                List<WeekMonthSleepInfo> weekMonthSleepInfoList = new ArrayList<>(20);
                weekMonthSleepInfos.add(weekMonthSleepInfoList);

                SleepDayInfo sleepDayInfo = new SleepDayInfo();
                sleepDayInfos.add(sleepDayInfo);

                long maxRealSleepTime = -1;

                if(currDaySleepNewDBList != null && currDaySleepNewDBList.size() > 0){
                    // Stores the timestamp of the day's last record.
                    sleepDayInfo.setStartTimeStamp(currDaySleepNewDBList.get(currDaySleepNewDBList.size() - 1).getTimeStamp());

                    //当前在纵轴上的位置（相对纵轴起点的秒数），-1表示尚未确定
                    long position = -1;
                    //上一轮睡眠结束时的位置
                    long preEndPosition = -1;
                    //当天睡眠时长
                    long daySleepTime = 0;
                    SleepNewDB preDB = null;
                    //当天真实睡眠时长
                    long dayRealSleepTime = 0;
                    //类型1的累计时长
                    long sumType1Time = 0;
                    //类型0的累计时长
                    long sumType0Time = 0;
                    //匹配到开始睡眠
                    boolean isMatchStart = false;
                    SleepNewDB sleepStartDB = null;

                    for(SleepNewDB db : currDaySleepNewDBList){

                        //当前数据到前一次数据的时间差
                        long spaceTimeStamp;
                        if(preDB != null){
                            spaceTimeStamp = db.getTimeStamp() - preDB.getTimeStamp();
                        }else{
                            spaceTimeStamp = 0;
                        }
                        WeekMonthSleepInfo weekMonthSleepInfo = new WeekMonthSleepInfo();
                        long endPosition;
                        // A positive gap draws a stretch from preDB to this record with preDB's
                        // type. A record with no predecessor in the chain, or one at the same
                        // second as its predecessor, draws nothing.
                        if(spaceTimeStamp > 0){
                            // Rebuilds preDB's time of day on today's date so it can be compared
                            // with dataStartTimePoint, which is built on today's date too.
                            long startTimeStamp = DateUtils.getTodayStartSeconds() + DateUtils.getOffsetCurrDayStartTime(preDB.getTimeStamp());
                            // position is fixed only at the first stretch of a round. Later
                            // stretches chain from the previous endPosition, so a round is drawn
                            // as one continuous run.
                            if(position == -1){
                                position = (startTimeStamp - dataStartTimePoint + 86400) % 86400;
                                //比上一轮睡眠结束的位置还小，则顺延一天
                                if(position < preEndPosition){
                                    position += 86400;
                                }
                            }
                            // Aspects are position × 3 / (4 × axis length), so the full axis maps
                            // to 0.75. With a 43200 s axis, a stretch starting 3600 s after the
                            // origin starts at 3600 × 3 / 172800 = 0.0625.
                            float scale = 3;
                            float range = 4 * sleepTimePoint;
                            endPosition = position + spaceTimeStamp;
                            float endAspect = endPosition * 1.0f * scale / range;
                            weekMonthSleepInfo.setStartAspect(position * 1.0f * scale / range);
                            weekMonthSleepInfo.setEndAspect(endAspect);
                            weekMonthSleepInfo.setType(preDB.getType());
                            weekMonthSleepInfoList.add(weekMonthSleepInfo);
                            // Only type 1 and type 0 stretches count toward the non-old-format
                            // sleep time; stretches of other types are drawn but not summed.
                            if(preDB.getType() == 1){
                                sumType1Time += spaceTimeStamp;
                            }else if(preDB.getType() == 0){
                                sumType0Time += spaceTimeStamp;
                            }
                        }else{
                            endPosition = position;
                        }

                        if(db.getType() == 16){
                            sleepStartDB = db;
                            isMatchStart = true;
                        }

                        // Any record other than an end continues the chain: it becomes preDB, and
                        // the current end becomes the next start position.
                        if(db.getType() != 17 && db.getType() != 18){
                            position = endPosition;
                            preDB = db;
                            continue;
                        }

                        //一轮睡眠结束
                        if(isMatchStart){
                            if(WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType()).isOldSleep()){
                                daySleepTime += db.getTimeStamp() - sleepStartDB.getTimeStamp();
                                dayRealSleepTime = daySleepTime;
                            }else{
                                daySleepTime = sumType1Time / 360 * 360 + sumType0Time / 360 * 360;
                                dayRealSleepTime = sumType1Time + sumType0Time;
                            }
                            // Clears position so the next round computes its own, and remembers
                            // where this one ended for the overlap check.
                            preEndPosition = endPosition;
                            position = -1;
                            preDB = null;
                            isMatchStart = false;
                            continue;
                        }
                        // An end record with no open round: clearing preDB means the following
                        // record draws no stretch back to it.
                        position = endPosition;
                        preDB = null;
                    }
                    sumSleepTime += daySleepTime;
                    sleepDayInfo.setSumSleepTime(daySleepTime);
                    sleepDayInfo.setSumRealSleepTime(dayRealSleepTime);
                }

                //按时长显示时，根据最大真实睡眠时长计算刻度和比例
                if(mode == 1){
                    if(sleepDayInfos.size() > 0){
                        for(SleepDayInfo dayInfo : sleepDayInfos){
                            if(dayInfo.getSumRealSleepTime() > 0 && maxRealSleepTime < dayInfo.getSumRealSleepTime()){
                                maxRealSleepTime = dayInfo.getSumRealSleepTime();
                            }
                        }
                    }
                    long scaleTime = maxRealSleepTime / 14400 * 3600 + 3600;
                    long maxScaleTime = 4 * scaleTime;
                    int scaleHour = (int) (scaleTime / 3600);
                    String[] rightDatas = new String[4];
                    for(int j = 1; j <= 4; j++){
                        rightDatas[j - 1] = "" + scaleHour * j;
                    }
                    sportChartInfo.setRightDatas(rightDatas);
                    if(sleepDayInfos.size() > 0){
                        for(SleepDayInfo dayInfo : sleepDayInfos){
                            if(dayInfo.getSumRealSleepTime() > 0){
                                // Duration aspect as a fraction of four steps; 7 h against a 28800
                                // s top gives 0.875.
                                dayInfo.setSleepAspect(dayInfo.getSumRealSleepTime() * 1.0f / maxScaleTime);
                            }
                        }
                    }
                }
            }

            // The summary is average hours to one decimal, dividing the floored total of every day
            // by the days whose last record is no later than the end of today. For example, 28 h
            // across 4 such days gives 7.0.
            if(sumSleepTime > 0){
                long[] dayStartAndEndTimes = TimeUtil.returnDayStartAndEndTime(Calendar.getInstance());
                //当天最后一秒的时间戳
                long currDayEndStamp = dayStartAndEndTimes[1];

                int dataDayCount = 0;
                String value;
                for (List<SleepNewDB> list : weekOrMonthSleepDBs) {
                    if (list != null && list.size() > 0) {
                        SleepNewDB db = list.get(list.size() - 1);
                        if (db != null && db.getTimeStamp() <= currDayEndStamp) {
                            dataDayCount++;
                        }
                    }
                }
                if(dataDayCount > 0){
                    value = "" + UnitUtils.getOnePointValue((sumSleepTime * 1.0f /(dataDayCount * 60 * 60)));
                    sportChartInfo.setValue(value);
                }
            }
            sportChartInfo.setWeekMonthSleepInfos(weekMonthSleepInfos);

        }

    }

    /**
     * Default axis 1k–4k with a top of 4000 steps; bars are each entry's steps divided by the top.
     */
    private static void calcStepChartInfo(SportChartInfo sportChartInfo, List<SportCacheDB> percentBeanList, int availableDayNums, float[] contentAspect) {
        String[] rightDatas;
        rightDatas = new String[]{"1k", "2k", "3k", "4k"};
        sportChartInfo.setRightDatas(rightDatas);

        sportChartInfo.setValue("0");
        sportChartInfo.setContentAspects(contentAspect);

        // Without data or without a counted day only the defaults are set, which also keeps the
        // averages below from dividing by zero.
        if(percentBeanList != null && percentBeanList.size() > 0 && availableDayNums > 0){
            int maxValue = percentBeanList.get(0).getStep();
            int sum = 0;
            for(SportCacheDB db : percentBeanList){
                sum += db.getStep();
                if(maxValue < db.getStep())
                    maxValue = db.getStep();
            }

            // When a quarter of the highest count exceeds 1000, the step is that quarter rounded
            // up to whole thousands. For example, a maximum of 10500 gives 2625, so 3k per step,
            // labels 3k–12k and a top of 12000, on which 6000 steps is 0.5.
            int avg = maxValue / 4;
            int value = 4000;
            if(avg > 1000){
                int count = avg / 1000;
                if(avg % 1000 > 0){
                    count ++;
                }
                value = count * 1000 * 4;
                rightDatas = new String[]{count + "k", count * 2 + "k", count * 3 + "k", count * 4 + "k"};
                sportChartInfo.setRightDatas(rightDatas);
            }
            //根据最大步数进行算法处理
            for (int i = 0; i < percentBeanList.size(); i++) {
                // Slot i of contentAspect takes list entry i, so the list must not hold more
                // entries than the array has slots.
                contentAspect[i] = (percentBeanList.get(i).getStep() * 1.0f) / ((value));
            }
            // Integer average over counted days; for example 23000 steps over 3 days shows 7666.
            sportChartInfo.setValue("" + (sum / availableDayNums));
        }
    }

    private static void calcCalorieChartInfo(SportChartInfo sportChartInfo, List<SportCacheDB> percentBeanList, int availableDayNums, float[] contentAspect) {
        String[] rightDatas;
        rightDatas = new String[]{"10", "20", "30", "40"};
        sportChartInfo.setRightDatas(rightDatas);
        sportChartInfo.setValue("0");
        sportChartInfo.setContentAspects(contentAspect);
        // calories holds two totals divided by 1000: index 0 is the active part (total minus
        // static) and index 1 the static part. Both are zero when there is no data.
        int[] calories = new int[2];
        Arrays.fill(calories, 0);
        sportChartInfo.setCalories(calories);


        if(percentBeanList != null && percentBeanList.size() > 0 && availableDayNums > 0){
            // The bars and the axis use the active value, calories minus static calories.
            int maxValue = percentBeanList.get(0).getCalories() - percentBeanList.get(0).getStaticCalorie();
            int sumActiveCalories = 0;
            int sumCalories = 0;
            for(SportCacheDB db : percentBeanList){
                calories[1] += db.getStaticCalorie();
                sumCalories += db.getCalories();
                sumActiveCalories += db.getCalories() - db.getStaticCalorie();
                if(maxValue < (db.getCalories() - db.getStaticCalorie()))
                    maxValue = db.getCalories()  - db.getStaticCalorie();
            }

            //卡路里先除以1000再计算刻度
            int avg =  (maxValue / 1000 / 4)/ 10 * 10 + 10;
            // Keeps the step at 10 or more even when the largest active value is negative.
            if (avg < 10) {
                avg = 10;
            }

            int value = 4 * avg;

            rightDatas = new String[]{"" + avg, "" + avg * 2, "" + avg * 3, "" + value};
            sportChartInfo.setRightDatas(rightDatas);

            for (int i = 0; i < percentBeanList.size(); i++) {
                contentAspect[i] = ((percentBeanList.get(i).getCalories() - percentBeanList.get(i).getStaticCalorie()) * 1.0f) / (value * 1000);
            }
            // Average active value over counted days, divided by 1000 in one integer step.
            sportChartInfo.setValue("" + (sumActiveCalories / (1000 * availableDayNums)));

            // The totals are truncated separately before the subtraction; for example a total of
            // 5400 with 2300 static gives 5 − 2 = 3 active.
            sumCalories /= 1000;
            calories[1] /= 1000;
            calories[0] = sumCalories - calories[1];
            sportChartInfo.setCalories(calories);
        }
    }

    private static void calcDistanceChartInfo(SportChartInfo sportChartInfo, List<SportCacheDB> percentBeanList, int availableDayNums, float[] contentAspect) {
        String[] rightDatas;
        rightDatas = new String[]{"1", "2", "3", "4"};
        sportChartInfo.setRightDatas(rightDatas);
        sportChartInfo.setValue("0");
        sportChartInfo.setContentAspects(contentAspect);

        if(percentBeanList != null && percentBeanList.size() > 0 && availableDayNums > 0){
            int maxValue = percentBeanList.get(0).getDistance();
            int sum = 0;
            for(SportCacheDB db : percentBeanList){
                sum += db.getDistance();
                if(maxValue < db.getDistance())
                    maxValue = db.getDistance();
            }

            int avg = maxValue / 4;

            int m = 1000;
            int mile = 1609;
            //单位类型为1时按英里计算
            int range = SharedPreferenceService.getUnitType();
            if (range == 1) {
                m = mile;
            }

            int value = m * 4;
            // Example with unit type 1: a maximum of 20000 gives a quarter of 5000, and 5000 /
            // 1609 = 3 with a remainder, so 4 units per step. The labels run 4–16 with a top of 4
            // × 1609 × 4 = 25744.
            if(avg > m){
                int count = avg / m;
                if(avg % m > 0){
                    count ++;
                }
                value = m * count * 4;
                rightDatas = new String[]{"" + count, "" + count * 2, "" + count * 3, "" + count * 4};
                sportChartInfo.setRightDatas(rightDatas);
            }
            //根据最大距离进行算法处理
            for (int i = 0; i < percentBeanList.size(); i++) {
                contentAspect[i] = (percentBeanList.get(i).getDistance() * 1.0f) / ((value));
            }

            // The average raw distance over counted days is converted for display by
            // UnitUtils.getDistanceValue.
            sportChartInfo.setValue("" + UnitUtils.getDistanceValue(sum / availableDayNums));
        }
    }

    private static void calcActiveTimeChartInfo(SportChartInfo sportChartInfo, List<SportCacheDB> percentBeanList, int availableDayNums, float[] contentAspect) {
        String[] rightDatas;
        rightDatas = new String[]{"10", "20", "30", "40"};
        sportChartInfo.setRightDatas(rightDatas);
        sportChartInfo.setValue("0");
        sportChartInfo.setContentAspects(contentAspect);


        if(percentBeanList != null && percentBeanList.size() > 0 && availableDayNums > 0){
            int maxValue = percentBeanList.get(0).getSportTime();
            int sum = 0;
            for(SportCacheDB db : percentBeanList){
                sum += db.getSportTime();
                if(maxValue < db.getSportTime())
                    maxValue = db.getSportTime();
            }

            // The step is a quarter of the maximum, floored to tens, plus 10. For example, a
            // maximum of 95 gives 23, then 20, then 30, so the labels run 30–120. A step of
            // exactly 10, from any maximum below 40, keeps the default 10–40 axis.
            int avg = (maxValue / 4 /10 ) * 10 + 10;
            int value = 4 * 10;
            if(avg > 10){
                value = avg * 4;
                rightDatas = new String[]{"" + avg, "" + avg * 2, "" + avg * 3, "" + (value)};
                sportChartInfo.setRightDatas(rightDatas);
            }
            //根据最大活动时间进行算法处理
            for (int i = 0; i < percentBeanList.size(); i++) {
                contentAspect[i] = (percentBeanList.get(i).getSportTime() * 1.0f) / ((value));
            }
            sportChartInfo.setValue("" + (sum / availableDayNums));
        }
    }


    /*获取图的天描述*/
    public static String getChartDayDes(Context context, Calendar calendar){
        String des ;

        // Formats the date with the day pattern from resources in the default locale. The today
        // string, or else the yesterday string, is prefixed with a comma when
        // ToolUtils.INSTANCE.timeInTwoday or timeInYesterday reports a match, and the today check
        // runs first.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(context.getString(R.string.chart_day_des_format), Locale.getDefault());
        des = simpleDateFormat.format(calendar.getTimeInMillis());
        if(ToolUtils.INSTANCE.timeInTwoday(calendar.getTimeInMillis())){
            des = context.getString(R.string.today) + "," + des;
        }else if(ToolUtils.INSTANCE.timeInYesterday(calendar.getTimeInMillis())){
            des = context.getString(R.string.yesterday) + "," +des;
        }
        return des;
    }

    /*获取图的周描述*/
    public static String getChartWeekDes(Context context, Calendar calendar){
        String des ;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(context.getString(R.string.chart_week_des_format), Locale.getDefault());
        // Week bounds are in seconds, hence × 1000 for the formatter.
        long[] weekStartAndEndTimes = TimeUtil.returnWeekStartAndEndTime(calendar);
        String start = simpleDateFormat.format(weekStartAndEndTimes[0] * 1000);
        String end = simpleDateFormat.format(weekStartAndEndTimes[1] * 1000);
        // The week pattern must produce at least two whitespace-separated parts, since endArrs[1]
        // is read. When both dates share their first part, only the end's second part follows the
        // dash; otherwise the whole end date does.
        String[] startArrs = start.split("\\s+");
        String[] endArrs = end.split("\\s+");
        String endDay = endArrs[1];
        if(startArrs[0].equals(endArrs[0])){
            des = start + "-" + endDay;
        }else{
            des = start + "-" + end;
        }
        return des;
    }

    /*获取图的月描述*/
    public static String getChartMonthDes(Context context, Calendar calendar){
        // Formats the calendar with the month pattern from resources in the default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(context.getString(R.string.chart_month_des_format), Locale.getDefault());
        return simpleDateFormat.format(calendar.getTimeInMillis());
    }

    /**
     * Maps a data type code to the string resource id of its unit; codes 0–3 line up with
     * getSportChartInfo's dispatch. Any unlisted code returns −1, and the distance unit id comes
     * from UnitUtils.getDistanceUnit.
     */
    public static int getChartDataUnit(int dataType){
        int unitId = -1;
        if (dataType == 0) {
            unitId = R.string.chart_step_unit;
        } else if (dataType == 1) {
            unitId = R.string.unit_kcal;
        } else if (dataType == 3) {

            unitId = UnitUtils.getDistanceUnit();
        } else if (dataType == 2) {
            unitId = R.string.unit_min;
        } else if (dataType == 5) {
            unitId = R.string.hr_unit_bpm;
        } else if (dataType == 4) {
            unitId = R.string.activity_sleep_unit;
        } else if (dataType == 6) {
            unitId = R.string.hrv_unit;
        }
        return unitId;
    }
}
