/*
 * Carries one inbox row (its id, sender address, body and date) from SmsManager to the push queue.
 */
package cn.selnorex.messagepushnew.impl.sms;

import cn.selnorex.messagepushnew.core.MessagePushTask;

/**
 * One received SMS for the watch.
 */
public class SmsPushTask extends MessagePushTask {
    private final long mSmsId;
    private final String mAddress;
    private final String mBody;
    private final long mSendTimeStamp;

    SmsPushTask(long smsId, String address, String body, long sendTimeStamp) {
        mSmsId = smsId;
        mAddress = address;
        mBody = body;
        mSendTimeStamp = sendTimeStamp;
    }

    /**
     * Package-private; SmsTaskMerger compares these ids to drop repeats of a message.
     */
    long getSmsId() {
        return mSmsId;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getBody() {
        return mBody;
    }

    /**
     * When the message was received, in milliseconds.
     */
    public long getSendTimeStamp() {
        return mSendTimeStamp;
    }

    @Override
    public String toString() {
        // Logs only the id and the address, not the body.
        return "sms " + mSmsId + " from " + mAddress;
    }
}
