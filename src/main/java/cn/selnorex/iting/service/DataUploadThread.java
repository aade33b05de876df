/*
 * Uploads the bound device's pending sport, heart-rate, sleep and HRV (mood table) records to the
 * server when the thread runs, then copies sport, heart-rate and sleep records to Google Fit when
 * the device and settings allow it. run calls the four stage methods in that fixed order and stops
 * at the first stage whose request did not succeed. The shared uploadResult flag carries each
 * stage's outcome: the stage clears it before its request, and its success callback sets it again.
 * Rows are flagged as uploaded only after a successful response, so any row left unflagged is read
 * again on the next run.
 */
package cn.selnorex.iting.service;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.mode.HeartRateNewDB;
import cn.selnorex.db.mode.MoodNewDB;
import cn.selnorex.db.mode.SleepNewDB;
import cn.selnorex.db.mode.SportCacheDB;
import cn.selnorex.db.service.HeartRateNewDBService;
import cn.selnorex.db.service.MoodNewDBService;
import cn.selnorex.db.service.SleepNewDBService;
import cn.selnorex.db.service.SportCacheDBService;
import cn.selnorex.fitnessstore.FitnessStore;
import cn.selnorex.fitnessstore.filed.SleepState;
import cn.selnorex.fitnessstore.mode.HeartRateMode;
import cn.selnorex.fitnessstore.mode.SleepItemMode;
import cn.selnorex.fitnessstore.mode.SleepMode;
import cn.selnorex.fitnessstore.mode.SportMode;
import cn.selnorex.iting.device.IWatchDevice;
import cn.selnorex.iting.utils.AppUtils;
import cn.selnorex.iting.utils.ServerUtils;
import cn.selnorex.presenter.mode.UIModuleCallBackInfo;
import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.server.ServerManager;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.server.mode.sport.HRVServerData;
import cn.selnorex.server.mode.sport.HeartRateSER;
import cn.selnorex.server.mode.sport.SleepDetailSER;
import cn.selnorex.server.mode.sport.SleepSER;
import cn.selnorex.server.mode.sport.SportSER;
import cn.selnorex.server.mode.sport.UploadHRVData;
import cn.selnorex.server.mode.sport.UploadHeartRateData;
import cn.selnorex.server.mode.sport.UploadSleepData;
import cn.selnorex.server.mode.sport.UploadSportData;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

/**
 * 数据上传
 */

public class DataUploadThread extends Thread {
    private final String TAG = "DataUploadThread";
    /**
     * Starts true so that a stage with no pending rows, which returns before touching it, does not
     * stop the chain; each request resets it to false, and only a successful, non-token-error
     * response sets it true again.
     */
    private boolean uploadResult = true;  //本次上传数据是否成功

    /**
     * Google Fit store fetched once in the constructor and used by the sport, heart-rate and sleep
     * stages; its write failures are caught there and never change uploadResult.
     */
    private FitnessStore mFitnessStore;

    public DataUploadThread() {
        mFitnessStore = GoogleFitnessService.getFitnessStore();
    }

    /**
     * Needs both a user and a bound device; the account id and device id select which pending rows
     * each stage reads. A failed stage leaves later stages for a later run, so a failed heart-rate
     * upload means sleep and HRV are not attempted this time.
     */
    @Override
    public void run() {
        if (!AppUtils.checkCanSyncData()) {
            return;
        }
        final UserInfo userInfo = SharedPreferenceService.getUserInfo();
        final BindDeviceInfo bindDeviceInfo = SharedPreferenceService.getBindDeviceInfo();
        if (userInfo == null || bindDeviceInfo == null) {
            return;
        }
        String account = userInfo.getAccountId();
        String deviceId = bindDeviceInfo.getDeviceId();
        String deviceType = bindDeviceInfo.getDeviceType();
        // The flag is read as soon as each stage returns; the trampoline schedulers keep
        // subscription and callbacks on this thread rather than moving them to another scheduler.
        uploadSportData(account, deviceId, deviceType);
        if (!uploadResult) {
            LogUtil.i(TAG, "上传运动数据失败");
            return;
        }
        uploadHeartRateData(account, deviceId, deviceType);
        if (!uploadResult) {
            LogUtil.i(TAG, "上传心率数据失败");
            return;
        }
        uploadSleepData(account, deviceId, deviceType);
        if (!uploadResult) {
            LogUtil.i(TAG, "上传睡眠数据失败");
            return;
        }
        uploadHRVData(account, deviceId, deviceType);
        if (!uploadResult) {
            LogUtil.i(TAG, "上传心率变异性数据失败");
        }
    }

