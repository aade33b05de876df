/*
 * Declares the commands the phone sends to a bound watch: service start and connection, binding,
 * syncing, settings, reminders, hand movement, watch faces, A-GPS, workout data and notifications.
 * Binding and syncing each take an int mask built from their own constant set, so one call can run
 * several steps. Answers to commands that take a PVBluetoothCallback carry a BluetoothCommandType.
 * The connection calls, the bulk transfers and sendFindPhoneResponse, the sendWorkoutGPS calls,
 * sendReplyResponse and sendResponse take no such callback. The bulk transfers report through
 * IUpdateProgressCallBack instead. Several commands take a MAC, so the caller names the watch they
 * concern.
 */
package cn.selnorex.presenter.interfaces;

import cn.selnorex.bluetooth.BluetoothVar;
import cn.selnorex.bluetooth.interfaces.IGPSDataCallback;
import cn.selnorex.bluetooth.interfaces.IUpdateProgressCallBack;
import cn.selnorex.bluetooth.mode.CityTimeZoneBT;
import cn.selnorex.bluetooth.mode.CustomizeWatchFaceBT;
import cn.selnorex.bluetooth.mode.MessageBT;
import cn.selnorex.bluetooth.mode.ReminderBT;
import cn.selnorex.bluetooth.mode.ReminderExBT;
import cn.selnorex.bluetooth.mode.WeatherBT;

import java.util.Date;
import java.util.List;

/**
 * Commands for the bound watch. Each command that takes a callback answers it once, through
 * {@link PVBluetoothCallback#onSuccess} or {@link PVBluetoothCallback#onFail}.
 */
public interface PVBluetoothCall {

    // Steps of bindDevice, combined with |
    int BIND_TYPE_GET_WATCH_ID = 1;
    /**
     * Each BIND_TYPE flag holds its own bit, from 1 up to 256, so ORing all nine gives 511.
     */
    int BIND_TYPE_GET_DEVICE_TYPE = 1 << 1;
    int BIND_TYPE_GET_BUILD_VERSION = 1 << 2;
    int BIND_TYPE_SET_TIME_SURFACE_SETTING = 1 << 3;
    int BIND_TYPE_SET_UNIT = 1 << 4;
    int BIND_TYPE_SET_USER_INFO = 1 << 5;
    int BIND_TYPE_GET_GOAL = 1 << 6;
    int BIND_TYPE_SET_LANGUAGE = 1 << 7;
    int BIND_TYPE_SUPPORT_QR_CODE_PAIR = 1 << 8;

    // Steps of syncBluetoothData, combined with |
    int SYNC_TYPE_GET_HEART_RATE = 1;
    /**
     * SYNC_TYPE flags reuse the BIND_TYPE bit values (2 is both SYNC_TYPE_GET_UNIT and
     * BIND_TYPE_GET_DEVICE_TYPE); all six together make 63.
     */
    int SYNC_TYPE_GET_UNIT = 1 << 1;
    int SYNC_TYPE_SET_LANGUAGE = 1 << 2;
    int SYNC_TYPE_GET_REAL_TIME_SPORT = 1 << 3;
    int SYNC_TYPE_GET_GOAL = 1 << 4;
    int SYNC_TYPE_SET_USER_INFO = 1 << 5;

    // Connection

    void startService();

    void endService();

    void connect(String mac, boolean isNeedSend03ToDevice);

    /**
     * Takes the same isNeedSend03ToDevice flag as connect but no MAC, so the caller does not name
     * the watch here.
     */
    void connectByScan(boolean isNeedSend03ToDevice);

    void disConnect();

    boolean isConnect();

    void setIsAutoReconnect(String mac, boolean isAutoReconnect);

    /**
     * clearSendCommand and the two checkContain methods take no MAC or callback; the two checks
     * return their answer directly as a boolean.
     */
    void clearSendCommand();

    boolean checkContainSyncCommand();

    boolean checkContainPageCommand();

