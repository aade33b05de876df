package cn.selnorex.presenter.interfaces;

/**
 * What the watch last reported and what the app set, kept in SharedPreferences and read back by
 * the screens after a watch command answers.
 */
public interface PVSPCall {

    // Switches of the watch

    boolean getCallSwitch();

    boolean getMissCallSwitch();

    boolean getSMSSwitch();

    boolean getSocialSwitch();

    boolean getEmailSwitch();

    boolean getCalendarSwitch();

    boolean getAntiSwitch();

    boolean getSleepSwitch();

    boolean getAutoSleepSwitch();

    boolean getInactivityAlertSwitch();

    boolean getRingSwitch();

    boolean getRaiseWakeSwitch();

    boolean getGoalAchievedSwitch();

    boolean getVibrateSlideSwitch();

    boolean getMoodSwitch();

    // Settings of the watch

    /**
     * Screen-on time in seconds.
     */
    int getBrightScreenTime();

    /**
     * Screen brightness in percent (0 to 100).
     */
    int getScreenBrightness();

    void setScreenBrightness(int percent);

    int getShockStrength();

    /**
     * 1 = 24-hour clock, 2 = 12-hour clock.
     */
    int getTimeFormat();

    int getDateFormat();

    /**
     * The watch face shown.
     */
    int getBackgroundStyle();

    /**
     * true = Celsius.
     */
    boolean getTemperatureUnit();

    /**
     * 1 = imperial (miles), 0 = metric.
     */
    int getUnit();

    /**
     * The second time zone's city code.
     */
    String getCityCountry();

    // State of the watch

    int getBatteryPower();

    boolean isLowPowerOffFlash();

    boolean isLowPowerOffBuzzer();

    String getDeviceType();

    String getDeviceVersion();

    String getWatchID();

    /**
     * The device type and watch id of the last watch bound, kept after it is unbound.
     */
    String getLastDeviceType();

    String getLastWatchID();

    // Set by the app

    long getUserId();

    void setUserInfoId(long userInfoId);

    /**
     * The watch a firmware or watch-face transfer goes to.
     */
    void setMAC(String mac);

    /**
     * The reminder protocol of the screen in use: 3 = reminder and alarm lists, 4 = P03
     * reminders.
     */
    void setReminderProtocol(int protocol);

    void setSosTime(long time);

    /**
     * The server's current time in milliseconds, as last told by the server and carried on by
     * the phone's clock; the phone's time before the server was asked.
     */
    long getServerTime();

    /**
     * A free value: a String, Integer, Long or Boolean.
     */
    void setSPValue(String key, Object value);

    /**
     * A free value of a type: 0 Integer, 1 String, 2 Boolean, 3 Long; null when none is stored.
     */
    Object getSPValue(String key, int valueType);
}