    /**
     * Sends every pending sport row as one batch, each row becoming one SportSER whose start and
     * end are the same formatted time; the whole list is flagged uploaded only when the response
     * passes checkIsRequestSuccess.
     */
    private void uploadSportData(String account, String deviceId, String deviceType) {
        final SportCacheDBService sportCacheDBService = new SportCacheDBService();
        final List<SportCacheDB> noUploadSportCacheDBs = sportCacheDBService.getNoUploadSportCacheDBs(account, deviceId);
        if (noUploadSportCacheDBs == null || noUploadSportCacheDBs.size() <= 0) {
            return;
        }
        List<SportSER> sportSERList = new LinkedList<>();
        // Timestamps are stored in seconds and formatted as wall-clock text in a fixed GMT+8 zone,
        // so the text does not depend on the phone's time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        for (SportCacheDB sportCacheDB : noUploadSportCacheDBs) {
            // Seconds are multiplied by 1000 because SimpleDateFormat.format takes epoch
            // milliseconds; the long literal keeps the product in long arithmetic.
            String str = sdf.format(sportCacheDB.getTimeStamp() * 1000L);
            sportSERList.add(new SportSER(sportCacheDB.getStep(), sportCacheDB.getCalories(),
                    sportCacheDB.getDistance(), sportCacheDB.getSportTime(), 0, str, str, 0, 0, sportCacheDB.getStaticCalorie()));
        }
        UploadSportData data = new UploadSportData(account, deviceId, deviceType, 8, sportSERList);
        // Cleared before the request so that a token error or an unsuccessful response, where the
        // success consumer returns early, still counts as a failure for run.
        uploadResult = false;
        ServerManager.INSTANCE.getUrlService().uploadSportData(data)
                .subscribeOn(Schedulers.trampoline())
                .observeOn(Schedulers.trampoline())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) {
                        if (!checkIsRequestSuccess(response)) return;
                        //更新数据上传状态
                        sportCacheDBService.updateUploadFlag(noUploadSportCacheDBs, 1);
                        uploadResult = true;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        uploadResult = false;
                    }
                });
        //同步数据到Google Fit
        IWatchDevice watchDevice = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        // The Google Fit copy runs whatever the server outcome was, but only when a device object
        // exists for the bound type, that device supports Google Fit, and the user has switched
        // Google Fit on.
        if (watchDevice == null || !watchDevice.isSupportGoogleFit()||!SharedPreferenceService.isOpenGoogleFit()) {
            return;
        }
        List<SportMode> sportModes = new ArrayList<>(noUploadSportCacheDBs.size());
        for (SportCacheDB cacheDB : noUploadSportCacheDBs) {
            // Calories are divided by 1000 for the Google Fit model, while the server batch got
            // the raw value; the timestamp in seconds is passed unchanged.
            sportModes.add(new SportMode(cacheDB.getDistance(), cacheDB.getStep(), cacheDB.getSportTime(),
                    cacheDB.getCalories() / 1000, cacheDB.getTimeStamp()));
        }
        // Exceptions from the Fitness store are only printed, so a Google Fit failure never blocks
        // the later stages.
        try {
            LogUtil.i(TAG, "上传运动数据至Google fit");
            mFitnessStore.addSportData(SharedPreferenceService.getUserName(), sportModes);
            LogUtil.i(TAG, "上传运动数据至Google fit完成");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same flow as the sport stage: one HeartRateSER per row carries its average rate, with start
     * and end both set to the row's time, then a Google Fit copy is built from the same average
     * and raw timestamp.
     */
    private void uploadHeartRateData(String account, String deviceId, String deviceType) {
        final HeartRateNewDBService heartRateNewDBService = new HeartRateNewDBService();
        final List<HeartRateNewDB> noUploadHeartRateNewDBs = heartRateNewDBService.getNoUploadHeartRateNewDBs(account, deviceId);
        if (noUploadHeartRateNewDBs == null || noUploadHeartRateNewDBs.size() <= 0) {
            return;
        }
        List<HeartRateSER> heartRateSERList = new LinkedList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        for (HeartRateNewDB heartRateDB : noUploadHeartRateNewDBs) {
            String str = sdf.format(heartRateDB.getTimeStamp() * 1000L);
            heartRateSERList.add(new HeartRateSER(heartRateDB.getAvg(), str, str));
        }
        UploadHeartRateData data = new UploadHeartRateData(account, deviceId, deviceType, 8, heartRateSERList);
        uploadResult = false;
        ServerManager.INSTANCE.getUrlService().uploadHeartRateData(data)
                .subscribeOn(Schedulers.trampoline())
                .observeOn(Schedulers.trampoline())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) {
                        if (!checkIsRequestSuccess(response)) return;
                        //更新数据上传状态
                        heartRateNewDBService.updateUploadFlag(noUploadHeartRateNewDBs, 1);
                        uploadResult = true;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        uploadResult = false;
                    }
                });

        //同步数据到Google fit
        IWatchDevice watchDevice = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        if (watchDevice == null || !watchDevice.isSupportGoogleFit()||!SharedPreferenceService.isOpenGoogleFit()) {
            return;
        }
        List<HeartRateMode> list = new ArrayList<>(noUploadHeartRateNewDBs.size());
        for (HeartRateNewDB heartRateNewDB : noUploadHeartRateNewDBs) {
            list.add(new HeartRateMode(heartRateNewDB.getAvg(), heartRateNewDB.getTimeStamp()));
        }

        try {
            mFitnessStore.addHeartRateData(list);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds sleep sessions from the state rows in the order the DB service returns them: 16
     * opens a session, 17 or 18 closes it, and 0, 1 and 2–4 mark deep, light and awake phases.
     * Each closed session becomes one SleepSER with phase totals and a detail entry for every row,
     * so an open trailing session waits for a later run.
     */
    private void uploadSleepData(String account, String deviceId, String deviceType) {
        final SleepNewDBService sleepNewDBService = new SleepNewDBService();
        final List<SleepNewDB> noUploadSleepNewDBs = sleepNewDBService.getNoUploadSleepNewDBs(account, deviceId);
        if (noUploadSleepNewDBs == null || noUploadSleepNewDBs.size() <= 0) {
            return;
        }
        LogUtil.i(TAG, "uploadSleepData->sleepNewDBList:" + noUploadSleepNewDBs);
        List<SleepSER> sleepSERList = new LinkedList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        int deepSleepTime = 0;
        int lightSleepTime = 0;
        int awakeTime = 0;
        // -1 means that no session is open (start) or that no previous row has been seen in this
        // session (end); endTimeStamp and preType hold the previous row so that each gap is
        // charged to the state before it.
        long startTimeStamp = -1;
        long endTimeStamp = -1;
        long totalSleepTime = 0;
        List<SleepDetailSER> sleepDetailSERList = null;
        int preType = -1;
        // Rows up to the last closing record; the rows of a session still open stay unsent.
        int sentCount = 0;
        for (SleepNewDB sleepNewDB : noUploadSleepNewDBs) {
            int type = sleepNewDB.getType();
            // A new start row discards any partial totals and detail list from an earlier unclosed
            // session, so an opening with no close is dropped from the server batch.
            if (type == 16) {  //开始睡眠
                startTimeStamp = sleepNewDB.getTimeStamp();
                deepSleepTime = 0;
                lightSleepTime = 0;
                awakeTime = 0;
                totalSleepTime = 0;
                sleepDetailSERList = new LinkedList<>();
                sleepDetailSERList.add(new SleepDetailSER(sdf.format(sleepNewDB.getTimeStamp() * 1000L), type));
            } else {
                // Rows seen before any start row have no detail list to join and count only for
                // timing.
                if (sleepDetailSERList != null) {
                    sleepDetailSERList.add(new SleepDetailSER(sdf.format(sleepNewDB.getTimeStamp() * 1000L), type));
                }
                // The gap since the previous row is charged to the previous row's state. Example:
                // rows 16@1000, 1@1600, 0@3400, 17@5200 give awake 600, light 1800, deep 1800,
                // total sleep 3600 and a duration of 4200.
                if (preType > -1 && endTimeStamp > 0) {
                    long diff = sleepNewDB.getTimeStamp() - endTimeStamp;  //计算每个状态花费的时间
                    // A previous state outside 16 and 0–4 adds its gap to no total.
                    if (preType == 16 || preType == 2 || preType == 3 || preType == 4) {
                        awakeTime += diff;  //清醒时间
                    } else if (preType == 0) {
                        deepSleepTime += diff;  //深睡时间
                        totalSleepTime += diff;   //总的睡眠时间
                    } else if (preType == 1) {
                        lightSleepTime += diff;  //浅睡时间
                        totalSleepTime += diff;  //总的睡眠时间
                    }
                }
                if (type == 17 || type == 18) {  //计算数据到一次睡眠结束
                    // A closing row with no open session produces no SleepSER, yet it still resets
                    // the state and advances sentCount, so its rows are flagged along with the
                    // next successful batch.
                    if (startTimeStamp != -1) {
                        int sleepDataTime = (int) (sleepNewDB.getTimeStamp() - startTimeStamp);   //睡眠持续时间
                        sleepSERList.add(new SleepSER(deviceId, deviceType, sleepDataTime, deepSleepTime, lightSleepTime, awakeTime, (int) totalSleepTime, 0, 8, 0, sleepDetailSERList,
                                sdf.format(startTimeStamp * 1000L), sdf.format(sleepNewDB.getTimeStamp() * 1000L)));
                    }

                    deepSleepTime = 0;
                    lightSleepTime = 0;
                    awakeTime = 0;
                    totalSleepTime = 0;
                    startTimeStamp = -1;
                    endTimeStamp = -1;
                    preType = -1;
                    sleepDetailSERList = null;
                    // Covers every row up to and including this closing row; in the example above
                    // the close sits at index 3, giving 4. The continue skips the updates below,
                    // so the next session starts with no previous row.
                    sentCount = noUploadSleepNewDBs.indexOf(sleepNewDB) + 1;
                    continue;
                }
            }
            endTimeStamp = sleepNewDB.getTimeStamp();
            preType = type;
        }

        if (sleepSERList.size() > 0) {
            // subList is a view over the first sentCount rows, and only these are flagged when the
            // request succeeds.
            final List<SleepNewDB> sentSleepNewDBs = noUploadSleepNewDBs.subList(0, sentCount);
            UploadSleepData uploadSleepData = new UploadSleepData(account, sleepSERList);
            uploadResult = false;
            ServerManager.INSTANCE.getUrlService().uploadSleepData(uploadSleepData)
                    .subscribeOn(Schedulers.trampoline())
                    .observeOn(Schedulers.trampoline())
                    .subscribe(new Consumer<BaseResponse>() {
                        @Override
                        public void accept(BaseResponse response) {
                            if (!checkIsRequestSuccess(response)) return;
                            //更新数据上传状态
                            sleepNewDBService.updateUploadFlag(sentSleepNewDBs, 1);
                            uploadResult = true;
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            throwable.printStackTrace();
                            uploadResult = false;
                        }
                    });
        }

        //同步数据到Google fit
        IWatchDevice watchDevice = WatchDeviceFactory.getDevice(SharedPreferenceService.getBindDeviceType());
        if (watchDevice == null || !watchDevice.isSupportGoogleFit()||!SharedPreferenceService.isOpenGoogleFit()) {
            return;
        }
        // Regroups the same rows for Google Fit: a 16 row starts a new group, the rows that follow
        // join it, and a 17 or 18 row closes it as its last element. Rows outside an open group,
        // and groups never closed, are ignored.
        List<List<SleepNewDB>> items = new ArrayList<>(5);
        List<SleepNewDB> sleepNewDBs = null;
        for (SleepNewDB sleepNewDB : noUploadSleepNewDBs) {
            // A second start row before any close replaces the open group, discarding the rows
            // collected so far.
            if (sleepNewDB.getType() == 16) {
                sleepNewDBs = new ArrayList<>(10);
            } else if (sleepNewDB.getType() == 17
                    || sleepNewDB.getType() == 18) {
                if (sleepNewDBs != null) {
                    sleepNewDBs.add(sleepNewDB);
                    items.add(sleepNewDBs);
                    sleepNewDBs = null;
                }
            } else {
                if (sleepNewDBs != null) sleepNewDBs.add(sleepNewDB);
            }
        }
        if (items.size() <= 0) return;

        // Each group becomes a SleepMode spanning from its first row's time to its closing row's
        // time. Rows of type 16 or 2–4 become awake items, 0 becomes deep and 1 becomes light,
        // while the closing row adds no item.
        List<SleepMode> list = new ArrayList<>(items.size());
        for (List<SleepNewDB> newDBList : items) {
            if (newDBList != null && newDBList.size() > 0) {
                List<SleepItemMode> list1 = new ArrayList<>(newDBList.size());
                for (SleepNewDB newDB : newDBList) {
                    int type = newDB.getType();
                    if (type == 16 || type == 2
                            || type == 3 || type == 4) {
                        list1.add(new SleepItemMode(SleepState.AWAKE, newDB.getTimeStamp()));
                    } else if (newDB.getType() == 0) {
                        list1.add(new SleepItemMode(SleepState.DEEP, newDB.getTimeStamp()));
                    } else if (newDB.getType() == 1) {
                        list1.add(new SleepItemMode(SleepState.LIGHT, newDB.getTimeStamp()));
                    }
                }
                list.add(new SleepMode(newDBList.get(0).getTimeStamp(), newDBList.get(newDBList.size() - 1).getTimeStamp(), list1));
            }
        }
        if (list.size() <= 0) return;
        try {
            mFitnessStore.addSleepData(SharedPreferenceService.getUserName(), list);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uploads mood rows as HRV samples, sending each row's fatigue value with start and end set to
     * its time; unlike the other stages it has no Google Fit step, and run only logs its failure.
     */
    private void uploadHRVData(String account, String deviceId, String deviceType) {
        final MoodNewDBService moodNewDBService = new MoodNewDBService();
        final List<MoodNewDB> noUploadMoodNewDBs = moodNewDBService.getNoUploadMoodNewDBs(account, deviceId);
        if (noUploadMoodNewDBs == null || noUploadMoodNewDBs.size() <= 0) {
            return;
        }
        List<HRVServerData> hrvServerDataList = new LinkedList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        for (MoodNewDB moodNewDB : noUploadMoodNewDBs) {
            String str = sdf.format(moodNewDB.getTimeStamp() * 1000L);
            hrvServerDataList.add(new HRVServerData(moodNewDB.getFatigue(), str, str));
        }
        UploadHRVData data = new UploadHRVData(account, deviceId, deviceType, 8, hrvServerDataList);
        uploadResult = false;
        ServerManager.INSTANCE.getUrlService().uploadHrvData(data)
                .subscribeOn(Schedulers.trampoline())
                .observeOn(Schedulers.trampoline())
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) {

                        if (!checkIsRequestSuccess(response)) return;
                        //更新数据上传状态
                        moodNewDBService.updateUploadFlag(noUploadMoodNewDBs, 1);
                        uploadResult = true;
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                        uploadResult = false;
                    }
                });

    }

    /**
     * A token error posts a token-expired UI event and counts as a failure without consulting the
     * general success check; otherwise ServerUtils decides. Either false result leaves the batch
     * unflagged and uploadResult false.
     */
    private boolean checkIsRequestSuccess(BaseResponse response) {
        if (ServerUtils.checkIsTokenError(response)) {  //服务器token错误
            EventBus.getDefault().post(new UIModuleCallBackInfo("MSG_TYPE_TOKEN_EXPIRED"));
            return false;
        }
        return ServerUtils.checkIsRequestSuccess(response);
    }
}
