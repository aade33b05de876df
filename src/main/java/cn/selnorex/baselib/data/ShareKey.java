/*
 * Names the keys under which SharedPreferenceService stores each setting. The string values, not
 * the constant names, are what land in the preferences file, so changing a value orphans data
 * saved under the old one. SharedPreferenceService.getKey decides each key's scope: device
 * settings get a user and device id prefix, per-user settings get a user id prefix, and the rest
 * are stored as written. The rest includes the three city time zone keys and
 * WATCH_FACE_PICTURE_LENGTH, which no case in getKey lists.
 */
package cn.selnorex.baselib.data;

public interface ShareKey {

    /**
     * init reads this before any user id is known, which is why getKey must keep it unprefixed.
     */
    String USER_IFNO = "user_info";
    /**
     * Also read by init before the device id is cached, so it too has to stay in getKey's
     * unprefixed group.
     */
    String BIND_DEVICE_INFO = "bind_device_info";
    String DEVICE_IS_SERVER_BIND = "DEVICE_IS_SERVER_BIND";
    String DEVICE_GOALS = "device_goals";
    String IS_REMEMBER_PASSWORD = "is_remember_password";
    String IS_AUTO_LOGIN = "is_auto_login";
    String IS_FIRST_USE_APP = "is_first_use_app";
    String ACCESS_TOKEN = "access_token";
    String IS_AUTO_SYNC = "is_auto_sync";
    String IS_USE_LEFT_WRIST = "is_use_left_wrist";
    String IS_USE_RAISE_WAKE = "is_use_raise_wake";
    String TIME_FORMAT = "time_format";
    String SCREEN_TIME = "screen_time";
    String PERSET_SLEEP_INFO = "perset_sleep_info";
    String INACTIVITY_ALERT_INFO = "inactivity_alert_info";
    String BRIGHT_NESS = "bright_ness";
    String CUSTOM_SHARE_BG_PATH = "custom_share_bg_path";
    String SHOCK_STRENGTH = "shock_strength";
    String DEVICE_CONFIG_INFO = "device_config_info";
    String BATTERY_POWER = "battery_power";//手表电量
    String SPORT_SLEEP_MODE = "sport_sleep_mode";
    String MIN_DOWNLOAD_DATA_TIME = "min_download_time";
    String MAX_DOWNLOAD_DATA_TIME = "max_download_time";
    String WEATHER_INFO = "weather_info";
    String LAST_SYNC_WEATHER_TIME = "last_sync_weather_time";
    String LAST_SYNC_TIME = "last_sync_time";
    String ALL_DISPLAY_STATE_INFO = "all_display_state_info";
    String IS_SYNC_USER_INFO_TO_WATCH = "is_sync_user_info_to_watch";
    /**
     * Stored as a long under a user id prefix, so each account keeps its own value.
     */
    String LEADER_DDID = "leader_dd_id";
    String PUSH_REGISTER_ID = "push_register_id";
    String SP_CITY_TIMEZONE_1 = "city_time_zone_1";
    String SP_CITY_TIMEZONE_2 = "city_time_zone_2";
    String SP_CITY_TIMEZONE_3 = "city_time_zone_3";
    String IS_NEED_USER_GUIDE = "is_need_user_guide";
    String IS_OPEN_GOOGLE_FIT = "is_open_google_fit";
    String MEDAL_INFO = "medal_info";
    //是否需要自启动
    String SP_NEED_AUTO_START = "need_auto_start";
    String WATCH_FACE_PICTURE_LENGTH = "watch_face_picture_length";
    /**
     * Device-scoped in getKey, so every user and device pair keeps its own alarm labels.
     */
    String SP_ALARM_LABEL = "alarm_label";
}
