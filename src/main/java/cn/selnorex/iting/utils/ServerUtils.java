/*
 * Checks the status of server answers, copies login fields into UserInfo and the access token into
 * SharedPreferenceService, and builds a BindDeviceInfo from the pairing answer. Each
 * save*FromServer method turns one download list into local rows stamped with account and device
 * ids. Server times are converted to epoch seconds with toSeconds, and the whole list goes to the
 * matching DB service in one call. A null response or null data list makes them return without
 * saving.
 */
package cn.selnorex.iting.utils;

import android.text.TextUtils;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.db.mode.HeartRateNewDB;
import cn.selnorex.db.mode.MoodNewDB;
import cn.selnorex.db.mode.RealTimeSportDB;
import cn.selnorex.db.mode.SleepNewDB;
import cn.selnorex.db.mode.SportCacheDB;
import cn.selnorex.db.service.HeartRateNewDBService;
import cn.selnorex.db.service.MoodNewDBService;
import cn.selnorex.db.service.RealTimeSportDBService;
import cn.selnorex.db.service.SleepNewDBService;
import cn.selnorex.db.service.SportCacheDBService;
import cn.selnorex.presenter.interfaces.PVServerCall;
import cn.selnorex.presenter.interfaces.PVServerCallback;
import cn.selnorex.server.mode.account.LoginNet;
import cn.selnorex.server.mode.base.BaseResponse;
import cn.selnorex.server.mode.device.GetPairDeviceNet;
import cn.selnorex.server.mode.sport.GetHRVDataNet;
import cn.selnorex.server.mode.sport.GetHeartRateDataNet;
import cn.selnorex.server.mode.sport.GetSleepDataNet;
import cn.selnorex.server.mode.sport.GetSportDataNet;
import cn.selnorex.server.mode.sport.HRVServerData;
import cn.selnorex.server.mode.sport.HeartRateSER;
import cn.selnorex.server.mode.sport.SleepDetailSER;
import cn.selnorex.server.mode.sport.SleepSER;
import cn.selnorex.server.mode.sport.SportSER;
import cn.selnorex.server.mode.workout.GetWorkoutsDataNet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Between the server's answers and what the app keeps: the logged-in user and token, the paired
 * device, and downloaded health data (server times are GMT+8 "yyyy-MM-dd HH:mm:ss", local ones
 * seconds; downloaded rows count as uploaded).
 */
public class ServerUtils {

    /** The server's answer to a missing or expired access token. */
    public static final int TOKEN_ERROR = 8005;

    public static boolean checkIsTokenError(BaseResponse response) {
        // A null response is not a token error; only the raw code field is compared.
        return response != null && response.code == TOKEN_ERROR;
    }

    public static boolean checkIsRequestSuccess(BaseResponse response) {
        // A null response counts as a failure, so callers need no separate null check.
        return response != null && response.isSuccess();
    }

    /** Copies the account the server answered (login or register) into userInfo. */
    public static void updateUserInfo(BaseResponse response, UserInfo userInfo) {
        // Other response types, or a null userInfo, leave userInfo untouched.
        if (!(response instanceof LoginNet) || userInfo == null) {
            return;
        }
        LoginNet login = (LoginNet) response;
        // Ids, name, sex, unit type and icon are always overwritten, even with empty or zero
        // values. Account id, birthday, height and weight keep their old values unless the server
        // sends non-empty or positive ones.
        userInfo.setUserInfoId(login.userInfoId);
        userInfo.setRefUserId(login.refUserId);
        if (!TextUtils.isEmpty(login.accountId)) {
            userInfo.setAccountId(login.accountId);
        }
        userInfo.setUserName(login.userName);
        userInfo.setSex(login.sex);
        if (!TextUtils.isEmpty(login.birthday)) {
            userInfo.setBirthday(login.birthday);
        }
        if (login.height > 0) {
            userInfo.setHeight(login.height);
        }
        if (login.weight > 0) {
            userInfo.setWeight(login.weight);
        }
        userInfo.setUnitType(login.unitType);
        userInfo.setIconUrl(login.iconUrl);
    }

    /** The profile is complete once it has a name, a birthday, a height and a weight. */
    public static boolean isUserInfoFull(LoginNet login) {
        // Zero or negative height and weight count as missing.
        return login != null && !TextUtils.isEmpty(login.userName) && !TextUtils.isEmpty(login.birthday)
                && login.height > 0 && login.weight > 0;
    }

    public static void updateAccessToken(BaseResponse response) {
        // An empty token does not overwrite the stored one, so an answer without a token keeps the
        // previous session.
        if (response instanceof LoginNet && !TextUtils.isEmpty(((LoginNet) response).accessToken)) {
            SharedPreferenceService.setAccessToken(((LoginNet) response).accessToken);
        }
    }

