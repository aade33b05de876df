/*
 * Each watch setting or state value lives in its own SharedPreferences entry under a psp_ key.
 * Ints and longs go through getInt/setInt/getLong/setLong with a default for a missing entry.
 * Strings go through getObject/setObject, and a missing string reads back as "". Every switch
 * getter derives from the one stored mask, so setSwitchMask replaces all switches together. Server
 * time is stored as an offset from the phone clock and recomputed on each read. setSPValue and
 * getSPValue work on caller-chosen keys beside the fixed ones.
 */
package cn.selnorex.presenter.implement;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.presenter.interfaces.PVSPCall;

/**
 * What the watch last reported and what the app set, in SharedPreferences (through
 * SharedPreferenceService). The Bluetooth presenter stores each watch answer with the setters
 * here before it answers the screen, and the screen reads it back with the getters.
 * <p>
 * The watch's switches are one bit mask; switch index i is bit 1 &lt;&lt; i (the SWITCH_*
 * constants), as setSwitchSetting(cb, index, on) and setSwitchSetting(cb, mask) send them.
 */
public enum PSP implements PVSPCall {
    INSTANCE;

    /**
     * Each index is a bit position in the mask and must stay within 0..31, because Java takes an
     * int shift distance modulo 32 (1 << 33 equals 1 << 1). For example SWITCH_RING 13 is bit
     * 0x2000, which is 8192. Indices 1, 11, 12 and 16 to 19 have no constant here.
     */
    public static final int SWITCH_CALL = 0;
    public static final int SWITCH_SLEEP = 2;
    public static final int SWITCH_AUTO_SLEEP = 3;
    public static final int SWITCH_MISS_CALL = 4;
    public static final int SWITCH_SMS = 5;
    public static final int SWITCH_SOCIAL = 6;
    public static final int SWITCH_EMAIL = 7;
    public static final int SWITCH_CALENDAR = 8;
    public static final int SWITCH_ANTI = 9;
    public static final int SWITCH_INACTIVITY_ALERT = 10;
    public static final int SWITCH_RING = 13;
    public static final int SWITCH_RAISE_WAKE = 14;
    public static final int SWITCH_GOAL_ACHIEVED = 15;
    public static final int SWITCH_VIBRATE_SLIDE = 20;
    public static final int SWITCH_MOOD = 21;

    /**
     * Value of a watch-face field that leaves the stored one unchanged.
     */
    public static final int UNCHANGED = 0xFF;

    /**
     * Each string names a stored entry. Renaming one makes values saved under the old name
     * unreadable, and reads fall back to the defaults.
     */
    private static final String KEY_SWITCH = "psp_switch";
    private static final String KEY_BRIGHT_SCREEN_TIME = "psp_bright_screen_time";
    private static final String KEY_SCREEN_BRIGHTNESS = "psp_screen_brightness";
    private static final String KEY_SHOCK_STRENGTH = "psp_shock_strength";
    private static final String KEY_DATE_FORMAT = "psp_date_format";
    private static final String KEY_TIME_FORMAT = "psp_time_format";
    private static final String KEY_BACKGROUND_STYLE = "psp_background_style";
    private static final String KEY_TEMPERATURE_UNIT = "psp_temperature_unit";
    private static final String KEY_UNIT = "psp_unit";
    private static final String KEY_CITY_COUNTRY = "psp_city_country";
    private static final String KEY_LOW_POWER_OFF_FLASH = "psp_low_power_off_flash";
    private static final String KEY_LOW_POWER_OFF_BUZZER = "psp_low_power_off_buzzer";
    private static final String KEY_DEVICE_TYPE = "psp_device_type";
    private static final String KEY_DEVICE_VERSION = "psp_device_version";
    private static final String KEY_WATCH_ID = "psp_watch_id";
    private static final String KEY_LAST_DEVICE_TYPE = "psp_last_device_type";
    private static final String KEY_LAST_WATCH_ID = "psp_last_watch_id";
    private static final String KEY_USER_INFO_ID = "psp_user_info_id";
    private static final String KEY_MAC = "psp_mac";
    private static final String KEY_REMINDER_PROTOCOL = "psp_reminder_protocol";
    private static final String KEY_SOS_TIME = "psp_sos_time";
    private static final String KEY_SERVER_TIME_OFFSET = "psp_server_time_offset";

