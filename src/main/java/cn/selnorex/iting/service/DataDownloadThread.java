/*
 * Pulls a user's health records for one bound device from the server and stores them locally,
 * either for today only or month by month. run() checks that syncing is allowed and that user and
 * device info exist, turns a Calendar into a start/end string pair through getStartEndTimes, and
 * passes that pair to downloadAllData, which requests five data types in a fixed order. Each
 * per-type method resets and then sets the shared downloadResult field, and every caller reads
 * that field straight after the call to decide whether to go on. In month mode, the progress
 * bounds are kept in SharedPreferenceService so that a later run resumes forward and backward from
 * them.
 */
package cn.selnorex.iting.service;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.iting.bean.EventBusMsg;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.ServerUtils;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.presenter.util.TimeUtil;
import cn.selnorex.server.ServerManager;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.server.mode.sport.GetHRVData;
import cn.selnorex.server.mode.sport.GetHRVDataNet;
import cn.selnorex.server.mode.sport.GetHeartRateData;
import cn.selnorex.server.mode.sport.GetSleepData;
import cn.selnorex.server.mode.sport.GetSleepDataNet;
import cn.selnorex.server.mode.sport.GetSportData;
import cn.selnorex.server.mode.sport.GetSportDataNet;
import cn.selnorex.server.mode.workout.GetWorkoutsData;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance handles one download type, fixed at construction. DataSyncService submits it to an
 * executor as a Runnable, so run() executes on that executor's thread.
 */
public class DataDownloadThread extends Thread {

    final String TAG = "DataDownloadThread";
    /**
     * 下载数据类型：0 按天，1 按月
     */
    private int mDownloadType;

    /**
     * Holds the outcome of the most recent request. It is written by the subscriber callbacks and
     * read by the callers, which works only because every request is subscribed on the trampoline
     * scheduler of this same thread.
     */
    private boolean downloadResult = false;


    /**
     * Type 0 selects a day range and 1 selects month ranges; any other value makes run() pass its
     * checks and then do nothing.
     */
    public DataDownloadThread(int type) {
        mDownloadType = type;
    }

