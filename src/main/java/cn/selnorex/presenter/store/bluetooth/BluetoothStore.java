/*
 * Exposes the message-push and workout store operations over Bluetooth. Nearly every method wraps
 * a PVBluetoothCall request in an anonymous BluetoothCommand and pairs it with a
 * BluetoothResultGetter that picks the reply apart. It then runs both through a fresh
 * BlueToothSyncTask and returns that task's value. All tasks share one BluetoothWatchDog whose
 * Handler runs on a HandlerThread that the constructor starts and clear quits. Most methods return
 * the reply's raw Object array, while the three sendWorkoutGPS methods call PVBluetoothCall
 * directly without a task.
 */
package cn.selnorex.presenter.store.bluetooth;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.LongSparseArray;

import cn.selnorex.bluetooth.mode.Customize;
import cn.selnorex.bluetooth.mode.GPSBT;
import cn.selnorex.bluetooth.mode.MessageBT;
import cn.selnorex.bluetooth.mode.RealTimeSportBT;
import cn.selnorex.commonmodel.exception.PresenterException;
import cn.selnorex.commonmodel.model.CalendarRemindMode;
import cn.selnorex.commonmodel.model.RealTimeSportBTModel;
import cn.selnorex.commonmodel.model.ReplyContentMode;
import cn.selnorex.messagepush.model.MPBluetoothStore;
import cn.selnorex.presenter.device.listener.ProgressListener;
import cn.selnorex.presenter.interfaces.PVBluetoothCall;
import cn.selnorex.presenter.interfaces.PVBluetoothCallback;
import cn.selnorex.presenter.util.CRCUtil;
import cn.selnorex.presenter.util.ModeConvertUtil;
import cn.selnorex.workout.model.WorkoutBluetoothStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * bluetooth data storage (only bluetooth realization of the data) store layer
 */
public class BluetoothStore implements MPBluetoothStore, WorkoutBluetoothStore {
    /**
     * Passed into each task for its bind and connection checks and for the failure message text.
     */
    private BluetoothContext mContext;
    /**
     * Runs the looper behind the watchdog's Handler; it lives from construction until clear quits
     * it.
     */
    private HandlerThread mWatchDogThread;
    /**
     * One watchdog is shared by every task this store creates, and each task identifies itself to
     * it by its own TaskInterrupter.
     */
    private BluetoothWatchDog mWatchDog;
    /**
     * Issues the actual device requests; every BluetoothCommand below calls into it with the
     * callback the task supplies.
     */
    private PVBluetoothCall mPVBluetoothCall;

    public BluetoothStore(BluetoothContext context, PVBluetoothCall pvBluetoothCall) {
        mContext = context;
        mPVBluetoothCall = pvBluetoothCall;

        mWatchDogThread = new HandlerThread("bluetooth_watch_thread");
        // The thread must be started before getLooper is called, because HandlerThread.getLooper
        // returns null for a thread that is not alive and the Handler could then not be built.
        mWatchDogThread.start();

        Handler handler = new Handler(mWatchDogThread.getLooper());
        mWatchDog = new BluetoothWatchDog(handler);
    }

    /**
     * Forwards the closed event to the shared watchdog rather than to any one task, because only
     * the watchdog receives the running tasks' interrupters through startWatch.
     */
    public void onBluetoothClosed() {
        mWatchDog.onBluetoothClosed();
    }


    private <T> T runSyncBluetoothCommand(BluetoothCommand command, BluetoothResultGetter<T> resultGetter) throws PresenterException {
        // A new task per call, so results and interrupters are never shared between requests. T is
        // fixed by the getter, and the raw getters used below make it Object. Any failure surfaces
        // as a PresenterException from task.run.
        BlueToothSyncTask<T> task = new BlueToothSyncTask<>(mContext, mWatchDog, command, resultGetter);
        return task.run();
    }


