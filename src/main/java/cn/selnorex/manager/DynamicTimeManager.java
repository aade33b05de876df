/*
 * Turns clock-hand readings from CalibrateTime into a confirmed time and sends it to the device
 * over Bluetooth. start registers calibrationResult111 with CalibrateTime and stores the caller's
 * ResultCallBack, which receives the intermediate results and the final result. Each hand reading
 * is added to the static hourList and minList. Once checkCount readings have been collected,
 * proResult takes the most frequent value for each list and setTimeAndFinish applies it. setParam
 * and init reset the collected readings, and init also resets the failure counter lineCount.
 */
package cn.selnorex.manager;

import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.dynamictime.CalibrateTime;
import cn.selnorex.dynamictime.CalibrationResult;
import cn.selnorex.encrypt.EncryptUtil;
import cn.selnorex.interfaces.ResultCallBack;
import cn.selnorex.mode.Angle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public enum DynamicTimeManager {

    INSTANCE;

    private boolean isSelnorexDevice = false;

    /**
     * These lists are static, so every caller shares them; only init clears them.
     */
    public static List<Integer> hourList = new ArrayList<>();
    public static List<Integer> minList = new ArrayList<>();
    /**
     * The number of readings to collect before a result is chosen. A value of 0 or less means no
     * result is ever chosen.
     */
    private int checkCount = 7;
    /**
     * The number of -1 results that must occur before the hour hand is moved by one.
     */
    private int lessLineCount = 3;

    private String TAG = DynamicTimeManager.class.getSimpleName();
    private ResultCallBack resultCallBack;
    int lineCount = 0;
    private CalibrationResult calibrationResult111 = new CalibrationResult() {
        @Override
        public void getResult(int[] result) {
            // Case 0 carries the [hour, minute] of the hands. Cases 1 to 5 only pass intermediate
            // data to the callback as codes 10001 to 10005. Case -1 counts failed detections.
            switch (code) {

                case 0:   //矫正结果
                    // A successful reading resets the failure count, so only -1 results with no
                    // reading between them can reach lessLineCount.
                    lineCount = 0;

                    int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    int currentMinute = Calendar.getInstance().get(Calendar.MINUTE);
                    int currentSecond = Calendar.getInstance().get(Calendar.SECOND);
                    hourList.add(result[0]);
                    minList.add(result[1]);
                    doCallBack(1006, intArrayToObjectArray(result));
                    LogUtil.i(TAG, "---checkCount : "+checkCount + " hourSize : " + hourList.size());
                    if (checkCount > 0 && hourList.size() >= checkCount) {
                        int hour = proResult(hourList);
                        int min = proResult(minList);

                        // A tie between the two largest groups in either list throws away all
                        // collected readings, and collection starts over.
                        if (hour == -1 || min == -1) {
                            init();
                            return;
                        }

                        LogUtil.i(TAG, "最终结果是，时钟：" + hour + " 分钟：" + min);
                        setTimeAndFinish(hour, min);
                    }

                    LogUtil.i(TAG, "时针：" + result[0] + " 分钟：" + result[1]
                            + " 现在时间 " + currentHour + ":" + currentMinute + ":" + currentSecond);
                    break;
                case 1:
                    LogUtil.i(TAG, "圆心[" + result[0] + "," + result[0] + "]半径:" + result[0]+" 红点[" + result[1] + "," + result[2] + "]");
                    doCallBack(10001, intArrayToObjectArray(result));
                    break;
                case 2:
                    LogUtil.i(TAG, "找到所有的直线：" + Arrays.toString(result));
                    doCallBack(10002, intArrayToObjectArray(result));
                    break;
                case 3:
                    LogUtil.i(TAG, "初步过滤后的直线：" + Arrays.toString(result));
                    doCallBack(10003, intArrayToObjectArray(result));
                    break;
                case 4:
                    LogUtil.i(TAG, "找到的时针：" + Arrays.toString(result));
                    doCallBack(10004, intArrayToObjectArray(result));
                    break;
                case 5:
                    LogUtil.i(TAG, "找到的分针：" + Arrays.toString(result));
                    doCallBack(10005, intArrayToObjectArray(result));
                    break;
                case -1:
                    // With lessLineCount 3, the third -1 result sends code 1, moves the hour hand
                    // one step and resets the count.
                    if (++lineCount >= lessLineCount) {
                        lineCount = 0;
                        doCallBack(1, null);
                        BluetoothManager.INSTANCE.setHourMoveOne();
                    }
                    break;
            }
        }
    };

    /**
     * Calls init first, so any readings collected under the old thresholds are dropped. A value of
     * 0 in params keeps the current threshold.
     */
    public void setParam(int[] params) {
        init();
        if (params != null && params.length != 0) {
            checkCount = params[0]==0 ? checkCount:params[0];
            if (params.length > 1){
                lessLineCount = params[1]==0 ? lessLineCount:params[1];
            }
        }
    }

    public void init() {
        hourList.clear();
        minList.clear();
        lineCount = 0;
    }


    //开始动态矫正模式
    public void start(int checkMode, final ResultCallBack resultCallBack) {
        // If the device flag is not set and the app is not registered, the method returns without
        // storing the callback or starting calibration.
        if (!isSelnorexDevice && !EncryptUtil.INSTANCE.getIsRegistered()) {
            return;
        }
        this.resultCallBack = resultCallBack;
        CalibrateTime.INSTANCE.start(calibrationResult111, checkMode);
    }

    public void setIsSelnorexDevice(boolean isSelnorex) {
        this.isSelnorexDevice = isSelnorex;
    }

    /**
     * The list is never empty here, because the method is only called once it holds checkCount
     * readings and checkCount is greater than 0. After sorting by group size, largest first, the
     * first group wins only if it is strictly larger than the second. For example, sizes 4 and 3
     * return the average of the first group, while sizes 3 and 3 return -1.
     */
    private int proResult(List<Integer> angleList) {
        List<Angle> myAngleList = getMyAngle(angleList);

        Collections.sort(myAngleList, angleComparator);

        if (myAngleList.size() <= 1 ||  myAngleList.get(0).angleList.size() > myAngleList.get(1).angleList.size()) {
            return Math.round(myAngleList.get(0).avgAngle);
        } else {
            LogUtil.i(TAG, "第一类和第二类数量一样多，丢弃该结果");
            return -1;
        }
    }

    /**
     * Greedy grouping in input order. Each value joins the first group whose current average is
     * less than 3 away from it, and otherwise starts a new group. Because of this, the result can
     * depend on the order of the readings.
     */
    private List<Angle> getMyAngle(List<Integer> angleList) {
        List<Angle> myAngleList = new ArrayList<>();
        for (int angle : angleList) {
            if (myAngleList.size() == 0) {
                Angle angle1 = new Angle(angle);
                myAngleList.add(angle1);
            } else {
                boolean isExit = false;
                for (Angle a : myAngleList) {
                    if (Math.abs(a.avgAngle - angle) < 3) {
                        a.angleList.add(angle);
                        a.countAvg();
                        isExit = true;
                        break;
                    }
                }

                if (!isExit) {
                    Angle a = new Angle(angle);
                    myAngleList.add(a);
                }
            }
        }
        return myAngleList;
    }


    private Comparator<Angle> angleComparator = new Comparator<Angle>() {
        @Override
        public int compare(Angle o1, Angle o2) {
            // Reverse subtraction sorts the groups in descending order of size.
            return o2.angleList.size() - o1.angleList.size();
        }
    };

    private void setTimeAndFinish(double hour, double min) {
        boolean regist = EncryptUtil.INSTANCE.getIsRegistered();
        // The time is only reported to the callback when the app is registered. Otherwise code 2
        // is sent with null.
        doCallBack(2, regist ? new Object[]{hour, min} : null);
        if (hour < 0 && min < 0) {
            BluetoothManager.INSTANCE.machineTiming(0, 0);
            return;
        }
        BluetoothManager.INSTANCE.machineTiming((int) Math.round(hour), (int) Math.round(min));
    }


    private void doCallBack(int code, Object[] result) {
        if (resultCallBack != null) {
            resultCallBack.onResult(code, result);
        }
    }

    private Object[] intArrayToObjectArray(int[] infoArray) {
        if (infoArray == null) {
            return new Object[0];
        }
        Object[] infoList = new Object[infoArray.length];
        for (int i = 0; i < infoArray.length; i++) {
            infoList[i] = infoArray[i];
        }
        return infoList;
    }

}
