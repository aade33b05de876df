package cn.selnorex.messagepushnew.impl.call;

import cn.selnorex.messagepushnew.core.MessagePushTask;

/**
 * One call event for the watch: an incoming call, a missed call or the end of a call.
 */
public class PhoneCallPushTask extends MessagePushTask {
    static final int TYPE_INCOME = 1;
    static final int TYPE_MISSED = 2;
    static final int TYPE_HANG_UP = 3;

    private final int mType;
    private final String mPhoneNumber;
    private final long mDate;

    PhoneCallPushTask(int type, String phoneNumber, long date) {
        mType = type;
        mPhoneNumber = phoneNumber;
        mDate = date;
    }

    public boolean isIncomeCall() {
        return mType == TYPE_INCOME;
    }

    public boolean isMissedCall() {
        return mType == TYPE_MISSED;
    }

    public boolean isHangUpCall() {
        return mType == TYPE_HANG_UP;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    /**
     * When the call rang, in milliseconds.
     */
    public long getDate() {
        return mDate;
    }

    @Override
    public String toString() {
        return (isIncomeCall() ? "income " : isMissedCall() ? "missed " : "hang up ") + mPhoneNumber;
    }
}