    // Switches

    public int getSwitchMask() {
        // The default of 0 means every switch reads as off until a mask has been stored.
        return SharedPreferenceService.getInt(KEY_SWITCH, 0);
    }

    /**
     * All switches at once, as the watch reports them.
     */
    public void setSwitchMask(int mask) {
        SharedPreferenceService.setInt(KEY_SWITCH, mask);
    }

    private boolean isSwitchOn(int index) {
        // For example, a mask of 0x30 (48) has bits 4 and 5 set, so getMissCallSwitch and
        // getSMSSwitch return true and getCallSwitch returns false.
        return (getSwitchMask() & (1 << index)) != 0;
    }

    @Override
    public boolean getCallSwitch() {
        return isSwitchOn(SWITCH_CALL);
    }

    @Override
    public boolean getMissCallSwitch() {
        return isSwitchOn(SWITCH_MISS_CALL);
    }

    @Override
    public boolean getSMSSwitch() {
        return isSwitchOn(SWITCH_SMS);
    }

    @Override
    public boolean getSocialSwitch() {
        return isSwitchOn(SWITCH_SOCIAL);
    }

    @Override
    public boolean getEmailSwitch() {
        return isSwitchOn(SWITCH_EMAIL);
    }

    @Override
    public boolean getCalendarSwitch() {
        return isSwitchOn(SWITCH_CALENDAR);
    }

    @Override
    public boolean getAntiSwitch() {
        return isSwitchOn(SWITCH_ANTI);
    }

    @Override
    public boolean getSleepSwitch() {
        return isSwitchOn(SWITCH_SLEEP);
    }

    @Override
    public boolean getAutoSleepSwitch() {
        return isSwitchOn(SWITCH_AUTO_SLEEP);
    }

    @Override
    public boolean getInactivityAlertSwitch() {
        return isSwitchOn(SWITCH_INACTIVITY_ALERT);
    }

    @Override
    public boolean getRingSwitch() {
        return isSwitchOn(SWITCH_RING);
    }

    @Override
    public boolean getRaiseWakeSwitch() {
        return isSwitchOn(SWITCH_RAISE_WAKE);
    }

    @Override
    public boolean getGoalAchievedSwitch() {
        return isSwitchOn(SWITCH_GOAL_ACHIEVED);
    }

    @Override
    public boolean getVibrateSlideSwitch() {
        return isSwitchOn(SWITCH_VIBRATE_SLIDE);
    }

    @Override
    public boolean getMoodSwitch() {
        return isSwitchOn(SWITCH_MOOD);
    }

    // Settings

    @Override
    public int getBrightScreenTime() {
        return SharedPreferenceService.getInt(KEY_BRIGHT_SCREEN_TIME, 0);
    }

    public void setBrightScreenTime(int seconds) {
        SharedPreferenceService.setInt(KEY_BRIGHT_SCREEN_TIME, seconds);
    }

    @Override
    public int getScreenBrightness() {
        return SharedPreferenceService.getInt(KEY_SCREEN_BRIGHTNESS, 0);
    }

    @Override
    public void setScreenBrightness(int percent) {
        SharedPreferenceService.setInt(KEY_SCREEN_BRIGHTNESS, percent);
    }

    @Override
    public int getShockStrength() {
        return SharedPreferenceService.getInt(KEY_SHOCK_STRENGTH, 0);
    }

    public void setShockStrength(int strength) {
        SharedPreferenceService.setInt(KEY_SHOCK_STRENGTH, strength);
    }

    @Override
    public int getTimeFormat() {
        // Unlike the other watch-face fields, the time format defaults to 1 when nothing is
        // stored.
        return SharedPreferenceService.getInt(KEY_TIME_FORMAT, 1);
    }

    @Override
    public int getDateFormat() {
        return SharedPreferenceService.getInt(KEY_DATE_FORMAT, 0);
    }