    @Override
    public void run() {

        if (!AppUtils.checkCanSyncData()) {
            return;
        }
        UserInfo userInfo = SharedPreferenceService.getUserInfo();
        BindDeviceInfo bindDeviceInfo = SharedPreferenceService.getBindDeviceInfo();
        // Every request needs both the account id and the device id, so if either object is
        // missing the run ends without logging.
        if (userInfo == null || bindDeviceInfo == null) {
            return;
        }

        // Day mode downloads today's range once, and message 1 is posted only when downloadAllData
        // ended with all five types successful.
        if (mDownloadType == 0) {
            String[] startEndTimes = getStartEndTimes(Calendar.getInstance());
            downloadAllData(startEndTimes[0], startEndTimes[1], userInfo.getAccountId(), bindDeviceInfo.getDeviceId());

            if (downloadResult) {
                EventBus.getDefault().post(new EventBusMsg(1));
            }

        } else if (mDownloadType == 1) {
            Calendar updateCalendar = Calendar.getInstance();
            Calendar firstCalendar = Calendar.getInstance();
            // Parses the fixed lower bound into firstCalendar; if parsing throws, firstCalendar
            // keeps the current time.
            SimpleDateFormat sdfZone = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            try {
                firstCalendar.setTimeInMillis(sdfZone.parse("2016-1-1").getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // TimeUtil returns pairs in seconds, which is why they are multiplied by 1000 wherever
            // a Calendar is set from them.
            long[] monthTimes = TimeUtil.returnMonthStartAndEndTime(updateCalendar);
            long[] minMonthTimes = TimeUtil.returnMonthStartAndEndTime(firstCalendar);
            // The stored minimum marks how far back the backward pass has reached. A negative
            // stored maximum means no forward download has been recorded yet.
            long minloadUpdateTime = SharedPreferenceService.getMinDownloadDataTime();
            long maxloadUpdateTime = SharedPreferenceService.getMaxDownloadTime();
            long[] nowLongTime = TimeUtil.returnDayStartAndEndTime(updateCalendar);
            // When the forward mark already equals the start of today, message 2 is posted and no
            // forward request is made.
            if (maxloadUpdateTime == nowLongTime[0]) {
                LogUtil.i(TAG, "数据已经下载至今天了");
                EventBus.getDefault().post(new EventBusMsg(2));
            } else {
                // On a first run the mark becomes today's start. The next condition needs a mark
                // below today's start, so the forward loop is skipped and only the backward pass
                // runs.
                if (maxloadUpdateTime < 0) {
                    LogUtil.i(TAG, "数据还没下载过，准备下载");
                    maxloadUpdateTime = nowLongTime[0];
                    SharedPreferenceService.setMaxDownloadTime(nowLongTime[0]);
                }
                // Walks forward one month per success, starting at the stored mark. For example, a
                // mark in March with today in May downloads March, April and May, and stops once
                // June's start exceeds today's start.
                if (maxloadUpdateTime > 0 && maxloadUpdateTime < nowLongTime[0]) {
                    monthTimes[0] = maxloadUpdateTime;
                    updateCalendar.setTimeInMillis(monthTimes[0] * 1000);
                    String[] longs = getStartEndTimes(updateCalendar);
                    while (monthTimes[0] <= nowLongTime[0]) {
                        downloadAllData(longs[0], longs[1], userInfo.getAccountId(), bindDeviceInfo.getDeviceId());
                        if (downloadResult) {
                            // Saving each finished month start means a failure later in the loop
                            // resumes from this month on the next run.
                            SharedPreferenceService.setMaxDownloadTime(monthTimes[0]);
                            updateCalendar.add(Calendar.MONTH, 1);
                            monthTimes = TimeUtil.returnMonthStartAndEndTime(updateCalendar);
                            longs = getStartEndTimes(updateCalendar);
                        } else {
                            LogUtil.i(TAG, "下载月数据失败");
                            break;
                        }
                    }
                    // After a complete pass the mark becomes today's start, so the next run takes
                    // the early-exit branch above.
                    if (downloadResult) {
                        SharedPreferenceService.setMaxDownloadTime(nowLongTime[0]);
                        EventBus.getDefault().post(new EventBusMsg(2));
                    }
                }
            }

            //下载历史数据
            monthTimes = TimeUtil.returnMonthStartAndEndTime(updateCalendar);
            // The backward pass starts from whatever month updateCalendar holds, which the forward
            // loop may have advanced. When the stored minimum lies above the lower bound's month
            // start, it restarts from that stored month instead.
            if (minloadUpdateTime != minMonthTimes[0]) {
                if (minloadUpdateTime > minMonthTimes[0]) {
                    monthTimes[0] = minloadUpdateTime;
                    updateCalendar.setTimeInMillis(monthTimes[0] * 1000);
                }
                String[] longs = getStartEndTimes(updateCalendar);
                // Walks back one month per success until the month start falls below the lower
                // bound's month start. For example, a minimum at March's start with the bound in
                // January downloads March, February and January, storing each start. The next run
                // then finds the two values equal and skips this pass.
                while (monthTimes[0] >= minMonthTimes[0]) {
                    downloadAllData(longs[0], longs[1], userInfo.getAccountId(), bindDeviceInfo.getDeviceId());
                    if (downloadResult) {
                        LogUtil.i(TAG, "下载完数据：" + longs[0] + " -- " + longs[1]);
                        SharedPreferenceService.setMinDownloadDataTime(monthTimes[0]);
                        updateCalendar.add(Calendar.MONTH, -1);
                        monthTimes = TimeUtil.returnMonthStartAndEndTime(updateCalendar);
                        longs = getStartEndTimes(updateCalendar);
                    } else {
                        LogUtil.i(TAG, "下载月数据失败");
                        break;
                    }
                }
            } else {
                LogUtil.i(TAG, "已经下载数据至2016-1-1");
            }
        }

    }

    /**
     * 获取起始与终止时间
     */
    private String[] getStartEndTimes(Calendar calendar) {
        // The zero pair remains only for types other than 0 and 1.
        long[] mTimes = {0, 0};
        if (mDownloadType == 0) {
            mTimes = TimeUtil.returnDayStartAndEndTime(calendar);
        } else if (mDownloadType == 1) {
            mTimes = TimeUtil.returnMonthStartAndEndTime(calendar);
        }
        // Formats in GMT+8 whatever the device zone is, after scaling seconds to milliseconds; for
        // example, 3600 becomes 3600000.
        SimpleDateFormat longToTimeSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        longToTimeSdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String startTime = longToTimeSdf.format(Long.valueOf(mTimes[0] * 1000));
        String endTime = longToTimeSdf.format(Long.valueOf(mTimes[1] * 1000));
        return new String[]{startTime, endTime};
    }

    /**
     * 下载所有数据
     */
    private void downloadAllData(final String startTime, final String endTime, String accountId, String deviceId) {
        // The order is sport, workouts, heart rate, sleep, HRV, and the method returns at the
        // first failure. downloadResult therefore ends true only when HRV succeeded, which can
        // happen only if every earlier type did too.
        LogUtil.i(TAG, "下载时间为:" + startTime + "--" + endTime);
        // 下载运动数据
        downloadSportData(startTime, endTime, accountId, deviceId);
        if (!downloadResult) {
            LogUtil.i(TAG, "下载运动数据失败");
            return;
        }

        downloadRealTimeSportData(startTime, endTime, accountId, deviceId);
        if (!downloadResult) {
            LogUtil.i(TAG, "下载workout数据失败");
            return;
        }

        downloadHeartRateData(startTime, endTime, accountId, deviceId);
        if (!downloadResult) {
            LogUtil.i(TAG, "下载心率数据失败");
            return;
        }

        // 下载睡眠数据
        downloadSleepData(startTime, endTime, accountId, deviceId);
        if (!downloadResult) { // 下载失败直接不继续下载下一项
            LogUtil.i(TAG, "下载睡眠数据失败");
            return;
        }
        downloadHRVData(startTime, endTime, accountId, deviceId);
        if (!downloadResult) {
            LogUtil.i(TAG, "下载心率变异性数据失败");
        }
    }

    /**
     * Workouts request. A successful response is saved, and then message 5 is posted, which no
     * other type does.
     */
    private void downloadRealTimeSportData(final String startTime, final String endTime, final String accountId, final String deviceId) {
        // Resetting first means that a response failing the check, or an error, leaves the field
        // reading as failure for the caller.
        downloadResult = false;
        //workout
        ServerManager.INSTANCE.getUrlService().getWorkoutsData(new GetWorkoutsData(accountId, deviceId, 8, startTime, endTime))
                .subscribeOn(Schedulers.trampoline())
                .observeOn(Schedulers.trampoline())
                .subscribe(getWorkoutsDataNet -> {
                    if (!checkIsRequestSuccess(getWorkoutsDataNet)) {
                        return;
                    }
                    ServerUtils.saveRealTimeSportDataFromServer(getWorkoutsDataNet);
                    downloadResult = true;
                    EventBus.getDefault().post(new EventBusMsg(5));

                }, throwable -> {
                    throwable.printStackTrace();
                    downloadResult = false;
                });
    }

    /**
     * Sport data request; the account and device ids are passed along so that the saved records
     * are tied to them.
     */
    private void downloadSportData(final String startTime, final String endTime, final String accountId, final String deviceId) {
        downloadResult = false;
        //运动数据
        ServerManager.INSTANCE.getUrlService().getSportData(new GetSportData(accountId, deviceId, 8, startTime, endTime))
                .subscribeOn(Schedulers.trampoline())
                .observeOn(Schedulers.trampoline())
                .subscribe(new Consumer<GetSportDataNet>() {
                    @Override
                    public void accept(GetSportDataNet getSportDataNet) {
                        if (!checkIsRequestSuccess(getSportDataNet)) {
                            return;
                        }

                        ServerUtils.saveSportDataFromServer(accountId, deviceId, getSportDataNet);
                        downloadResult = true;
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    downloadResult = false;
                });
    }

    /**
     * 下载心率数据
     */
    private void downloadHeartRateData(final String startTime, final String endTime, final String accountId, final String deviceId) {
        // Heart-rate request, following the same reset, check, save and flag-on-success pattern as
        // the other types.
        downloadResult = false;
        //心率数据
        ServerManager.INSTANCE.getUrlService().getHeartRateData(new GetHeartRateData(accountId, deviceId, 8, startTime, endTime))
                .subscribeOn(Schedulers.trampoline())
                .observeOn(Schedulers.trampoline())
                .subscribe(getHeartRateDataNet -> {
                    if (!checkIsRequestSuccess(getHeartRateDataNet)) {
                        return;
                    }

                    ServerUtils.saveHeartRateDataFromServer(accountId, deviceId, getHeartRateDataNet);
                    downloadResult = true;

                }, throwable -> {
                    throwable.printStackTrace();
                    downloadResult = false;
                });
    }

    /**
     * 下载睡眠数据
     */
    private void downloadSleepData(final String startTime, final String endTime, final String accountId, final String deviceId) {
        //睡眠数据
        downloadResult = false;
        // Sleep request; the reset on the line above must stay ahead of the subscribe call.
        ServerManager.INSTANCE.getUrlService().getSleepData(new GetSleepData(accountId, deviceId, 8, startTime, endTime))
                .subscribeOn(Schedulers.trampoline())
                .observeOn(Schedulers.trampoline())
                .subscribe(new Consumer<GetSleepDataNet>() {
                    @Override
                    public void accept(GetSleepDataNet getSleepDataNet) {
                        if (!checkIsRequestSuccess(getSleepDataNet)) {
                            return;
                        }

                        ServerUtils.saveSleepDataFromServer(accountId, deviceId, getSleepDataNet);
                        downloadResult = true;
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    downloadResult = false;
                });
    }

    /**
     * 下载心率变异性数据
     */
    private void downloadHRVData(final String startTime, final String endTime, final String accountId, final String deviceId) {
        // HRV request. Its result is the final value that downloadAllData leaves in
        // downloadResult.
        downloadResult = false;
        //心率变异性数据
        ServerManager.INSTANCE.getUrlService().getHrvData(new GetHRVData(accountId, deviceId, 8, startTime, endTime))
                .subscribeOn(Schedulers.trampoline())
                .observeOn(Schedulers.trampoline())
                .subscribe(new Consumer<GetHRVDataNet>() {
                    @Override
                    public void accept(GetHRVDataNet getHRVDataNet) {
                        if (!checkIsRequestSuccess(getHRVDataNet)) {
                            return;
                        }

                        ServerUtils.saveHRVDataFromServer(accountId, deviceId, getHRVDataNet);
                        downloadResult = true;
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    downloadResult = false;
                });
    }

    /**
     * A token error is sent to the UI as MSG_TYPE_TOKEN_EXPIRED and counts as failure before the
     * general success check runs.
     */
    private boolean checkIsRequestSuccess(BaseResponse netBaseBean) {
        if (ServerUtils.checkIsTokenError(netBaseBean)) {
            EventBus.getDefault().post(new UIModuleCallBackInfo("MSG_TYPE_TOKEN_EXPIRED"));
            return false;
        }
        return ServerUtils.checkIsRequestSuccess(netBaseBean);
    }
}
