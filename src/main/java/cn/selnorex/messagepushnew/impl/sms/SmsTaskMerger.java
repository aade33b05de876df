/*
 * Removes tasks whose SMS id already occurs earlier in the pending queue, keeping the first of
 * each in its original order.
 */
package cn.selnorex.messagepushnew.impl.sms;

import android.content.Context;

import cn.selnorex.messagepushnew.core.MessagePushMerger;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

/**
 * Keeps one task per received message (the inbox may be reported more than once).
 */
public class SmsTaskMerger implements MessagePushMerger<SmsPushTask> {

    public SmsTaskMerger(Context context) {
    }

    @Override
    public void mergeMessageTask(Queue<SmsPushTask> taskQueue) {
        // The queue is only cleared and refilled after the loop over it ends. Example: ids 5, 6, 5
        // leave 5, 6.
        List<SmsPushTask> localQueue = new ArrayList<>();
        for (SmsPushTask task : taskQueue) {
            boolean known = false;
            for (SmsPushTask kept : localQueue) {
                if (kept.getSmsId() == task.getSmsId()) {
                    known = true;
                    break;
                }
            }
            if (!known) {
                localQueue.add(task);
            }
        }
        taskQueue.clear();
        taskQueue.addAll(localQueue);
    }
}
