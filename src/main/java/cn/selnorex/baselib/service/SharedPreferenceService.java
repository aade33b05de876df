/*
 * Static access layer over one private SharedPreferences file named "iting"; init must run first
 * because every accessor uses sPreferences. init also restores the cached user id and device id
 * from the stored UserInfo and BindDeviceInfo. getKey turns each logical ShareKey name into a
 * stored key by prefixing those ids, so the same getter returns different values for different
 * users or devices. Objects and maps are saved as Gson JSON strings, with an empty string meaning
 * absent. saveUserInfo and saveBindDeviceInfo update the cached ids, so they also switch which
 * namespace later reads and writes use.
 */
package cn.selnorex.baselib.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.selnorex.baselib.bean.AllDisplayStateInfo;
import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.DeviceConfigInfo;
import cn.selnorex.baselib.bean.DeviceGoalInfo;
import cn.selnorex.baselib.bean.InActivityAlertInfo;
import cn.selnorex.baselib.bean.MedalInfo;
import cn.selnorex.baselib.bean.PersetSleepInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.bean.WeatherInfo;
import cn.selnorex.baselib.data.ShareKey;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class SharedPreferenceService {
    static final String TAG = "SharedPreferenceService";
    /**
     * Used only inside init to open the preferences file.
     */
    private static Context sContext;
    /**
     * Null until init runs; any accessor called before init throws a NullPointerException here.
     */
    private static SharedPreferences sPreferences;
    /**
     * Empty until a user is saved or restored. With no user and no device, DEVICE_GOALS maps to
     * "__device_goals"; with user 42 and device "A1" it maps to "42_A1_device_goals".
     */
    private static String sUserId = "";
    private static String sDeviceId = "";

    private SharedPreferenceService() {
        // Do nothing
    }

    /**
     * Order matters: sPreferences must be assigned before getUserInfo and getBindDeviceId read it.
     * Those two work before the ids are known only because their keys are unprefixed.
     */
    public static void init(Context context) {
        sContext = context;
        sPreferences = sContext.getSharedPreferences("iting", Context.MODE_PRIVATE);
        sPreferences.registerOnSharedPreferenceChangeListener(sChangeListener);
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            // Concatenation gives the same string form that saveUserInfo caches, so keys written
            // in an earlier session are found again.
            sUserId = userInfo.getUserInfoId() + "";
        }
        sDeviceId = getBindDeviceId();

    }

    /**
     * Only detaches the logging listener; sPreferences and the cached ids stay set, so accessors
     * keep working afterwards.
     */
    public static void destroy() {
        sPreferences.unregisterOnSharedPreferenceChangeListener(sChangeListener);
    }

    /**
     * Kept in a static field because SharedPreferences does not hold listeners strongly; a
     * listener with no other reference could be collected and stop firing.
     */
    private static SharedPreferences.OnSharedPreferenceChangeListener sChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
            // Logs the stored key, which includes any user and device prefix.
            Log.i(TAG, "onSharedPreferenceChanged->key:" + key);
        }
    };

    // Device-specific keys are prefixed with user and device id, user-specific keys with user id only
    private static String getKey(String key) {
        // The ids are read at call time, so a value written for one device is not visible after
        // switching devices, and it is not copied over. Any key not listed reaches default and is
        // stored as given.
        switch (key) {
            case ShareKey.MIN_DOWNLOAD_DATA_TIME:
            case ShareKey.MAX_DOWNLOAD_DATA_TIME:
            case ShareKey.SHOCK_STRENGTH:
            case ShareKey.BATTERY_POWER:
            case ShareKey.DEVICE_GOALS:
            case ShareKey.DEVICE_CONFIG_INFO:
            case ShareKey.IS_USE_LEFT_WRIST:
            case ShareKey.IS_USE_RAISE_WAKE:
            case ShareKey.BRIGHT_NESS:
            case ShareKey.SCREEN_TIME:
            case ShareKey.TIME_FORMAT:
            case ShareKey.PERSET_SLEEP_INFO:
            case ShareKey.INACTIVITY_ALERT_INFO:
            case ShareKey.WEATHER_INFO:
            case ShareKey.LAST_SYNC_WEATHER_TIME:
            case ShareKey.LAST_SYNC_TIME:
            case ShareKey.ALL_DISPLAY_STATE_INFO:
            case ShareKey.SPORT_SLEEP_MODE:
            case ShareKey.IS_SYNC_USER_INFO_TO_WATCH:
            case ShareKey.SP_ALARM_LABEL:
                // Example: SCREEN_TIME for user 7 with device "D9" becomes "7_D9_screen_time".
                return sUserId + "_" + sDeviceId + "_" + key;
            case ShareKey.LEADER_DDID:
            case ShareKey.CUSTOM_SHARE_BG_PATH:
            case ShareKey.IS_AUTO_SYNC:
            case ShareKey.IS_NEED_USER_GUIDE:
            case ShareKey.IS_OPEN_GOOGLE_FIT:
            case ShareKey.MEDAL_INFO:
                // Example: MEDAL_INFO for user 7 becomes "7_medal_info" whatever device is bound.
                return sUserId + "_" + key;

            // Account-level keys are grouped with default. USER_IFNO and BIND_DEVICE_INFO must
            // stay here, because init reads them before the ids that a prefix would need are
            // known.
            case ShareKey.IS_REMEMBER_PASSWORD:
            case ShareKey.USER_IFNO:
            case ShareKey.IS_AUTO_LOGIN:
            case ShareKey.IS_FIRST_USE_APP:
            case ShareKey.ACCESS_TOKEN:
            case ShareKey.BIND_DEVICE_INFO:
            case ShareKey.DEVICE_IS_SERVER_BIND:
            case ShareKey.PUSH_REGISTER_ID:
            case ShareKey.SP_NEED_AUTO_START:
            default:
                return key;
        }
    }

    private static void setString(String key, String value) {
        // apply updates the in-memory map at once and writes to disk in the background, so a read
        // right after this sees the new value.
        sPreferences.edit().putString(getKey(key), value).apply();
    }

    private static String getString(String key) {
        // Returns an empty string for a missing key, so callers cannot tell an unset value from a
        // stored empty string.
        return sPreferences.getString(getKey(key), "");
    }

    private static void setBoolean(String key, boolean value) {
        sPreferences.edit().putBoolean(getKey(key), value).apply();
    }

    private static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    private static boolean getBoolean(String key, boolean defValue) {
        return sPreferences.getBoolean(getKey(key), defValue);
    }

    /**
     * Public, so callers may pass any key; getKey scoping still applies, and an unlisted key is
     * stored unprefixed.
     */
    public static void setInt(String key, int value) {
        sPreferences.edit().putInt(getKey(key), value).apply();
    }

    public static int getInt(String key) {
        // Uses -1 as the default; getters that need a different default for unset values call the
        // two-argument form.
        return getInt(key, -1);
    }

    public static int getInt(String key, int defValue) {
        return sPreferences.getInt(getKey(key), defValue);
    }

    public static void setLong(String key, long value) {
        sPreferences.edit().putLong(getKey(key), value).apply();
    }

    /**
     * Returns a boxed Long. Typed getters such as getMinDownloadDataTime unbox it to long, giving
     * -1 when the value was never set.
     */
    public static Long getLong(String key) {
        return getLong(key, -1);
    }

    public static Long getLong(String key, long defValue) {
        return sPreferences.getLong(getKey(key), defValue);
    }

    /**
     * Null is stored as an empty string rather than removed, and getObject maps that back to null.
     */
    public static void setObject(String key, Object object) {
        if (object == null) {
            sPreferences.edit().putString(getKey(key), "").apply();
        } else {
            sPreferences.edit().putString(getKey(key), new Gson().toJson(object)).apply();
        }
    }

    /**
     * Empty means nothing stored, so the method returns null. Malformed JSON makes Gson throw, and
     * this method does not catch it, unlike the map getters at the end of the class.
     */
    public static <T> T getObject(String key, Class<T> clazz) {
        String value = sPreferences.getString(getKey(key), "");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        return new Gson().fromJson(value, clazz);
    }

    /**
     * true是记住密码；false是不记住密码
     */
    public static boolean isRememberPassword() {
        return getBoolean(ShareKey.IS_REMEMBER_PASSWORD, false);
    }

    public static void setRememberPassword(boolean isRemeberPsw) {
        setBoolean(ShareKey.IS_REMEMBER_PASSWORD, isRemeberPsw);
    }

    /**
     * The id is cached before the write so later per-user keys use the new account at once. The
     * USER_IFNO entry itself is unscoped, so this order does not change where it is written.
     * Passing null clears both the cached id and the stored user.
     */
    public static void saveUserInfo(UserInfo userInfo) {
        if (userInfo == null) {
            sUserId = "";
        } else {
            sUserId = "" + userInfo.getUserInfoId();
        }
        setObject(ShareKey.USER_IFNO, userInfo);
    }

    public static UserInfo getUserInfo() {
        return getObject(ShareKey.USER_IFNO, UserInfo.class);
    }

    /**
     * Returns false when no user is stored.
     */
    public static boolean isThirdLogin() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            return userInfo.isThridLogin();
        }
        return false;
    }


    /**
     * Logs the full device info as JSON, then caches its id, so all device-scoped keys move to
     * that device's namespace. Passing null resets the id to an empty string and stores an empty
     * entry.
     */
    public static void saveBindDeviceInfo(BindDeviceInfo bindDeviceInfo) {
        Log.e("csfsfs", "设备信息被设置： " + new Gson().toJson(bindDeviceInfo));
        if (bindDeviceInfo == null) {
            sDeviceId = "";
        } else {
            sDeviceId = bindDeviceInfo.getDeviceId();
        }
        setObject(ShareKey.BIND_DEVICE_INFO, bindDeviceInfo);
    }


    public static BindDeviceInfo getBindDeviceInfo() {
        return getObject(ShareKey.BIND_DEVICE_INFO, BindDeviceInfo.class);
    }

    public static void saveDeviceGoalInfo(DeviceGoalInfo deviceGoalInfo) {
        setObject(ShareKey.DEVICE_GOALS, deviceGoalInfo);
    }

    public static DeviceGoalInfo getDeviceGoalInfo() {
        return getObject(ShareKey.DEVICE_GOALS, DeviceGoalInfo.class);
    }


    /**
     * Returns an empty string when no device is bound; otherwise it returns the stored field as
     * is.
     */
    public static String getBindDeviceMac() {
        BindDeviceInfo bindDeviceInfo = getBindDeviceInfo();
        if (bindDeviceInfo == null) {
            return "";
        }
        return bindDeviceInfo.getDeviceMac();
    }

    public static String getBindDeviceType() {
        BindDeviceInfo bindDeviceInfo = getBindDeviceInfo();
        if (bindDeviceInfo == null) {
            return "";
        }
        return bindDeviceInfo.getDeviceType();
    }

    public static String getBindDeviceId() {
        BindDeviceInfo bindDeviceInfo = getBindDeviceInfo();
        if (bindDeviceInfo == null) {
            return "";
        }
        return bindDeviceInfo.getDeviceId();
    }

    public static String getBindDeviceName() {
        BindDeviceInfo bindDeviceInfo = getBindDeviceInfo();
        if (bindDeviceInfo == null) {
            return "";
        }
        return bindDeviceInfo.getDeviceName();
    }

    /**
     * Returns an empty string when no user is stored.
     */
    public static String getAccountId() {

        UserInfo userInfo = getUserInfo();
        if (userInfo == null) {
            return "";
        }
        return userInfo.getAccountId();
    }

    public static String getUserName() {

        UserInfo userInfo = getUserInfo();
        if (userInfo == null) {
            return "";
        }
        return userInfo.getUserName();
    }

    /**
     * Returns -1 when no user is stored, whereas the cached sUserId is an empty string in that
     * case.
     */
    public static long getUserId() {

        UserInfo userInfo = getUserInfo();
        if (userInfo == null) {
            return -1;
        }
        return userInfo.getUserInfoId();
    }


    public static boolean isAutoLogin() {
        return getBoolean(ShareKey.IS_AUTO_LOGIN);
    }

    public static void setAutoLogin(boolean isAutoLogin) {
        setBoolean(ShareKey.IS_AUTO_LOGIN, isAutoLogin);
    }

    /**
     * Defaults to true, so auto start counts as needed until it is turned off. The key is global,
     * not per user.
     */
    public static boolean isAutoStart() {
        return getBoolean(ShareKey.SP_NEED_AUTO_START, true);
    }

    public static void setAutoStart(boolean isAutoStar) {
        setBoolean(ShareKey.SP_NEED_AUTO_START, isAutoStar);
    }

    public static void setAccessToken(String token) {
        setString(ShareKey.ACCESS_TOKEN, token);
    }

    /**
     * Defaults to true, so the first launch reads true until setFirstUseApp(false) is written. The
     * key is global across accounts.
     */
    public static boolean isFirstUseApp() {
        return getBoolean(ShareKey.IS_FIRST_USE_APP, true);
    }

    public static void setFirstUseApp(boolean firstUseApp) {
        setBoolean(ShareKey.IS_FIRST_USE_APP, firstUseApp);
    }

    public static String getAccessToken() {
        return getString(ShareKey.ACCESS_TOKEN);
    }

    /**
     * Stored under a user id prefix, so each account has its own auto sync choice.
     */
    public static void setAutoSync(boolean isAutoSync) {
        setBoolean(ShareKey.IS_AUTO_SYNC, isAutoSync);
    }


    //是否使用左手模式
    public static boolean isUseLeftWristMode() {
        return getBoolean(ShareKey.IS_USE_LEFT_WRIST);
    }
    //是否使用左手模式

    public static void setUseLeftWristMode(boolean leftMode) {
        setBoolean(ShareKey.IS_USE_LEFT_WRIST, leftMode);
    }

    //是否使用抬腕亮屏
    public static boolean isUseRaiseWake() {
        return getBoolean(ShareKey.IS_USE_RAISE_WAKE);
    }

    //是否使用抬腕亮屏

    public static void setUseRaiseWake(boolean raiseWake) {
        setBoolean(ShareKey.IS_USE_RAISE_WAKE, raiseWake);
    }

    //是否使用24小时制
    public static boolean isUse24HourFormat() {
        // Defaults to true, meaning 24-hour format, for a user and device pair that never set it.
        return getBoolean(ShareKey.TIME_FORMAT, true);
    }

    //是否使用24小时制
    public static void setUse24HourFormat(boolean is24Hour) {
        setBoolean(ShareKey.TIME_FORMAT, is24Hour);
    }

    public static void setScreenTime(int time) {
        setInt(ShareKey.SCREEN_TIME, time);
    }

    public static int getScreenTime() {
        // Returns 15 when this user and device pair has no stored value.
        return getInt(ShareKey.SCREEN_TIME, 15);
    }

    //是否自动同步
    public static boolean isAutoSync() {
        return getBoolean(ShareKey.IS_AUTO_SYNC, false);
    }

    /**
     * Stored per user and device, so each bound device keeps its own config object.
     */
    public static void saveDeviceConfigInfo(DeviceConfigInfo bean) {
        setObject(ShareKey.DEVICE_CONFIG_INFO, bean);
    }

    public static DeviceConfigInfo getDeviceConfigInfo() {
        return getObject(ShareKey.DEVICE_CONFIG_INFO, DeviceConfigInfo.class);
    }

    public static void savePersetSleepInfo(PersetSleepInfo bean) {
        setObject(ShareKey.PERSET_SLEEP_INFO, bean);
    }

    public static PersetSleepInfo getPersetSleepInfo() {
        return getObject(ShareKey.PERSET_SLEEP_INFO, PersetSleepInfo.class);
    }

    public static void saveInActivityAlertInfo(InActivityAlertInfo bean) {
        setObject(ShareKey.INACTIVITY_ALERT_INFO, bean);
    }

    public static InActivityAlertInfo getInActivityAlertInfo() {
        return getObject(ShareKey.INACTIVITY_ALERT_INFO, InActivityAlertInfo.class);
    }
    public static void saveAllDisplayStateInfo(AllDisplayStateInfo bean) {
        setObject(ShareKey.ALL_DISPLAY_STATE_INFO, bean);
    }

    public static AllDisplayStateInfo getAllDisplayStateInfo() {
        return getObject(ShareKey.ALL_DISPLAY_STATE_INFO, AllDisplayStateInfo.class);
    }

    public static void saveWeatherInfo(WeatherInfo bean) {
        setObject(ShareKey.WEATHER_INFO, bean);
    }

    public static WeatherInfo getWeatherInfo() {
        return getObject(ShareKey.WEATHER_INFO, WeatherInfo.class);
    }

    public static int getBrightNess() {
        // Returns 3 when no value is stored for this user and device.
        return getInt(ShareKey.BRIGHT_NESS, 3);
    }

    public static void setBrightNess(int brightNess) {
        setInt(ShareKey.BRIGHT_NESS, brightNess);
    }

    public static int getShockStrength() {
        // Returns 3 when no value is stored for this user and device.
        return getInt(ShareKey.SHOCK_STRENGTH, 3);
    }


    public static void setShockStrength(int shockStrength) {
        setInt(ShareKey.SHOCK_STRENGTH, shockStrength);
    }

    public static void setCustomShareBgPath(String path) {
        setString(ShareKey.CUSTOM_SHARE_BG_PATH, path);
    }

    /**
     * Per user; returns an empty string when unset.
     */
    public static String getCustomShareBgPath() {
        return getString(ShareKey.CUSTOM_SHARE_BG_PATH);
    }

    /**
     * The unit type lives inside UserInfo rather than under its own key; returns 0 when no user is
     * stored.
     */
    public static int getUnitType() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            return userInfo.getUnitType();
        }
        return 0;
    }

    public static void setBatteryPower(int batteryPower) {
        setInt(ShareKey.BATTERY_POWER, batteryPower);
    }

    public static int getBatteryPower() {
        // Returns 0 when this user and device pair has never reported a value.
        return getInt(ShareKey.BATTERY_POWER, 0);
    }


    /**
     * Read-modify-write through saveBindDeviceInfo. When no device is stored, null is saved again,
     * which also resets the cached device id to an empty string.
     */
    public static void setBindDeviceVersion(String version) {
        BindDeviceInfo bindDeviceInfo = getBindDeviceInfo();
        if (bindDeviceInfo != null) {
            bindDeviceInfo.setDeviceVersion(version);
        }
        saveBindDeviceInfo(bindDeviceInfo);
    }


    /**
     * Same pattern as setBindDeviceVersion: it does nothing beyond re-saving null when no device
     * is bound.
     */
    public static void setBindDeviceMac(String deviceMac) {
        BindDeviceInfo bindDeviceInfo = getBindDeviceInfo();
        if (bindDeviceInfo != null) {
            bindDeviceInfo.setDeviceMac(deviceMac);
        }
        saveBindDeviceInfo(bindDeviceInfo);
    }

    /**
     * Changes the cached device id through saveBindDeviceInfo, so later device-scoped reads use
     * the new id's namespace. Values stored under the old id stay where they were.
     */
    public static void setBindDeviceId(String deviceId) {
        BindDeviceInfo bindDeviceInfo = getBindDeviceInfo();
        if (bindDeviceInfo != null) {
            bindDeviceInfo.setDeviceId(deviceId);
        }
        saveBindDeviceInfo(bindDeviceInfo);
    }

    /**
     * Same read-modify-write pattern; it has no effect on device-scoped keys because the id is
     * unchanged.
     */
    public static void setBindDeviceType(String deviceType) {
        BindDeviceInfo bindDeviceInfo = getBindDeviceInfo();
        if (bindDeviceInfo != null) {
            bindDeviceInfo.setDeviceType(deviceType);
        }
        saveBindDeviceInfo(bindDeviceInfo);
    }

    /**
     * Re-saving through saveUserInfo recomputes sUserId. With no user stored, the unit type is
     * dropped and null is saved.
     */
    public static void setUnitType(int unitType) {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            userInfo.setUnitType(unitType);
        }
        saveUserInfo(userInfo);
    }

    public static void setSportSleepMode(int mode) {
        setInt(ShareKey.SPORT_SLEEP_MODE, mode);
    }

    public static int getSportSleepMode() {
        return getInt(ShareKey.SPORT_SLEEP_MODE, 0);
    }

    /**
     * Returns -1 when unset, unlike the sync time getters below, which return 0.
     */
    public static long getMinDownloadDataTime() {
        return getLong(ShareKey.MIN_DOWNLOAD_DATA_TIME);
    }

    public static void setMinDownloadDataTime(long minTime) {
        setLong(ShareKey.MIN_DOWNLOAD_DATA_TIME, minTime);
    }

    public static long getMaxDownloadTime() {
        return getLong(ShareKey.MAX_DOWNLOAD_DATA_TIME);
    }

    public static void setMaxDownloadTime(long maxTime) {
        setLong(ShareKey.MAX_DOWNLOAD_DATA_TIME, maxTime);
    }

    public static void setLastSyncTime(long lastTime) {
        setLong(ShareKey.LAST_SYNC_TIME, lastTime);
    }

    /**
     * Returns 0 when this user and device pair has never synced.
     */
    public static long getLastSyncTime() {
        return getLong(ShareKey.LAST_SYNC_TIME, 0L);
    }

    public static void setLastSyncWeatherTime(long lastWeatherTime) {
        setLong(ShareKey.LAST_SYNC_WEATHER_TIME, lastWeatherTime);
    }

    public static long getLastSyncWeatherTime() {
        return getLong(ShareKey.LAST_SYNC_WEATHER_TIME, 0L);
    }

    public static void setDeviceIsServerBind(boolean isServerBind) {
        setBoolean(ShareKey.DEVICE_IS_SERVER_BIND, isServerBind);
    }

    /**
     * Account-level rather than device-scoped; returns false when unset.
     */
    public static boolean getDeviceIsServerBind() {
        return getBoolean(ShareKey.DEVICE_IS_SERVER_BIND);
    }

    public static void setLeaderDDId(long leaderDdId) {
        setLong(ShareKey.LEADER_DDID, leaderDdId);
    }

    /**
     * Returns -1 when unset for the current user.
     */
    public static long getLeaderDDId() {
        return getLong(ShareKey.LEADER_DDID);
    }

    //是否同步用户信息到手表
    public static boolean isSyncUserInfoToWatch() {
        return getBoolean(ShareKey.IS_SYNC_USER_INFO_TO_WATCH);
    }

    public static void setSyncUserInfoToWatch(boolean isSyncUserInfoToWatch) {
        setBoolean(ShareKey.IS_SYNC_USER_INFO_TO_WATCH, isSyncUserInfoToWatch);
    }

    public static void saveMedalInfo(MedalInfo medalInfo) {
        setObject(ShareKey.MEDAL_INFO, medalInfo);
    }


    public static MedalInfo getMedalInfo() {
        return getObject(ShareKey.MEDAL_INFO, MedalInfo.class);
    }

    public static void setPushRegisterId(String registerId) {
        setString(ShareKey.PUSH_REGISTER_ID, registerId);
    }

    public static String getPushRegisterId() {
        return getString(ShareKey.PUSH_REGISTER_ID);
    }

    /**
     * No case in getKey lists this key, so it is shared by every user and device; it returns an
     * empty string when unset.
     */
    public static String getCityTimeZone1() {
        return getString(ShareKey.SP_CITY_TIMEZONE_1);
    }

    public static void setCityTimeZone1(String cityzone) {
        setString(ShareKey.SP_CITY_TIMEZONE_1, cityzone);
    }


    public static String getCityTimeZone2() {
        return getString(ShareKey.SP_CITY_TIMEZONE_2);
    }

    public static void setCityTimeZone2(String cityzone) {
        setString(ShareKey.SP_CITY_TIMEZONE_2, cityzone);
    }


    public static String getCityTimeZone3() {
        return getString(ShareKey.SP_CITY_TIMEZONE_3);
    }

    public static void setCityTimeZone3(String cityzone) {
        setString(ShareKey.SP_CITY_TIMEZONE_3, cityzone);
    }

    /**
     * Defaults to true per user, so a new account sees the guide until it is cleared.
     */
    public static boolean isNeedUserGuide() {
        return getBoolean(ShareKey.IS_NEED_USER_GUIDE, true);
    }

    public static void setNeedUserGuide(boolean isNeedUserGuide) {
        setBoolean(ShareKey.IS_NEED_USER_GUIDE, isNeedUserGuide);
    }
    //-------watch_face_picture_length
    public static void saveWatchFacePictureLengths(HashMap<String,Integer> lengths){
        setString(ShareKey.WATCH_FACE_PICTURE_LENGTH,new Gson().toJson(lengths));
    }

    public static void setOpenGoogleFit(boolean isOpen) {
        setBoolean(ShareKey.IS_OPEN_GOOGLE_FIT, isOpen);
    }

    public static boolean isOpenGoogleFit() {
        return getBoolean(ShareKey.IS_OPEN_GOOGLE_FIT);
    }

    /**
     * Never returns null: an empty string or "null" parses to null, and any parse failure is
     * caught, so both cases yield a new empty map.
     */
    public static HashMap<String, Integer> getWatchFacePictureLengths() {
        String string=getString(ShareKey.WATCH_FACE_PICTURE_LENGTH);
        // The anonymous TypeToken subclass keeps the generic key and value types, which
        // HashMap.class alone would lose.
        Type type = new TypeToken<HashMap<String,Integer>>() {}.getType();
        HashMap<String,Integer> map;
        try {
            map = new Gson().fromJson(string, type);
            if (map==null){
                map=new HashMap<>();
            }
        }catch (Exception e){
            map=new HashMap<>();
        }
        return map;
    }

    /**
     * Integer keys become JSON object member names as strings; the TypeToken in getAlarmLabels
     * turns them back into Integer.
     */
    public static void saveAlarmLabels(HashMap<Integer,String> labels){
        setString(ShareKey.SP_ALARM_LABEL,new Gson().toJson(labels));
    }

    /**
     * Like getWatchFacePictureLengths, this never returns null. The entry is scoped to the current
     * user and device, so switching devices yields an empty map until labels are saved there.
     */
    public static HashMap<Integer, String> getAlarmLabels() {
        String string = getString(ShareKey.SP_ALARM_LABEL);
        Type type = new TypeToken<HashMap<Integer, String>>() {
        }.getType();
        HashMap<Integer, String> map;
        try {
            map = new Gson().fromJson(string, type);
            if (map == null) {
                map = new HashMap<Integer,String>();
            }
        } catch (Exception e) {
            map = new HashMap<Integer,String>();
        }
        return map;
    }
}
