/*
 * Wraps single Bluetooth store calls for messages, music, calls, SMS and calendar so they run
 * through the inherited subscribe with a BaseDataListener. Each method builds a one-item
 * Observable whose map step performs the device call, and returns the Disposable from subscribe.
 * Most methods pick a store method by the device's MessagePushType: the perfect variant first, and
 * otherwise an older one. Phone numbers are turned into contact names before sending, falling back
 * to the number itself. Context, device and store are all reached through the MPContext given to
 * the base constructor.
 */
package cn.selnorex.messagepush.repository;

import android.text.TextUtils;

import cn.selnorex.architecture.listener.BaseDataListener;
import cn.selnorex.architecture.presenter.BaseContext;
import cn.selnorex.architecture.repository.BaseRepository;
import cn.selnorex.architecture.repository.ThreadScheduler;
import cn.selnorex.messagepush.MPContext;
import cn.selnorex.messagepush.model.MPBluetoothDevice;
import cn.selnorex.messagepush.model.MPBluetoothStore;
import cn.selnorex.messagepush.repository.helper.CalendarPresenterHelper;
import cn.selnorex.presenter.util.CRCUtil;
import cn.selnorex.messagepushnew.utils.CallLogUtils;
import cn.selnorex.messagepushnew.utils.ContactUtils;
import cn.selnorex.messagepushnew.utils.SmsUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Date;

/*
 * Business encapsulation: Using an asynchronous thread, the output will be done using the BaseDataListener.
 */
public class MessagePushPresenter extends BaseRepository {
    public MessagePushPresenter(BaseContext presenterContext) {
        super(presenterContext);
    }

    public MessagePushPresenter(BaseContext presenterContext, CompositeDisposable compositeDisposable, ThreadScheduler scheduler) {
        super(presenterContext, compositeDisposable, scheduler);
    }

    /**
     * Narrows the base context by casting, so constructing this presenter with a BaseContext that
     * is not an MPContext fails on first use.
     */
    @Override
    public MPContext getPresenterContext() {
        return (MPContext) super.getPresenterContext();
    }

    /**
     * The device is looked up through the context on each call rather than cached here.
     */
    @Override
    protected MPBluetoothDevice getBluetoothDevice() {
        return getPresenterContext().getBlueToothDevice();
    }

    @Override
    protected MPBluetoothStore getBluetoothStore() {
        return getPresenterContext().getBlueToothStore();
    }

    /**
     * The order of checks decides the path. Perfect devices get sendMessage with the CRC16 of the
     * address string, and subType is unused. W04d devices get subType as the data type, and
     * address is unused. Older devices route type 3 to sendMessageEmailOld, type 4 to
     * sendMessageCalendarOld, and anything else to sendMessageSocialOld.
     */
    public Disposable sendMessage(String address, byte type, byte subType, String title, String message, long sendTimeStamp, BaseDataListener<Object> listener) {
        return subscribe(Observable.just(new Object()).map(ignored ->
                getBluetoothDevice().getMessagePushType().isPerfect() ?
                        getBluetoothStore().sendMessage(CRCUtil.stringToCRC16(address), type, title, message, sendTimeStamp) :
                        getBluetoothDevice().getMessagePushType().isW04d() ? getBluetoothStore().sendMessageSocialW04d(type, subType, title, message, sendTimeStamp) :
                                type == 3 ? getBluetoothStore().sendMessageEmailOld(type, title, message, sendTimeStamp) :
                                        type == 4 ? getBluetoothStore().sendMessageCalendarOld(type, title, message, sendTimeStamp) :
                                                getBluetoothStore().sendMessageSocialOld(type, title, message, sendTimeStamp)), listener);
    }

    /**
     * Only perfect devices get a device call. Any other device maps to the placeholder item
     * itself, so the listener still sees a normal result.
     */
    public Disposable deleteMessage(String address, BaseDataListener<Object> listener) {
        return subscribe(Observable.just(new Object()).map(ignored ->
                getBluetoothDevice().getMessagePushType().isPerfect() ?
                        getBluetoothStore().deleteMessage(CRCUtil.stringToCRC16(address)) :
                        ignored), listener);
    }

    /**
     * The arguments are reordered here: the store takes isPlay first and then the title.
     */
    public Disposable sendMusic(String musicName, boolean isPlay, BaseDataListener<Object> listener) {
        return subscribe(Observable.just(new Object()).map(ignored ->
                getBluetoothStore().sendMusic(isPlay, musicName)), listener);
    }

    public Disposable stopPlayMusic(BaseDataListener<Object> listener) {
        return subscribe(Observable.just(new Object()).map(ignored ->
                getBluetoothStore().stopMusic()), listener);
    }