    /** The paired device of a GET_PAIR_DEVICE answer (empty when the account has none). */
    public static BindDeviceInfo getBindDeviceInfo(BaseResponse response) {
        // A fresh, non-null object is returned on every call; for any other response type its
        // fields stay at their defaults.
        BindDeviceInfo info = new BindDeviceInfo();
        if (response instanceof GetPairDeviceNet) {
            GetPairDeviceNet device = (GetPairDeviceNet) response;
            info.setDeviceId(device.deviceId);
            info.setDeviceMac(device.deviceMac);
            info.setDeviceName(device.deviceName);
            info.setDeviceType(device.deviceType);
            info.setDeviceVersion(device.deviceVersion);
        }
        return info;
    }

    /** Sends the profile, with the cropped avatar when there is one (ACCOUNT_EDIT). */
    public static void uploadUserInfoToServer(UserInfo userInfo, String cropPath, PVServerCall serverCall,
                                              PVServerCallback callback) {
        // serverCall performs the request and reports to callback; cropPath is passed through
        // unchanged.
        serverCall.editAccount(userInfo, cropPath, callback);
    }

    public static void saveSportDataFromServer(String accountId, String deviceId, GetSportDataNet net) {
        if (net == null || net.data == null) {
            return;
        }
        List<SportCacheDB> list = new ArrayList<>();
        for (SportSER sport : net.data) {
            // toSeconds throws IllegalArgumentException on a malformed startTime, which ends the
            // loop before saveAll, so nothing from this answer is saved.
            list.add(new SportCacheDB(toSeconds(sport.startTime), sport.step, sport.calories, sport.distance,
                    sport.sportTime, sport.staticCalorie, accountId, deviceId, 1));
        }
        // The whole download is written in a single saveAll call.
        new SportCacheDBService().saveAll(list);
    }

    public static void saveHeartRateDataFromServer(String accountId, String deviceId, GetHeartRateDataNet net) {
        if (net == null || net.data == null) {
            return;
        }
        List<HeartRateNewDB> list = new ArrayList<>();
        for (HeartRateSER heartRate : net.data) {
            // Only the average heart rate of each server entry is stored.
            list.add(new HeartRateNewDB(heartRate.avg, toSeconds(heartRate.startTime), accountId, deviceId, 1));
        }
        new HeartRateNewDBService().saveAll(list);
    }

    public static void saveRealTimeSportDataFromServer(GetWorkoutsDataNet net) {
        if (net == null || net.data == null) {
            return;
        }
        List<RealTimeSportDB> list = new ArrayList<>();
        for (GetWorkoutsDataNet.WorkoutSER w : net.data) {
            // Workouts already carry epoch timestamps and their own account and device ids, so
            // there is no toSeconds conversion and no caller-supplied ids.
            RealTimeSportDB record = new RealTimeSportDB(w.startTimeStamp, w.accountId, w.deviceId, w.step, w.calories,
                    w.distance, w.sportTime, w.heartRateAvg, w.endTimeStamp, w.type, w.pace, w.speedShift,
                    w.oneLapTimes, w.isInput);
            // Set as a field, matching the 1 passed to the other row constructors, so downloaded
            // workouts are marked like the other rows.
            record.isUpdateIng = 1;
            list.add(record);
        }
        // Uses addRealTimeSportList rather than saveAll.
        new RealTimeSportDBService().addRealTimeSportList(list);
    }

    /** Each sleep session's states (16 start ... 17/18 end) become the local state rows again. */
    public static void saveSleepDataFromServer(String accountId, String deviceId, GetSleepDataNet net) {
        if (net == null || net.data == null) {
            return;
        }
        List<SleepNewDB> list = new ArrayList<>();
        for (SleepSER sleep : net.data) {
            // Sessions without details are skipped; only the per-state details are stored, not any
            // session-level fields.
            if (sleep.details == null) {
                continue;
            }
            for (SleepDetailSER detail : sleep.details) {
                // One local row per state change, each with its own converted time.
                list.add(new SleepNewDB(detail.type, toSeconds(detail.time), accountId, deviceId, 1));
            }
        }
        new SleepNewDBService().saveAll(list);
    }

    public static void saveHRVDataFromServer(String accountId, String deviceId, GetHRVDataNet net) {
        if (net == null || net.data == null) {
            return;
        }
        List<MoodNewDB> list = new ArrayList<>();
        for (HRVServerData hrv : net.data) {
            // The fatigue value is stored as the mood row's value.
            list.add(new MoodNewDB(hrv.fatigue, toSeconds(hrv.startTime), accountId, deviceId, 1));
        }
        new MoodNewDBService().saveAll(list);
    }

    private static long toSeconds(String serverTime) {
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // Parsing in GMT+8 means a server time of 08:00:00 maps to 00:00:00 UTC of the same day.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        try {
            // parse returns milliseconds; dividing by 1000 truncates to whole seconds.
            return format.parse(serverTime).getTime() / 1000;
        } catch (ParseException e) {
            // Rethrown as an unchecked exception, so it aborts the caller's save loop.
            throw new IllegalArgumentException("bad server time " + serverTime, e);
        }
    }
}
