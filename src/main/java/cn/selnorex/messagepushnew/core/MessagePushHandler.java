package cn.selnorex.messagepushnew.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.selnorex.messagepushnew.core.listener.OnMessagePushTaskExecuteListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the pushes of every message kind on the main thread. A kind's push is picked after a delay;
 * picking again before it runs replaces the pending one, so a burst of tasks ends in one push.
 */
public class MessagePushHandler {
    private final Map<Integer, OnMessagePushTaskExecuteListener> mListenerMap = new HashMap<>();
    private Handler mHandler;

    public synchronized void setUp() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper(), this::handleMessage);
        }
    }

    /**
     * Drops the pending pushes. The handler stays usable: the push service sets its kinds up again
     * when the notification listener reconnects.
     */
    public synchronized void release() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public synchronized void registerOnMessagePushTaskExecuteListener(int type, OnMessagePushTaskExecuteListener listener) {
        mListenerMap.put(type, listener);
    }

    public synchronized void pickMessagePushTask(int type, long delayMillis) {
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(type);
        mHandler.sendEmptyMessageDelayed(type, delayMillis);
    }

    private boolean handleMessage(Message msg) {
        OnMessagePushTaskExecuteListener listener;
        synchronized (this) {
            listener = mListenerMap.get(msg.what);
        }
        if (listener != null) {
            listener.onMessagePushTaskExecute();
        }
        return true;
    }
}