    public Disposable sendMusicVolume(int volume, BaseDataListener<Object> listener) {
        return subscribe(Observable.just(new Object()).map(ignored ->
                getBluetoothStore().sendMusicVolume(volume)), listener);
    }

    /**
     * The contact lookup runs inside the map step, so it happens on the subscribe scheduler rather
     * than the caller's thread. An unknown or nameless number is sent as its own name. Perfect
     * devices also receive the number separately.
     */
    public Disposable sendIncomeCall(String phone, BaseDataListener<Object> listener) {
        return subscribe(Observable.just(new Object()).map(ignored -> {
            String name = ContactUtils.getContactNameByPhoneNumber(getPresenterContext().getContext(), phone);
            if (TextUtils.isEmpty(name))
                name = phone;
            final String finalName = name;

            return getBluetoothDevice().getMessagePushType().isPerfect() ?
                    getBluetoothStore().sendIncomeCallPerfect(finalName, phone) :
                    getBluetoothStore().sendIncomeCall(finalName);
        }), listener);
    }

    /**
     * missTime is wrapped in a Date for both protocols. The missed-call count is read from the
     * call log at send time, not passed in by the caller.
     */
    public Disposable sendMissCall(String phone, long missTime, BaseDataListener<Object> listener) {
        return subscribe(Observable.just(new Object()).map(ignored -> {
            String name = ContactUtils.getContactNameByPhoneNumber(getPresenterContext().getContext(), phone);
            if (TextUtils.isEmpty(name))
                name = phone;
            final String finalName = name;

            // The same count goes to both protocol variants.
            int missedCallCount = CallLogUtils.getMissedCallCount(getPresenterContext().getContext(), 1);

            return getBluetoothDevice().getMessagePushType().isPerfect() ?
                    getBluetoothStore().sendMissCallPerfect(finalName, new Date(missTime), missedCallCount) :
                    getBluetoothStore().sendMissCall(finalName, new Date(missTime), missedCallCount);
        }), listener);
    }

    /**
     * Only the protocol choice differs; neither variant takes any caller data.
     */
    public Disposable sendOffCall(BaseDataListener<Object> listener) {
        return subscribe(Observable.just(new Object()).map(ignored -> {
            return getBluetoothDevice().getMessagePushType().isPerfect() ?
                    getBluetoothStore().sendOffCallPerfect() :
                    getBluetoothStore().sendOffCall();
        }), listener);
    }

    /**
     * Unlike the call methods, the contact name is kept both raw and with the number fallback,
     * because the two protocols need different names. The unread count is queried fresh on each
     * send.
     */
    public Disposable sendSMS(String phone, String message, long timeMillis, BaseDataListener<Object> listener) {
        return subscribe(Observable.just(new Object()).map(ignored -> {
            String contactName = ContactUtils.getContactNameByPhoneNumber(getPresenterContext().getContext(), phone);
            String name = contactName;
            if (TextUtils.isEmpty(name))
                name = phone;
            final String finalName = name;

            int unReadMessageCount = SmsUtils.getUnReadMessageCount(getPresenterContext().getContext());

            // the perfect protocol carries the number separately, so the raw contact name is sent
            return getBluetoothDevice().getMessagePushType().isPerfect() ?
                    getBluetoothStore().sendSMSPerfect(contactName, phone, message, timeMillis, unReadMessageCount) :
                    getBluetoothStore().sendSMS(finalName, message, new Date(timeMillis), unReadMessageCount);

        }), listener);
    }

    /**
     * maxCount is the emitted item. The first map reads up to that many upcoming reminders,
     * counted from now. The second map sends the month bitmap with calendarMonthView slots before
     * the day view, and then returns the list to the listener.
     */
    public Disposable sendLatestCalendarToDevice(int maxCount, int calendarMonthView, BaseDataListener<Object> listener) {
        return subscribe(Observable.just(maxCount)
                .map(integer ->
                        CalendarPresenterHelper.getAllCalendarRemindModeFromSystem(getPresenterContext().getContext(), System.currentTimeMillis(), integer))
                .map(allCalendarRemindMode -> {
                    long calendarMonthViewDate[] = CalendarPresenterHelper.getCalendarMonthView(allCalendarRemindMode, calendarMonthView);
                    // The month view is sent even when the list is empty; in that case every slot
                    // is zero.
                    getBluetoothStore().setCalendarMonthView(calendarMonthViewDate);
                    // An empty list clears the device's day view instead of sending an empty list.
                    if (allCalendarRemindMode.size() == 0) {
                        getBluetoothStore().clearCalendarDayView();
                    } else {
                        getBluetoothStore().setCalendarDayView(allCalendarRemindMode);
                    }
                    return allCalendarRemindMode;
                }), listener);
    }
}
