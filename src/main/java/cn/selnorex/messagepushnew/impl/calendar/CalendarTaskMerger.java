package cn.selnorex.messagepushnew.impl.calendar;

import cn.selnorex.messagepushnew.core.MessagePushMerger;
import cn.selnorex.messagepushnew.core.MessagePushTask;

import java.util.Queue;

/**
 * Every calendar task sends the whole calendar, so only the newest pending one is kept.
 */
public class CalendarTaskMerger implements MessagePushMerger<MessagePushTask> {

    @Override
    public void mergeMessageTask(Queue<MessagePushTask> taskQueue) {
        while (taskQueue.size() > 1) {
            taskQueue.poll();
        }
    }
}
