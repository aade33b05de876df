/*
 * Turns call-state changes into PhoneCallPushTasks. It remembers the ringing call's number and
 * time, so the later hang-up and missed tasks describe the same call. setUp registers one listener
 * and release removes it. If setUp lacks permission, it leaves the listener null so a later setUp
 * tries again.
 */
package cn.selnorex.messagepushnew.impl.call;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.selnorex.messagepushnew.Logger;
import cn.selnorex.messagepushnew.core.MessagePushTaskCreator;

/**
 * Watches the phone's call state: ringing gives an incoming-call task; a call answered or rejected
 * gives a hang-up task; a call that stops ringing unanswered gives a hang-up and a missed-call
 * task.
 */
public class CallManager extends MessagePushTaskCreator<PhoneCallPushTask> {
    private static final String TAG = "phone_push";

    private PhoneStateListener mPhoneStateListener;
    /**
     * Starts as IDLE, so an initial IDLE report produces nothing, and repeated reports of the same
     * state are ignored.
     */
    private int mLastState = TelephonyManager.CALL_STATE_IDLE;
    /**
     * True from ringing until the next IDLE. Together with mAnswered it tells an answered call
     * from a missed one.
     */
    private boolean mRinging;
    private boolean mAnswered;
    /**
     * Kept because the OFFHOOK and IDLE reports are not used for the number. The tasks reuse the
     * one seen at ringing.
     */
    private String mRingingNumber;
    private long mRingingTime;

    public void setUp(Context context) {
        // Registers only one listener, however many times setUp is called.
        if (mPhoneStateListener != null) {
            return;
        }
        mPhoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                onCallState(state, phoneNumber);
            }
        };
        try {
            getTelephonyManager(context).listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            Logger.d(TAG, "setUp", "no phone state permission: " + e.getMessage());
            // Cleared so that release does nothing and a later setUp can retry.
            mPhoneStateListener = null;
        }
    }

    public void release(Context context) {
        if (mPhoneStateListener != null) {
            getTelephonyManager(context).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            mPhoneStateListener = null;
        }
    }

    private TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Traces: RINGING → OFFHOOK → IDLE gives income, then hang-up. RINGING → IDLE gives income,
     * hang-up, then missed. IDLE → OFFHOOK → IDLE, an outgoing call, gives no task.
     */
    private void onCallState(int state, String phoneNumber) {
        if (state == mLastState) {
            return;
        }
        mLastState = state;
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                mRinging = true;
                mAnswered = false;
                mRingingNumber = phoneNumber;
                mRingingTime = System.currentTimeMillis();
                notifyMessagePushTaskAdd(new PhoneCallPushTask(PhoneCallPushTask.TYPE_INCOME, phoneNumber, mRingingTime));
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // Answered on the phone: the watch stops ringing. An outgoing call is not pushed.
                if (mRinging) {
                    mAnswered = true;
                    notifyMessagePushTaskAdd(new PhoneCallPushTask(PhoneCallPushTask.TYPE_HANG_UP, mRingingNumber, mRingingTime));
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                if (mRinging && !mAnswered) {
                    notifyMessagePushTaskAdd(new PhoneCallPushTask(PhoneCallPushTask.TYPE_HANG_UP, mRingingNumber, mRingingTime));
                    // Hang-up is queued before missed, so the watch stops ringing before it
                    // records the missed call.
                    notifyMessagePushTaskAdd(new PhoneCallPushTask(PhoneCallPushTask.TYPE_MISSED, mRingingNumber, mRingingTime));
                }
                // Reset so the next call starts without stale ringing or answered flags.
                mRinging = false;
                mAnswered = false;
                break;
            default:
                break;
        }
    }
}
