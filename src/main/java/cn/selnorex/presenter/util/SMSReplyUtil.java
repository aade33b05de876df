package cn.selnorex.presenter.util;

/**
 * The built-in quick replies the watch offers, by command code (1 to 6), in Chinese for a
 * language starting with "zh" and in English otherwise. Code 0 and unknown codes have no
 * built-in text: the reply is then a custom one, found by its CRC.
 */
public class SMSReplyUtil {

    private static final String[] REPLIES_EN = {
            "I'm busy right now, I'll call you later.",
            "I'm driving, I'll reply later.",
            "I'm in a meeting.",
            "OK",
            "Thanks!",
            "On my way."
    };

    private static final String[] REPLIES_ZH = {
            "我现在很忙，稍后给你回电话。",
            "我正在开车，稍后回复。",
            "我正在开会。",
            "好的",
            "谢谢！",
            "我在路上了。"
    };

    private SMSReplyUtil() {
    }

    /**
     * The built-in reply of a command code, or "" when the code has none.
     */
    public static String getString(String language, byte command) {
        String[] replies = language != null && language.toLowerCase().startsWith("zh") ? REPLIES_ZH : REPLIES_EN;
        if (command < 1 || command > replies.length) {
            return "";
        }
        return replies[command - 1];
    }

    /**
     * The old reply protocol sends the same command codes.
     */
    public static String smsCodeToContent(String language, byte command) {
        return getString(language, command);
    }
}
