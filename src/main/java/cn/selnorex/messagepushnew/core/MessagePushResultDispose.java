package cn.selnorex.messagepushnew.core;

/**
 * Hands the watch's answer for a task back to its controller.
 */
public class MessagePushResultDispose<T extends MessagePushTask> {
    private MessagePushController<T> mController;

    public MessagePushResultDispose(MessagePushController<T> controller) {
        mController = controller;
    }

    public void setResult(T task, boolean pushedSuccess, String errorMsg) {
        mController.setMessagePushTaskResult(task, pushedSuccess, errorMsg);
    }
}