    @Override
    public int getBackgroundStyle() {
        return SharedPreferenceService.getInt(KEY_BACKGROUND_STYLE, 0);
    }

    /**
     * The watch-face settings; a field given as UNCHANGED keeps its stored value.
     */
    public void setTimeSurfaceSetting(int dateFormat, int timeFormat, int backgroundStyle) {
        // Each field is checked on its own, so setTimeSurfaceSetting(UNCHANGED, UNCHANGED, 2)
        // writes only the background style. A real value of 0xFF (255) can therefore never be
        // stored through this method.
        if (dateFormat != UNCHANGED) {
            SharedPreferenceService.setInt(KEY_DATE_FORMAT, dateFormat);
        }
        if (timeFormat != UNCHANGED) {
            SharedPreferenceService.setInt(KEY_TIME_FORMAT, timeFormat);
        }
        if (backgroundStyle != UNCHANGED) {
            SharedPreferenceService.setInt(KEY_BACKGROUND_STYLE, backgroundStyle);
        }
    }

    @Override
    public boolean getTemperatureUnit() {
        // The value is kept as int 1 or 0. A missing entry defaults to 1, so this reads true, the
        // same value setTemperatureUnit(true) stores. Only exactly 1 reads as true.
        return SharedPreferenceService.getInt(KEY_TEMPERATURE_UNIT, 1) == 1;
    }

    public void setTemperatureUnit(boolean celsius) {
        SharedPreferenceService.setInt(KEY_TEMPERATURE_UNIT, celsius ? 1 : 0);
    }

    @Override
    public int getUnit() {
        return SharedPreferenceService.getInt(KEY_UNIT, 0);
    }

    public void setUnit(int unit) {
        SharedPreferenceService.setInt(KEY_UNIT, unit);
    }

    @Override
    public String getCityCountry() {
        // Returns "" rather than null when no city has been stored, through getString.
        return getString(KEY_CITY_COUNTRY);
    }

    public void setCityCountry(String cityCode) {
        setString(KEY_CITY_COUNTRY, cityCode);
    }

    // State of the watch

    @Override
    public int getBatteryPower() {
        // Battery level uses SharedPreferenceService's own accessors rather than a psp_ key in
        // this class.
        return SharedPreferenceService.getBatteryPower();
    }

    public void setBatteryPower(int percent) {
        SharedPreferenceService.setBatteryPower(percent);
    }

    @Override
    public boolean isLowPowerOffFlash() {
        // Only a stored 1 counts as true. A missing entry reads as 0, which is false.
        return SharedPreferenceService.getInt(KEY_LOW_POWER_OFF_FLASH, 0) == 1;
    }

    @Override
    public boolean isLowPowerOffBuzzer() {
        return SharedPreferenceService.getInt(KEY_LOW_POWER_OFF_BUZZER, 0) == 1;
    }

    public void setLowPowerState(boolean offFlash, boolean offBuzzer) {
        // Both flags are written on every call, so a caller must pass the current value of the one
        // it does not mean to change.
        SharedPreferenceService.setInt(KEY_LOW_POWER_OFF_FLASH, offFlash ? 1 : 0);
        SharedPreferenceService.setInt(KEY_LOW_POWER_OFF_BUZZER, offBuzzer ? 1 : 0);
    }

    @Override
    public String getDeviceType() {
        return getString(KEY_DEVICE_TYPE);
    }

    /**
     * A non-empty type is also kept as the last device type; clearing it (unbind) keeps that.
     */
    public void setDeviceType(String deviceType) {
        // The current type is written even when it is null or empty. Only the last-type copy is
        // guarded.
        setString(KEY_DEVICE_TYPE, deviceType);
        // For example, after setDeviceType("X") then setDeviceType(""), getDeviceType returns ""
        // and getLastDeviceType still returns "X".
        if (deviceType != null && !deviceType.isEmpty()) {
            setString(KEY_LAST_DEVICE_TYPE, deviceType);
        }
    }

    @Override
    public String getDeviceVersion() {
        return getString(KEY_DEVICE_VERSION);
    }

