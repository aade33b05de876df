/*
 * Static wrappers over android.util.Log, one per level, plus a categorised info log.
 */
package cn.selnorex.presenter.util;

import android.util.Log;

/**
 * 日志工具：全工程唯一的 LogUtil
 */
public class LogUtil {

    public static void i(String tag, String msg) {
        // String.valueOf makes a null message log as the text null.
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * 写入指定分类的日志
     */
    public static void writeLog(String tag, String msg, String type) {
        // Logged at info level with the type in brackets; for example, type BT and message sent
        // give [BT] sent.
        Log.i(tag, "[" + type + "] " + msg);
    }
}
