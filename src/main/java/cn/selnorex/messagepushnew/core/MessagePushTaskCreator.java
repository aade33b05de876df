package cn.selnorex.messagepushnew.core;

import cn.selnorex.messagepushnew.core.listener.OnMessagePushTaskCreateListener;

/**
 * Source of push tasks of one kind; the controller it is set on receives each new task.
 */
public abstract class MessagePushTaskCreator<T> {
    private OnMessagePushTaskCreateListener<T> mListener;

    public void setOnMessagePushTaskCreateListener(OnMessagePushTaskCreateListener<T> listener) {
        mListener = listener;
    }

    /**
     * A task made before a controller is attached is dropped.
     */
    public void notifyMessagePushTaskAdd(T task) {
        OnMessagePushTaskCreateListener<T> listener = mListener;
        if (listener != null) {
            listener.onMessagePushTaskCreated(task);
        }
    }
}
