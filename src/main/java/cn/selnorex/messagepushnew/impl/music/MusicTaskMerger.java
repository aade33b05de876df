package cn.selnorex.messagepushnew.impl.music;

import cn.selnorex.messagepushnew.core.MessagePushMerger;

import java.util.Queue;

/**
 * Each task is the whole player state, so only the newest pending one is kept.
 */
public class MusicTaskMerger implements MessagePushMerger<MusicPushTask> {

    @Override
    public void mergeMessageTask(Queue<MusicPushTask> taskQueue) {
        while (taskQueue.size() > 1) {
            taskQueue.poll();
        }
    }
}