    BluetoothVar getBluetoothVarByMAC(String mac);

    // Bind and sync

    void bindDevice(PVBluetoothCallback callback, int bindType, String deviceType, String mac);

    void checkInit(PVBluetoothCallback callback);

    void checkDeviceState(PVBluetoothCallback callback);

    /**
     * syncType is a mask of SYNC_TYPE flags, e.g. SYNC_TYPE_GET_HEART_RATE | SYNC_TYPE_GET_GOAL =
     * 1 | 16 = 17, the same number as the bind example, so a mask built for one method must not be
     * passed to the other.
     */
    void syncBluetoothData(PVBluetoothCallback callback, int syncType, String mac);

    // Device information and settings

    void getDeviceVersionEx(PVBluetoothCallback callback);

    void getBatteryPower(PVBluetoothCallback callback);

    void getUnit(PVBluetoothCallback callback);

    void setUnit(PVBluetoothCallback callback, int unitType);

    /**
     * Daily goals (steps, active minutes, distance, kilocalories, hours of sleep), as GET_GOAL reads them.
     */
    void setGoal(PVBluetoothCallback callback, int step, int activeTime, int distance, int calorie, int sleep);

    void setUserInfo(PVBluetoothCallback callback, int sex, int age, float height, float weight);

    /**
     * setTimeZone takes the same three timeZone ints without the clock fields, and adds a cityId.
     */
    void setDateTime(PVBluetoothCallback callback, int year, int month, int day, int hour, int minute, int second,
                     int extra1, int extra2, int timeZone0, int timeZone1, int timeZone2);

    void getSwitchSetting(PVBluetoothCallback callback);

    void setSwitchSetting(PVBluetoothCallback callback, int switchIndex, boolean isOpen);

    /**
     * Sets every switch at once from one int of bits, where the overload above changes only the
     * switch at switchIndex.
     */
    void setSwitchSetting(PVBluetoothCallback callback, int switchBits);

    void getShockStrength(PVBluetoothCallback callback);

    void setShockStrength(PVBluetoothCallback callback, int strength);

    void getScreenBrightness(PVBluetoothCallback callback);

    void setScreenBrightness(PVBluetoothCallback callback, int percent);

    void getBrightScreenTime(PVBluetoothCallback callback);

    void setBrightScreenTime(PVBluetoothCallback callback, int seconds);

    void getTimeSurfaceSetting(PVBluetoothCallback callback);

    /**
     * 255 in any slot leaves that setting unchanged.
     */
    void setTimeSurfaceSetting(PVBluetoothCallback callback, int dateFormat, int timeFormat, int value3,
                               int value4, int value5, int backgroundStyle, int value7, int value8);

    /**
     * Same eight slots as the overload above, with a String array added after them.
     */
    void setTimeSurfaceSetting(PVBluetoothCallback callback, int dateFormat, int timeFormat, int value3,
                               int value4, int value5, int backgroundStyle, int value7, int value8,
                               String[] extra);

    void getCityTimeZone(PVBluetoothCallback callback);

    void setCityTimeZone(PVBluetoothCallback callback, CityTimeZoneBT cityTimeZone);

    void getTimeZone(PVBluetoothCallback callback);

    void setTimeZone(PVBluetoothCallback callback, int timeZone0, int timeZone1, int timeZone2, String cityId);

    /**
     * getCustomizeButton reads one button by byte index, while setCustomizeButton writes four
     * gestures at once and picks the button with isLeft.
     */
    void getCustomizeButton(PVBluetoothCallback callback, byte index);

    void setCustomizeButton(PVBluetoothCallback callback, int click, int longClick, int doubleClick, int longTwoClick,
                            boolean isLeft);

    void getAutoHeartRateFrequency(PVBluetoothCallback callback);

    /**
     * @param minutes 0 turns automatic measuring off
     */
    void setAutoHeartRateFrequency(PVBluetoothCallback callback, int minutes);

