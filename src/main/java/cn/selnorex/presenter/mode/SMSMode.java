package cn.selnorex.presenter.mode;

import android.text.TextUtils;

/**
 * A text message to send: the number and the body. Only a message with both is sent.
 */
public class SMSMode {

    private final String phoneNum;
    private final String smsBody;

    public SMSMode(String phoneNum, String smsBody) {
        this.phoneNum = phoneNum;
        this.smsBody = smsBody;
    }

    public static SMSMode emptySMS() {
        return new SMSMode("", "");
    }

    public boolean isLegal() {
        return !TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(smsBody);
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getSmsBody() {
        return smsBody;
    }
}
