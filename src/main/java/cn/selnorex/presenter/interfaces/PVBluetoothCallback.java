package cn.selnorex.presenter.interfaces;

/**
 * Answer of one watch command. Every command ends in exactly one of the two methods.
 */
public interface PVBluetoothCallback {

    /**
     * @param results  what the watch answered, at least one element for every command
     * @param count    results.length; callers count the answer a success only when they match
     * @param dataType kind of data carried by the answer, where a command has several
     * @param mac      address of the watch that answered
     * @param type     the command answered
     */
    void onSuccess(Object[] results, int count, int dataType, String mac, BluetoothCommandType type);

    void onFail(String mac, BluetoothCommandType type);

    enum BluetoothCommandType {
        BIND_SUCCESS,
        BIND_FAIL,
        CHECK_INIT,
        CHECK_DEVICE_STATE,
        SYNC_SUCCESS,
        SYNC_FAIL,
        GET_DEVICE_VERSION,
        GET_DEVICE_VERSION_EX,
        GET_BATTERY_POWER,
        GET_UNIT,
        SET_UNIT,
        SET_GOAL,
        SET_USER_INFO,
        SET_USAGE_HABIT,
        SET_DATE_TIME,
        GET_SWITCH,
        SET_SWITCH,
        SET_ALL_SWITCH,
        GET_SHOCK_MODE,
        GET_SHOCK_STRENGTH,
        SET_SHOCK_STRENGTH,
        GET_SCREEN_BRIGHTNESS,
        SET_SCREEN_BRIGHTNESS,
        GET_BRIGHT_SCREEN_TIME,
        SET_BRIGHT_SCREEN_TIME,
        GET_TIME_SURFACE_SETTING,
        SET_TIME_SURFACE_SETTING,
        SET_CITY_TIME_ZONE,
        GET_TIME_ZONE,
        SET_TIME_ZONE,
        GET_COMMAND_CODE_APP_KEY_SETTING,
        SET_COMMAND_CODE_APP_KEY_SETTING,
        GET_HEART_RATE_FREQUENCY,
        SET_HEART_RATE_FREQUENCY,
        GET_HEART_RATE_ALARM_THRESHOLD,
        SET_HEART_RATE_ALARM_THRESHOLD,
        GET_INACTIVITY_ALERT,
        SET_INACTIVITY_ALERT,
        GET_AUTO_SLEEP,
        SET_AUTO_SLEEP,
        GET_REMINDER_COUNT,
        GET_REMINDER,
        GET_REMINDER_ID,
        NEW_REMINDER,
        CHANGE_REMINDER,
        DELETE_A_REMINDER,
        GET_WEATHER_SETTING,
        SET_WEATHER_SETTING,
        SEND_WEATHER,
        GET_CUSTOMIZE_WATCH_FACE,
        SET_CUSTOMIZE_WATCH_FACE,
        GET_CUSTOMIZE_WATCH_FACE_ADDRESS_EX,
        SET_CUSTOMIZE_WATCH_FACE_EX,
        GET_AGPS_UPDATE_TIMESTAMP,
        SET_AGPS_UPDATE_TIMESTAMP,
        GET_REAL_TIME_SPORT_DATA_COUNT,
        GET_REAL_TIME_SPORT_DATA,
        GET_GPS_COUNT,
        GET_GPS_DATA_EX,
        DELETE_GPS_DATA_EX,
        WATCH_MOVE_KEEP_ON,
        WATCH_MOVE_UNLOCK,
        MACHINE_TIME,
        RESTART_DEVICE,
        RESTORE_FACTORY
    }
}