    void getHeartRateAlarmThreshold(PVBluetoothCallback callback);

    void setHeartRateAlarmThreshold(PVBluetoothCallback callback, int state, int low, int high);

    void getInactivityAlert(PVBluetoothCallback callback);

    /**
     * open is an int, not a boolean, as is enable in setWeatherSetting; the window runs from
     * startHour:startMinute to endHour:endMinute.
     */
    void setInactivityAlert(PVBluetoothCallback callback, int open, int cycle, int interval, int startHour,
                            int startMinute, int endHour, int endMinute);

    void getAutoSleep(PVBluetoothCallback callback);

    void setAutoSleep(PVBluetoothCallback callback, int bedHour, int bedMinute, int awakeHour, int awakeMinute,
                      int weekCycle);

    void getWeatherSetting(PVBluetoothCallback callback);

    void setWeatherSetting(PVBluetoothCallback callback, int enable, int tempType);

    /**
     * sendWeather takes a list for one city with a Celsius flag; sendWeatherEx takes a single
     * WeatherBT with no city or unit argument.
     */
    void sendWeather(PVBluetoothCallback callback, String city, boolean isCelsius, List<WeatherBT> weatherList);

    void sendWeatherEx(PVBluetoothCallback callback, WeatherBT weather);

    void restartDevice(PVBluetoothCallback callback);

    void restoreFactory(PVBluetoothCallback callback);

    void controlDevice(PVBluetoothCallback callback, int controlCode);

    /**
     * Takes no callback, so no answer to it comes through PVBluetoothCallback.
     */
    void sendFindPhoneResponse(int value);

    // Reminders and alarms

    void getReminderCount(PVBluetoothCallback callback);

    void getReminder(PVBluetoothCallback callback, int count);

    void addReminder(PVBluetoothCallback callback, ReminderBT reminder);

    /**
     * changeReminder needs both the old and the new ReminderBT, whereas changeReminderEx below
     * takes only the changed ReminderExBT.
     */
    void changeReminder(PVBluetoothCallback callback, ReminderBT oldReminder, ReminderBT newReminder);

    void deleteReminder(PVBluetoothCallback callback, ReminderBT reminder);

    void getReminderCountEx(PVBluetoothCallback callback);

    void getReminderEx(PVBluetoothCallback callback);

    void getAlarmCountEx(PVBluetoothCallback callback);

    void getAlarmEx(PVBluetoothCallback callback);

    void addReminderEx(PVBluetoothCallback callback, ReminderExBT reminder);

    void changeReminderEx(PVBluetoothCallback callback, ReminderExBT reminder);

    void deleteReminderEx(PVBluetoothCallback callback, ReminderExBT reminder);

    // Hands of a hybrid watch

    void setTranSpeed(PVBluetoothCallback callback, int speed);

    /**
     * watchMoveKeep takes a code where watchMoveOne takes a step count; both pick the hand and the
     * isForward direction.
     */
    void watchMoveKeep(PVBluetoothCallback callback, int hand, boolean isForward, int code);

    void watchMoveOne(PVBluetoothCallback callback, int hand, boolean isForward, int steps);

    /**
     * Takes both hand positions (handHour, handMinute) and a clock time to the second, plus a mode
     * and the MAC of the watch.
     */
    void machineTiming(PVBluetoothCallback callback, int handHour, int handMinute, int hour, int minute, int second,
                       int mode, String mac);

    // Watch faces, A-GPS

    void getCustomizeWatchFace(PVBluetoothCallback callback, int index, byte[] crc);

    void setCustomizeWatchFace(PVBluetoothCallback callback, int index, boolean isAddressValid, byte[] crc,
                               CustomizeWatchFaceBT watchFace);

    void getCustomizeWatchFaceAddressEx(PVBluetoothCallback callback, byte[] crc);

    /**
     * One array carries either a CRC or an address, where setCustomizeWatchFace takes the crc and
     * an isAddressValid flag separately.
     */
    void setCustomizeWatchFaceEx(PVBluetoothCallback callback, byte[] crcOrAddress, CustomizeWatchFaceBT watchFace);

