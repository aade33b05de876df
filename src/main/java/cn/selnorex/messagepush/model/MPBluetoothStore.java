package cn.selnorex.messagepush.model;

import cn.selnorex.architecture.model.IBluetoothStore;
import cn.selnorex.commonmodel.exception.PresenterException;
import cn.selnorex.commonmodel.model.CalendarRemindMode;

import java.util.Date;
import java.util.List;

/**
 * Device-side calls for message push. MessagePushPresenter runs each one inside an Rx map, so a
 * PresenterException thrown here becomes an error on that stream and is not thrown to the
 * presenter's caller. Callers choose between plain, Perfect, W04d and Old variants from the
 * device's MessagePushType.
 */
public interface MPBluetoothStore extends IBluetoothStore {
    /**
     * Sync message (call, SMS, social, email, etc.) to device (for new project)
     *
     * @param address - message address (CRC16)
     * @param type - message type
     * @param title - message title
     * @param content - message content
     * @param sendTimeStamp - message time
     */
    Object sendMessage(int address, byte type, String title, String content, long sendTimeStamp) throws PresenterException;

    /**
     * Sync message (call, SMS, social, email, etc.) to device (for W04D project)
     *
     * @param type - message type
     * @param dataType - message category
     * @param title - message title
     * @param content - message content
     * @param sendTimeStamp - message time
     */
    Object sendMessageSocialW04d(byte type, byte dataType, String title, String content, long sendTimeStamp) throws PresenterException;

    /**
     * Sync message (call, SMS, social, email, etc.) to device (for old project)
     *
     * @param type - message type
     * @param title - message title
     * @param content - message content
     * @param sendTimeStamp - message time
     */
    Object sendMessageSocialOld(byte type, String title, String content, long sendTimeStamp) throws PresenterException;

    /**
     * Sync message (call, SMS, social, email, etc.) to device (for old project)
     *
     * @param type - message type
     * @param title - message title
     * @param content - message content
     * @param sendTimeStamp - message time
     */
    Object sendMessageEmailOld(byte type, String title, String content, long sendTimeStamp) throws PresenterException;

    /**
     * Sync calendar to device (for old project)
     *
     * @param type - message type
     * @param title - message title
     * @param content - message content
     * @param sendTimeStamp - message time
     */
    Object sendMessageCalendarOld(byte type, String title, String content, long sendTimeStamp) throws PresenterException;

    /**
     * Delete messages (call, SMS, social, email, etc.) on the device (for new project)
     *
     * @param address - message address (CRC16)
     */
    Object deleteMessage(int address) throws PresenterException;

    /**
     * Play music
     * @param isPlay - is play
     * @param musicTitle - music title
     */
    Object sendMusic(boolean isPlay, String musicTitle) throws PresenterException;

    /**
     * Stop playing music
     */
    Object stopMusic() throws PresenterException;

    /**
     * Volume change
     */
    Object sendMusicVolume(int volume) throws PresenterException;

    /**
     * Incoming call notification
     *
     * @param callName - the name of the caller
     */
    Object sendIncomeCall(String callName) throws PresenterException;

    /**
     * Incoming call notification (for new project)
     * @param callerName - the name of the caller
     * @param callerNumber - number of caller
     */
    Object sendIncomeCallPerfect(String callerName, String callerNumber) throws PresenterException;

    /**
     * Missed call notice
     * @param callName - the name of the caller
     * @param timeMillis - Time of last missed call
     * @param missCount - number of missed call
     */
    Object sendMissCall(String callName, Date timeMillis, int missCount) throws PresenterException;

    /**
     * Missed call notice (for new project)
     * @param callerName - the name of the caller
     * @param timeMillis - Time of last missed call
     * @param missCount - number of missed call
     */
    Object sendMissCallPerfect(String callerName, Date timeMillis, int missCount) throws PresenterException;

    /**
     * Stop the call
     */
    Object sendOffCall() throws PresenterException;

    /**
     * Stop the call (for new project)
     */
    Object sendOffCallPerfect() throws PresenterException;

    /**
     * SMS notification
     * @param name - the name of the sender
     * @param message - message from the sender
     * @param timeMillis - Message time
     * @param pendingSmsCount - unread sms count
     */
    Object sendSMS(String name, String message, Date timeMillis, int pendingSmsCount) throws PresenterException;

    /**
     * SMS notification (for new project)
     * @param name - the name of the sender
     * @param address - number of the sender
     * @param message - message from the sender
     * @param timeMillis - Message time in milliseconds
     * @param pendingSmsCount - unread sms count
     */
    Object sendSMSPerfect(String name, String address, String message, long timeMillis, int pendingSmsCount) throws PresenterException;

    /**
     * One long per month slot, as built by CalendarPresenterHelper.getCalendarMonthView: slot 0 is
     * the previous month, slot 1 the current month, and bit (day - 1) is set for each day with an
     * event. For example, an event on the 5th of next month sets bit 4 of slot 2, giving 16.
     */
    Object setCalendarMonthView(long[] monthViews) throws PresenterException;

    /**
     * The presenter passes the list already sorted and cut to its maximum, and never passes an
     * empty list; it calls clearCalendarDayView instead.
     */
    Object setCalendarDayView(List<CalendarRemindMode> list) throws PresenterException;

    /**
     * Sent in place of setCalendarDayView when no upcoming reminders were found, so the device
     * does not keep stale entries.
     */
    Object clearCalendarDayView() throws PresenterException;

}
