package cn.selnorex.messagepushnew.log;

/**
 * Receives the push module's log lines.
 */
public interface MessagePushLogger {
    void e(String message);

    void d(String message);
}