    /**
     * Reports through IUpdateProgressCallBack rather than PVBluetoothCallback; updateGPS below
     * does the same for an A-GPS file path.
     */
    void updateImage(byte[] address, byte[] image, byte[] end, IUpdateProgressCallBack callBack);

    void getAGPSUpdateTimeStamp(PVBluetoothCallback callback);

    void setAGPSUpdateTimeStamp(PVBluetoothCallback callback, long timeStamp);

    void updateGPS(String agpsPath, IUpdateProgressCallBack callBack);

    // Workouts

    void getRealTimeSportDataCount(PVBluetoothCallback callback);

    void getRealTimeSportTime(PVBluetoothCallback callback, int count);

    void deleteRealTimeSportTime(PVBluetoothCallback callback);

    void getGPSCount(PVBluetoothCallback callback, int type);

    /**
     * Takes two callbacks, an IGPSDataCallback named progress besides the usual
     * PVBluetoothCallback, and the same type argument as getGPSCount.
     */
    void getGPSDataEx(PVBluetoothCallback callback, IGPSDataCallback progress, int type, int count);

    void deleteAllGPSData(PVBluetoothCallback callback);

    /**
     * The three workout GPS sends take no callback; sendWorkoutGPSDistance carries pace, calories
     * and the pause, finish, get and init flags in one call.
     */
    void sendWorkoutGPSStatus(boolean isGPSReady);

    void sendWorkoutGPSDistance(boolean isGPSReady, int pace, int calories, boolean isPause, boolean isFinished,
                                boolean isGet, boolean isNeedInit);

    void sendWorkoutGPSLocation(long second, long longitude, long latitude, long altitude, long accuracy);

    // Notifications, calls, music, calendar, quick replies

    void sendSocial(PVBluetoothCallback callback, String title, String content, Date date, byte appType, int extra1,
                    int extra2, boolean extraFlag);

    void sendW04DSocial(PVBluetoothCallback callback, byte iconIndex, byte notificationIndex, String title,
                        String content, Date date, int count);

    void sendMessageCount(PVBluetoothCallback callback, int count, byte notificationIndex);

    void sendNewMessage(PVBluetoothCallback callback, MessageBT message);

    void sendIncomeCall(PVBluetoothCallback callback, String nameOrNumber);

    void sendMissCall(PVBluetoothCallback callback, String nameOrNumber, Date date, int count);

    void sendOffCall(PVBluetoothCallback callback);

    void sendSMS(PVBluetoothCallback callback, String nameOrNumber, String content, Date date, int count);

    void sendSongName(PVBluetoothCallback callback, boolean isPlaying, String title);

    void sendStop(PVBluetoothCallback callback);

    void sendVolume(PVBluetoothCallback callback, int percent);

    void setCalendarDayView(PVBluetoothCallback callback, List<MessageBT> calendarList);

    void clearCalendarDayView(PVBluetoothCallback callback);

    /**
     * One bitmap of days with events per month, for eight months.
     */
    void setCalendarMonthView(PVBluetoothCallback callback, long month0, long month1, long month2, long month3,
                              long month4, long month5, long month6, long month7);

    /**
     * @param operation 0 add, 1 update, 2 delete
     */
    void setCustomizeReply(PVBluetoothCallback callback, int operation, int flag, int crc, String content);

    /**
     * getCustomizeReply takes the crc as a byte array, where setCustomizeReply takes it as an int.
     */
    void getCustomizeReply(PVBluetoothCallback callback, int index, byte[] crc, int count);

    void getCustomizeCountCRC(PVBluetoothCallback callback);

    /**
     * Neither takes a callback; each carries a result, a boolean here and an int in sendResponse.
     */
    void sendReplyResponse(int type, boolean isSuccess);

    void sendResponse(int msgId, int result);
}