    @Override
    public Object sendMessageSocialOld(final byte appid, final String title, final String msg, final long dateTime) throws PresenterException {
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.sendSocial(callbackDelegate.getPVBluetoothCallback(), title, msg, new Date(dateTime), appid, 1, 2, false);
            }
        }, new BluetoothResultGetter() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects;
            }
        });
    }

    @Override
    public Object sendMessageSocialW04d(final byte iconIndex, final byte notificationIndex, final String title, final String content, final long sysTime) throws PresenterException {
        // Index 2 takes a separate path: only a message count of 1 is sent with sendMessageCount,
        // and iconIndex, title, content and sysTime are not used. Every other index sends the full
        // notification through sendW04DSocial.
        if (notificationIndex == 2) {
            return runSyncBluetoothCommand(new BluetoothCommand() {
                @Override
                public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                    mPVBluetoothCall.sendMessageCount(callbackDelegate.getPVBluetoothCallback(), 1, notificationIndex);
                }
            }, new BluetoothResultGetter() {
                @Override
                public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                    return objects;
                }
            });
        }
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.sendW04DSocial(callbackDelegate.getPVBluetoothCallback(), iconIndex, notificationIndex, title, content, new Date(sysTime), 1);
            }
        }, new BluetoothResultGetter() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects;
            }
        });
    }

    @Override
    public Object sendMessageEmailOld(final byte appid, final String title, final String msg, final long dateTime) throws PresenterException {
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.sendSocial(callbackDelegate.getPVBluetoothCallback(), title, msg, new Date(dateTime), appid, 1, 2, false);
            }
        }, new BluetoothResultGetter() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects;
            }
        });
    }

    @Override
    public Object sendMessageCalendarOld(final byte appid, final String title, final String msg, final long dateTime) throws PresenterException {
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.sendSocial(callbackDelegate.getPVBluetoothCallback(), title, msg, new Date(dateTime), appid, 1, 2, false);
            }
        }, new BluetoothResultGetter() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects;
            }
        });
    }

    @Override
    public Object sendMessage(final int action, final byte messageType, final String title, final String msg, final long sysTime) throws PresenterException {
        // The MessageBT is built in the calling thread before any task exists, so anything the
        // builder throws escapes unwrapped and no watchdog is started. The builder gets action and
        // the fixed byte 1, while deleteMessage passes the message id and byte 2.
        final MessageBT messageBT = new MessageBT.Builder(action, (byte) 1).title(title).content(msg).dateTime(new Date(sysTime)).messageType(messageType).build();
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.sendNewMessage(callbackDelegate.getPVBluetoothCallback(), messageBT);
            }
        }, new BluetoothResultGetter() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects;
            }
        });
    }

    @Override
    public Object deleteMessage(final int messageID) throws PresenterException {
        // Deletion reuses sendNewMessage; only the MessageBT, built from the id and byte 2,
        // differs from sendMessage.
        final MessageBT messageBT = new MessageBT.Builder(messageID, (byte) 2).build();
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.sendNewMessage(callbackDelegate.getPVBluetoothCallback(), messageBT);
            }
        }, new BluetoothResultGetter() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects;
            }
        });
    }

    @Override
    public Object sendMusic(final boolean play, final String title) throws PresenterException {
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.sendSongName(callbackDelegate.getPVBluetoothCallback(), play, title);
            }
        }, new BluetoothResultGetter() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects;
            }
        });
    }

    @Override
    public Object stopMusic() throws PresenterException {
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.sendStop(callbackDelegate.getPVBluetoothCallback());
            }
        }, new BluetoothResultGetter() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects;
            }
        });
    }

    @Override
    public Object sendMusicVolume(final int level) throws PresenterException {
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.sendVolume(callbackDelegate.getPVBluetoothCallback(), level);
            }
        }, new BluetoothResultGetter() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects;
            }
        });
    }

    @Override
    public Object sendIncomeCall(final String phoneNumber) throws PresenterException {
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.sendIncomeCall(callbackDelegate.getPVBluetoothCallback(), phoneNumber);
            }
        }, new BluetoothResultGetter() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects;
            }
        });
    }

    @Override
    public Object sendMissCall(final String number, final Date missCallDate, final int missCallNumber) throws PresenterException {
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.sendMissCall(callbackDelegate.getPVBluetoothCallback(), number, missCallDate, missCallNumber);
            }
        }, new BluetoothResultGetter() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects;
            }
        });
    }

    @Override
    public Object sendOffCall() throws PresenterException {
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.sendOffCall(callbackDelegate.getPVBluetoothCallback());
            }
        }, new BluetoothResultGetter() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects;
            }
        });
    }

    @Override
    public Object sendSMS(final String phoneNumber, final String content, final Date smsDate, final int smsNumber) throws PresenterException {
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.sendSMS(callbackDelegate.getPVBluetoothCallback(), phoneNumber, content, smsDate, smsNumber);
            }
        }, new BluetoothResultGetter() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects;
            }
        });
    }

    @Override
    public Object sendIncomeCallPerfect(final String name, final String phoneNumber) throws PresenterException {
        // Message type 5, with the caller's name as title and the number in the phoneNumber field;
        // the builder's first two arguments are zero.
        final MessageBT messageBT = new MessageBT.Builder(0, (byte) 0).title(name).phoneNumber(phoneNumber).messageType((byte) 5).build();
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.sendNewMessage(callbackDelegate.getPVBluetoothCallback(), messageBT);
            }
        }, new BluetoothResultGetter() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects;
            }
        });
    }

    @Override
    public Object sendMissCallPerfect(final String number, final Date missCallDate, final int missCallNumber) throws PresenterException {
        // Type 0 message with an empty title and missCallDate as its time; the number travels in
        // the content field, not in phoneNumber.
        final MessageBT messageBT = new MessageBT.Builder(0, (byte) 0).title("").dateTime(missCallDate).content(number).messageType((byte) 0).build();
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.sendNewMessage(callbackDelegate.getPVBluetoothCallback(), messageBT);
            }
        }, new BluetoothResultGetter() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects;
            }
        });
    }

    @Override
    public Object sendOffCallPerfect() throws PresenterException {
        // Type 6 message with no title, content, date or number.
        final MessageBT messageBT = new MessageBT.Builder(0, (byte) 0).messageType((byte) 6).build();
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.sendNewMessage(callbackDelegate.getPVBluetoothCallback(), messageBT);
            }
        }, new BluetoothResultGetter() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects;
            }
        });
    }

    @Override
    public Object sendSMSPerfect(String name, final String phoneNumber, final String content, final long smsDate, final int smsNumber) throws PresenterException {
        // TextUtils.isEmpty is true for both null and an empty string, so either falls back to the
        // number: a null name with phoneNumber "123" gives the title "123".
        name = TextUtils.isEmpty(name) ? phoneNumber : name;
        // Type 1 message carrying the title, content, number and the millisecond date converted to
        // a Date.
        final MessageBT messageBT = new MessageBT.Builder(0, (byte) 0).title(name).content(content).dateTime(new Date(smsDate)).phoneNumber(phoneNumber).messageType((byte) 1).build();
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.sendNewMessage(callbackDelegate.getPVBluetoothCallback(), messageBT);
            }
        }, new BluetoothResultGetter() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects;
            }
        });
    }

    @Override
    public Object setCalendarDayView(List<CalendarRemindMode> calendarRemindModeList) throws PresenterException {
        // The conversion runs in the caller before the task starts, so anything it throws is
        // thrown directly rather than through the task. The resulting raw List is then sent as it
        // is.
        final List calendarBTList = ModeConvertUtil.calendarReminderToCalendarBTList(calendarRemindModeList);
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.setCalendarDayView(callbackDelegate.getPVBluetoothCallback(), calendarBTList);
            }
        }, new BluetoothResultGetter() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects;
            }
        });
    }

    @Override
    public Object clearCalendarDayView() throws PresenterException {
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.clearCalendarDayView(callbackDelegate.getPVBluetoothCallback());
            }
        }, new BluetoothResultGetter() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects;
            }
        });
    }

    @Override
    public Object setCalendarMonthView(long[] seconds) throws PresenterException {
        // At least eight values are required, and only the first eight are sent, in order. A null
        // array, or one with seven entries, throws here before any bind or connection check; any
        // entries beyond the eighth are ignored.
        if (seconds == null || seconds.length < 8) {
            throw new PresenterException("the month data is out of range");
        }
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.setCalendarMonthView(callbackDelegate.getPVBluetoothCallback(), seconds[0], seconds[1], seconds[2], seconds[3], seconds[4], seconds[5], seconds[6], seconds[7]);
            }
        }, new BluetoothResultGetter() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects;
            }
        });
    }

    public Object updateReplyContent(final ReplyContentMode customizeReply) throws PresenterException {
        // An update sends the mode's stored crc with the arguments 1 and 1. Delete and add below
        // differ only in these two leading arguments and in where the crc comes from.
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.setCustomizeReply(callbackDelegate.getPVBluetoothCallback(), 1, 1, customizeReply.crc, customizeReply.content);
            }
        }, new BluetoothResultGetter() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects;
            }
        });
    }

    public Object deleteReplyContent(final ReplyContentMode customizeReply) throws PresenterException {
        // A delete passes 2 and 0, with the stored crc and content.
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.setCustomizeReply(callbackDelegate.getPVBluetoothCallback(), 2, 0, customizeReply.crc, customizeReply.content);
            }
        }, new BluetoothResultGetter() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects;
            }
        });
    }

    public Object addReplyContent(final ReplyContentMode customizeReply) throws PresenterException {
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                // The crc is computed from the UTF-8 content only inside the command, so it is
                // never computed when the bind or connection check fails; an addition ignores the
                // mode's own crc field.
                int crc = CRCUtil.stringUTF8ToCRC16(customizeReply.content);
                mPVBluetoothCall.setCustomizeReply(callbackDelegate.getPVBluetoothCallback(), 0, 1, crc, customizeReply.content);
            }
        }, new BluetoothResultGetter() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects;
            }
        });
    }

    public List<Customize> getCustomizeReplyContent(final int param) throws PresenterException {
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                // The request passes 0 and null ahead of the caller's param.
                mPVBluetoothCall.getCustomizeReply(callbackDelegate.getPVBluetoothCallback(), 0, null, param);
            }
        }, new BluetoothResultGetter<List<Customize>>() {
            @Override
            public List<Customize> getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                // The first array element is read with an unchecked cast. Because getResultData
                // runs inside the success callback's try block, a wrong type or an empty array
                // ends the task with a message-less PresenterException instead of throwing here.
                return (List<Customize>) objects[0];
            }
        });
    }

    public Integer getCustomizeCountCRC() throws PresenterException {
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.getCustomizeCountCRC(callbackDelegate.getPVBluetoothCallback());
            }
        }, new BluetoothResultGetter<Integer>() {
            @Override
            public Integer getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                // Unlike the other getters, this one reads the second array element as the Integer
                // result.
                return (Integer) objects[1];
            }
        });
    }

    public Object sendReplyResponse(final int callID, final boolean isCall) throws PresenterException {
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.sendReplyResponse(callID, isCall);
            }
        }, new BluetoothResultGetter<Object>() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects[0];
            }
        });
    }

    public Object sendResponse(final int msgID, final int result) throws PresenterException {
        return runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.sendResponse(msgID, result);
            }
        }, new BluetoothResultGetter<Object>() {
            @Override
            public Object getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return objects[0];
            }
        });
    }

    public int getWorkoutCount() throws PresenterException {
        Object o = runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.getRealTimeSportDataCount(callbackDelegate.getPVBluetoothCallback());
            }
        }, new BluetoothResultGetter<Integer>() {
            @Override
            public Integer getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return (Integer) objects[0];
            }
        });
        // The getter yields an Integer that runSyncBluetoothCommand returns as Object, so it is
        // cast back and unboxed here.
        int count = (Integer) o;
        return count;
    }

    @Override
    public List<RealTimeSportBTModel> getRealTimeSportBTList(final int sportDataIndex) throws PresenterException {
        Object o = runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                mPVBluetoothCall.getRealTimeSportTime(callbackDelegate.getPVBluetoothCallback(), sportDataIndex);
            }
        }, new BluetoothResultGetter<List<RealTimeSportBTModel>>() {
            @Override
            public List<RealTimeSportBTModel> getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                // Each RealTimeSportBT is copied field by field into a RealTimeSportBTModel in
                // list order, and an empty reply list gives an empty ArrayList. This conversion
                // runs after the success callback has already stopped the watch, so it is not
                // timed.
                List<RealTimeSportBT> oRealTimeSportBTList = (List<RealTimeSportBT>) objects[0];
                List<RealTimeSportBTModel> list = new ArrayList<>();
                for (RealTimeSportBT bt : oRealTimeSportBTList) {
                    list.add(new RealTimeSportBTModel(bt.index,
                            bt.startTimeStamp, bt.step,
                            bt.calories, bt.distance,
                            bt.sportTime, bt.heartRateAvg,
                            bt.endTimeStamp, bt.type,
                            bt.pace, bt.speedShift,
                            bt.oneLapTimes, bt.staticCalorie));
                }
                return list;
            }
        });
        return (List<RealTimeSportBTModel>) o;
    }

    public int getWorkoutPolyLineCount() throws PresenterException {
        Object o = runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                // The count is requested with 0 as the second argument, the same value
                // getWorkoutPolyLineData passes ahead of dataIndex.
                mPVBluetoothCall.getGPSCount(callbackDelegate.getPVBluetoothCallback(), 0);
            }
        }, new BluetoothResultGetter<Integer>() {
            @Override
            public Integer getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                return (Integer) objects[0];
            }
        });
        int count = (Integer) o;
        return count;
    }

    public LongSparseArray<LinkedList<GPSBT>> getWorkoutPolyLineData(final ProgressListener progressListener, final int dataIndex) throws PresenterException {
        Object o = runSyncBluetoothCommand(new BluetoothCommand() {
            @Override
            public void onBluetoothCall(BlueToothSyncTask.CallbackDelegate callbackDelegate) {
                // Both the result callback and a GPS progress callback are passed. The progress
                // callback reports percentages to progressListener and calls resetWatch on each
                // step, so a long transfer renews the watch as data arrives.
                mPVBluetoothCall.getGPSDataEx(callbackDelegate.getPVBluetoothCallback(), callbackDelegate.getGpsProgressCallBack(progressListener), 0, dataIndex);
            }
        }, new BluetoothResultGetter<LongSparseArray<LinkedList<GPSBT>>>() {
            @Override
            public LongSparseArray<LinkedList<GPSBT>> getResultData(Object[] objects, int dataType, int totalCount, String version, PVBluetoothCallback.BluetoothCommandType type) {
                // The reply's first element is cast to the sparse array of GPSBT lists and
                // returned unchanged.
                LongSparseArray<LinkedList<GPSBT>> array = (LongSparseArray<LinkedList<GPSBT>>) objects[0];
                return array;
            }
        });
        return (LongSparseArray<LinkedList<GPSBT>>) o;
    }

    protected void clear() {
        // HandlerThread.quit stops the looper and discards any messages still queued, so nothing
        // the watchdog has posted to its Handler runs afterwards.
        mWatchDogThread.quit();
    }

    @Override
    public Object sendWorkoutGPSStatus(boolean isGPSReady) throws PresenterException {
        mPVBluetoothCall.sendWorkoutGPSStatus(isGPSReady);
        return new Object();
    }

    @Override
    public Object sendWorkoutGPSDistance(boolean gpsReady, int pace, int calories, boolean isPation, boolean isFinished, boolean isget, boolean needInit) throws PresenterException {
        mPVBluetoothCall.sendWorkoutGPSDistance(gpsReady, pace, calories, isPation, isFinished, isget, needInit);
        return new Object();
    }

    @Override
    public Object sendWorkoutGPSLocation(long second, long longitude, long latitude, long altitude, long accuracy) {
        // Time, coordinates, altitude and accuracy are passed as longs, with no conversion in this
        // class.
        mPVBluetoothCall.sendWorkoutGPSLocation(second, longitude, latitude, altitude, accuracy);
        return new Object();
    }
}
