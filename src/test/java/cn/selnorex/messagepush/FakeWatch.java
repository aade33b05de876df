package cn.selnorex.messagepush;

import android.content.Context;

import cn.selnorex.architecture.model.IDBStore;
import cn.selnorex.architecture.model.ILocalStore;
import cn.selnorex.architecture.model.IRemoteStore;
import cn.selnorex.commonmodel.exception.PresenterException;
import cn.selnorex.commonmodel.model.CalendarRemindMode;
import cn.selnorex.messagepush.model.MPBluetoothDevice;
import cn.selnorex.messagepush.model.MPBluetoothStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Test double for the message push module's context, device and store: the presenter's
 * BluetoothStore / BlueToothDevice are not in the build yet. The store writes each call it gets as
 * one line.
 */
public class FakeWatch implements MPContext, MPBluetoothDevice, MPBluetoothStore {
    public final List<String> sent = Collections.synchronizedList(new ArrayList<>());
    public MessagePushType pushType = MessagePushType.ofPerfectSocial();
    public IRemoteMusicControl musicControl;
    public IRemotePhoneControl phoneControl;
    private final Context mContext;

    public FakeWatch(Context context) {
        mContext = context;
    }

    private Object send(String line) {
        sent.add(line);
        return line;
    }

    private static String day(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    @Override public MPBluetoothDevice getBlueToothDevice() { return this; }
    @Override public MPBluetoothStore getBlueToothStore() { return this; }
    @Override public IDBStore getDataBaseStore() { return null; }
    @Override public ILocalStore getLocalStore() { return null; }
    @Override public IRemoteStore getRemoteStore() { return null; }
    @Override public Context getContext() { return mContext; }

    @Override public String getDeviceId() { return "1"; }
    @Override public String getDeviceType() { return "42AP"; }
    @Override public MessagePushType getMessagePushType() { return pushType; }
    @Override public boolean isBind() { return true; }
    @Override public void registerPhoneListener(IRemotePhoneControl remotePhone) { phoneControl = remotePhone; }
    @Override public void registerMusicControlListener(IRemoteMusicControl remoteMusic) { musicControl = remoteMusic; }
    @Override public void addConnectListener(OnDeviceConnectedListener listener) { }
    @Override public void removeConnectListener(OnDeviceConnectedListener listener) { }

    @Override
    public Object sendMessage(int address, byte type, String title, String content, long sendTimeStamp) {
        return send("message " + address + " " + type + " " + title + ": " + content);
    }

    @Override
    public Object sendMessageSocialW04d(byte type, byte dataType, String title, String content, long sendTimeStamp) {
        return send("w04d " + type + " " + title + ": " + content);
    }

    @Override
    public Object sendMessageSocialOld(byte type, String title, String content, long sendTimeStamp) {
        return send("social " + type + " " + title + ": " + content);
    }

    @Override
    public Object sendMessageEmailOld(byte type, String title, String content, long sendTimeStamp) {
        return send("email " + title + ": " + content);
    }

    @Override
    public Object sendMessageCalendarOld(byte type, String title, String content, long sendTimeStamp) {
        return send("calendar " + title + ": " + content);
    }

    @Override public Object deleteMessage(int address) { return send("delete " + address); }
    @Override public Object sendMusic(boolean isPlay, String musicTitle) { return send("music " + isPlay + " " + musicTitle); }
    @Override public Object stopMusic() { return send("music stop"); }
    @Override public Object sendMusicVolume(int volume) { return send("volume " + volume); }
    @Override public Object sendIncomeCall(String callName) { return send("income " + callName); }
    @Override public Object sendIncomeCallPerfect(String callerName, String callerNumber) { return send("income " + callerName + " " + callerNumber); }
    @Override public Object sendMissCall(String callName, Date time, int missCount) { return send("missed " + callName + " " + missCount); }
    @Override public Object sendMissCallPerfect(String callerName, Date time, int missCount) { return send("missed " + callerName + " " + missCount); }
    @Override public Object sendOffCall() { return send("off call"); }
    @Override public Object sendOffCallPerfect() { return send("off call"); }

    @Override
    public Object sendSMS(String name, String message, Date time, int pendingSmsCount) {
        return send("sms " + name + ": " + message + " (" + pendingSmsCount + ")");
    }

    @Override
    public Object sendSMSPerfect(String name, String address, String message, long timeMillis, int pendingSmsCount) {
        return send("sms " + name + " " + address + ": " + message + " (" + pendingSmsCount + ")");
    }

    @Override
    public Object setCalendarMonthView(long[] monthViews) {
        return send("month view " + monthViews.length);
    }

    @Override
    public Object setCalendarDayView(List<CalendarRemindMode> list) throws PresenterException {
        StringBuilder line = new StringBuilder("day view");
        for (CalendarRemindMode mode : list) {
            line.append(' ').append(day(new Date(mode.getTimeStamp())));
        }
        return send(line.toString());
    }

    @Override public Object clearCalendarDayView() { return send("day view cleared"); }
}
