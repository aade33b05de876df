package cn.selnorex.messagepushnew.core;

import java.util.Queue;

/**
 * Rewrites the pending queue of one message kind before a push, dropping tasks made redundant by
 * later ones.
 */
public interface MessagePushMerger<T> {
    void mergeMessageTask(Queue<T> taskQueue);
}
