/*
 * Callback through which a task creator hands each new task to its controller.
 */
package cn.selnorex.messagepushnew.core.listener;

public interface OnMessagePushTaskCreateListener<T> {
    void onMessagePushTaskCreated(T task);
}
