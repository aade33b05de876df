package cn.selnorex.messagepushnew;

import android.util.Log;

import cn.selnorex.messagepushnew.log.LogConfig;
import cn.selnorex.messagepushnew.log.MessagePushLogger;

/**
 * Log of the push module. Lines go to the configured MessagePushLogger; in debug mode they are
 * also written to logcat.
 */
public class Logger {
    private static volatile LogConfig sLogConfig;

    public static void setLogConfig(LogConfig config) {
        sLogConfig = config;
    }

    public static void d(String tag, String step, String msg) {
        LogConfig config = sLogConfig;
        if (config == null) {
            return;
        }
        String line = tag + " [" + step + "] " + msg;
        MessagePushLogger logger = config.getMessagePushLogger();
        if (logger != null) {
            logger.d(line);
        }
        if (config.isDebug()) {
            Log.d(tag, "[" + step + "] " + msg);
        }
    }
}
