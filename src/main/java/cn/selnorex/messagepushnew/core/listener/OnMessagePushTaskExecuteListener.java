/*
 * Callback run by MessagePushHandler when a message kind's delayed push comes due.
 */
package cn.selnorex.messagepushnew.core.listener;

public interface OnMessagePushTaskExecuteListener {
    void onMessagePushTaskExecute();
}