    public void setDeviceVersion(String version) {
        setString(KEY_DEVICE_VERSION, version);
    }

    @Override
    public String getWatchID() {
        return getString(KEY_WATCH_ID);
    }

    /**
     * A non-empty id is also kept as the last watch id; clearing it (unbind) keeps that.
     */
    public void setWatchID(String watchId) {
        setString(KEY_WATCH_ID, watchId);
        // Same rule as setDeviceType. An empty id clears the current watch id, and the last watch
        // id keeps the previous non-empty one.
        if (watchId != null && !watchId.isEmpty()) {
            setString(KEY_LAST_WATCH_ID, watchId);
        }
    }

    @Override
    public String getLastDeviceType() {
        return getString(KEY_LAST_DEVICE_TYPE);
    }

    @Override
    public String getLastWatchID() {
        return getString(KEY_LAST_WATCH_ID);
    }

    // Set by the app

    @Override
    public long getUserId() {
        // Returns -1 when no id has been stored, through the key written by setUserInfoId.
        return SharedPreferenceService.getLong(KEY_USER_INFO_ID, -1);
    }

    @Override
    public void setUserInfoId(long userInfoId) {
        SharedPreferenceService.setLong(KEY_USER_INFO_ID, userInfoId);
    }

    @Override
    public void setMAC(String mac) {
        setString(KEY_MAC, mac);
    }

    @Override
    public void setReminderProtocol(int protocol) {
        SharedPreferenceService.setInt(KEY_REMINDER_PROTOCOL, protocol);
    }

    @Override
    public void setSosTime(long time) {
        SharedPreferenceService.setLong(KEY_SOS_TIME, time);
    }

    @Override
    public long getServerTime() {
        // Adds the stored offset to the phone clock at the moment of reading. With an offset of
        // 5000 and a phone reading T, the result is T + 5000. Before any setServerTime call the
        // offset is 0, so this is plain phone time.
        return System.currentTimeMillis() + SharedPreferenceService.getLong(KEY_SERVER_TIME_OFFSET, 0);
    }

    /**
     * The server's time (milliseconds) as it answered just now; kept as its offset from the
     * phone's clock.
     */
    public void setServerTime(long serverMillis) {
        // For example, a server time of 1,000,000 handled while the phone reads 995,000 stores an
        // offset of 5,000.
        SharedPreferenceService.setLong(KEY_SERVER_TIME_OFFSET, serverMillis - System.currentTimeMillis());
    }

    @Override
    public void setSPValue(String key, Object value) {
        // Dispatch is on the runtime type. Integer and Long get typed entries, and every other
        // type, such as Short or Double, goes to setObject.
        if (value instanceof Integer) {
            SharedPreferenceService.setInt(key, (Integer) value);
        } else if (value instanceof Long) {
            SharedPreferenceService.setLong(key, (Long) value);
        } else {
            // Strings and Booleans are kept as JSON text; null clears the value.
            SharedPreferenceService.setObject(key, value);
        }
    }

    @Override
    public Object getSPValue(String key, int valueType) {
        // The valueType codes are 0 int, 1 String, 2 Boolean and 3 long, and any other code
        // returns null. The code must match how setSPValue stored the value. An Integer saved
        // there must be read with 0, and a String with 1, because strings are kept as objects.
        // Missing ints and longs read as 0.
        switch (valueType) {
            case 0:
                return SharedPreferenceService.getInt(key, 0);
            case 1:
                return SharedPreferenceService.getObject(key, String.class);
            case 2:
                return SharedPreferenceService.getObject(key, Boolean.class);
            case 3:
                return SharedPreferenceService.getLong(key, 0);
            default:
                return null;
        }
    }

    private String getString(String key) {
        // Turning null into "" lets callers test isEmpty() without a null check.
        String value = SharedPreferenceService.getObject(key, String.class);
        return value == null ? "" : value;
    }

    private void setString(String key, String value) {
        // Strings are stored through setObject, so they must be read back with getObject(key,
        // String.class), as getString does, not through a plain string getter.
        SharedPreferenceService.setObject(key, value);
    }
}
