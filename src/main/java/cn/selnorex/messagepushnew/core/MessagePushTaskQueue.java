package cn.selnorex.messagepushnew.core;

import cn.selnorex.messagepushnew.Logger;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Pending tasks of one message kind in arrival order. The head is the task being pushed (the last
 * one picked); it leaves the queue once the watch confirms it. A task is pushed again after a
 * failure until it has failed the given number of times.
 */
public class MessagePushTaskQueue<T extends MessagePushTask> {
    private final Queue<T> mQueue = new LinkedList<>();
    private final int mMostPushCount;
    private final String mLogTag;
    private MessagePushMerger<T> mMerger;

    public MessagePushTaskQueue(int mostPushCount, String logTag) {
        mMostPushCount = mostPushCount;
        mLogTag = logTag;
    }

    public void setMessagePushMerger(MessagePushMerger<T> merger) {
        mMerger = merger;
    }

    /**
     * The task at the head, the one last picked for pushing; null when the queue is empty.
     */
    public T getLastMessagePushTask() {
        return mQueue.peek();
    }

    public void addMessagePushTask(T task) {
        mQueue.offer(task);
    }

    /**
     * Removes the pushed head and returns the next task, or null.
     */
    public T pollNext() {
        mQueue.poll();
        return mQueue.peek();
    }

    public boolean isContinueToPush(MessagePushTask task) {
        return task.getPushedFailCount() < mMostPushCount;
    }

    public void mergeMessageTask() {
        if (mMerger != null) {
            int before = mQueue.size();
            mMerger.mergeMessageTask(mQueue);
            if (before != mQueue.size()) {
                Logger.d(mLogTag, "mergeMessageTask", before + " -> " + mQueue.size());
            }
        }
    }
}
