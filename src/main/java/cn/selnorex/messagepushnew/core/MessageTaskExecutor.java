package cn.selnorex.messagepushnew.core;

/**
 * Sends one task to the watch; the outcome comes back through MessagePushResultDispose.
 */
public interface MessageTaskExecutor<T> {
    void executeMessagePushTask(T task);
}
