/*
 * Runs one push pipeline. Tasks from a creator enter a queue, and a delayed callback from the
 * shared handler merges the queue and hands its last task to the executor. Reported results then
 * either advance the queue or retry the same task. mWaitingPushedTask links scheduling to the
 * callback: the push goes ahead only if the task chosen at scheduling time is still last after
 * merging. Every entry point that touches the queue or the waiting task is synchronized on the
 * controller, so that state changes under one lock.
 */
package cn.selnorex.messagepushnew.core;

import cn.selnorex.messagepushnew.Logger;
import cn.selnorex.messagepushnew.core.listener.OnMessagePushTaskCreateListener;
import cn.selnorex.messagepushnew.core.listener.OnMessagePushTaskExecuteListener;

public class MessagePushController<T extends MessagePushTask> implements OnMessagePushTaskCreateListener<T>, OnMessagePushTaskExecuteListener {
    private MessagePushHandler mPushHandler;
    private MessagePushTaskQueue<T> mQueue;
    private MessageTaskExecutor<T> mExecutor;
    /**
     * Hash of the log tag; used as the key both when registering with the shared handler and when
     * asking it for a delayed callback.
     */
    private int mMessagePushType;
    private String mLogTag;

    private MessageTimeoutChecker mTimeoutChecker;
    /**
     * The task most recently passed to schedulePushTask, compared with the queue's last task when
     * the handler calls back.
     */
    private MessagePushTask mWaitingPushedTask;

    public MessagePushController(String logTag, MessagePushHandler pushHandler) {
        this(logTag, pushHandler, new MessageTimeoutChecker());
    }

    MessagePushController(String logTag, MessagePushHandler pushHandler, MessageTimeoutChecker timeoutChecker) {
        mLogTag = logTag;
        mMessagePushType = logTag.hashCode();
        mPushHandler = pushHandler;
        mTimeoutChecker = timeoutChecker;
        // Registering here, before any setter runs, means the callback target exists before any
        // task can be scheduled.
        mPushHandler.registerOnMessagePushTaskExecuteListener(mMessagePushType, this);
        mQueue = new MessagePushTaskQueue<>(5, mLogTag);
    }

    /**
     * The creator is not stored; it only gets this controller as its listener.
     */
    public void setMessagePushTaskCreator(MessagePushTaskCreator<T> taskCreator) {
        taskCreator.setOnMessagePushTaskCreateListener(this);
    }

    public void setMessageTaskExecutor(MessageTaskExecutor<T> executor) {
        mExecutor = executor;
    }

    public void setMessageTaskMerger(MessagePushMerger<T> merger) {
        mQueue.setMessagePushMerger(merger);
    }


    public int getMessagePushType() {
        return mMessagePushType;
    }

    /**
     * The last task is read before the add because its null-ness picks the path: an empty queue
     * schedules the new task at once. Otherwise the pending last task, not the new one, is
     * rescheduled in two cases: when it has run out of retries (its count is reset first), or when
     * it was pushed more than 15 s ago with no result. If neither holds, the new task just waits
     * in the queue.
     */
    @Override
    public synchronized void onMessagePushTaskCreated(T task) {
        Logger.d(mLogTag, "MessagePushTaskAdd", task.toString());
        T lastTask = mQueue.getLastMessagePushTask();
        boolean isQueueEmpty = lastTask == null;
        mQueue.addMessagePushTask(task);
        if (isQueueEmpty) {
            Logger.d(mLogTag, "MessagePushTaskAdd", "队列为空，立即准备推送");
            schedulePushTask(task);
        } else {
            if (mQueue.isContinueToPush(lastTask)) {
                if (mTimeoutChecker.checkTimeOut(lastTask)) {
                    Logger.d(mLogTag, "MessagePushTaskAdd", "队列不为空，且超过15秒没有返回，再尝试推送");
                    schedulePushTask(lastTask);
                } else {
                    Logger.d(mLogTag, "MessagePushTaskAdd", "队列不为空，且正在推送中...，加入队列并等待");
                }
            } else {
                Logger.d(mLogTag, "MessagePushTaskAdd", "队列不为空，且失败多次，清空次数再尝试推送");
                lastTask.clearPushCount();
                schedulePushTask(lastTask);
            }
        }
    }


    private void logResult(boolean isSuccess, String errorMsg) {
        Logger.d(mLogTag, "logResult", "推送" + (isSuccess ? "成功" : "失败 原因：" + errorMsg));
    }

    /**
     * On success the queue is polled and the next task, if any, is scheduled. On failure the same
     * task is retried while the queue still allows it. Once retries run out, nothing is scheduled
     * until a new task arrives or restartPush is called.
     */
    public synchronized void setMessagePushTaskResult(MessagePushTask task, boolean pushedSuccess, String errorMsg) {
        logResult(pushedSuccess, errorMsg);
        task.setResult(pushedSuccess, errorMsg);
        if (task.isPushedSuccess()) {
            T nextTask = mQueue.pollNext();
            if (nextTask != null) {
                schedulePushTask(nextTask);
            }
        } else {
            if (mQueue.isContinueToPush(task)) {
                schedulePushTask(task);
            }
        }
    }


    public synchronized void restartPush() {
        T lastTask = mQueue.getLastMessagePushTask();
        if (lastTask != null) {
            if (!mQueue.isContinueToPush(lastTask)) {
                lastTask.clearPushCount();
                schedulePushTask(lastTask);
            }
        }
    }

    private void schedulePushTask(MessagePushTask task) {
        /*
         * 记录等待推送的任务；Handler 回调时若它已不是队列最后一个任务（被合并），
         * 则改为推送最后一个任务
         */
        mWaitingPushedTask = task;
        // Every push goes through the handler with a 300 ms delay under this pipeline's type,
        // which leaves time for more tasks to arrive and be merged first.
        mPushHandler.pickMessagePushTask(mMessagePushType, 300L);
        Logger.d(mLogTag, "schedulePushTask", "300ms后准备推送");
    }

    /**
     * Merging comes first so the comparison sees the merged queue. If the waiting task was
     * absorbed, the new last task is scheduled with another 300 ms delay. The push time is stamped
     * just before executing, so the timeout check measures from this attempt.
     */
    @Override
    public synchronized void onMessagePushTaskExecute() {
        mQueue.mergeMessageTask();
        T lastTask = mQueue.getLastMessagePushTask();
        if (lastTask != null) {
            if (lastTask.equals(mWaitingPushedTask)) {
                Logger.d(mLogTag, "PushTaskExecute", "开始推送 :");
                mTimeoutChecker.refreshPushedTime(lastTask);
                mExecutor.executeMessagePushTask(lastTask);
            } else {
                Logger.d(mLogTag, "PushTaskExecute", "准备推送过程中被合并了，推下一个消息 :");
                schedulePushTask(lastTask);
            }
        }
    }
}
