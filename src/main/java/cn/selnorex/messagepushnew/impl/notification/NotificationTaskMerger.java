/*
 * Compacts a queue of pending notification push tasks in place. Tasks are drained in order into a
 * local list, and each new task first evicts earlier tasks with the same id, so only the latest
 * task per notification survives. Add tasks that carry a group key are also reconciled against
 * pending adds of the same group, keeping either summaries or children depending on mSupportGroup.
 * The queue is then cleared and refilled with the surviving tasks in arrival order.
 */
package cn.selnorex.messagepushnew.impl.notification;

import cn.selnorex.messagepushnew.core.MessagePushMerger;
import cn.selnorex.messagepushnew.impl.notification.model.NotificationMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

public class NotificationTaskMerger implements MessagePushMerger<NotificationPushTask> {

    // 是否支持群组消息; true 表示支持, false 表示不支持
    private boolean mSupportGroup;

    public NotificationTaskMerger(boolean supportGroup) {
        mSupportGroup = supportGroup;
    }

    @Override
    public void mergeMessageTask(Queue<NotificationPushTask> taskQueue) {
        // 本地的任务；clear后还需要把本地排除过后的任务重新放进去
        List<NotificationPushTask> localQueue = new ArrayList<>();

        NotificationPushTask task;
        do {
            // poll returns null once the queue is empty, which ends the drain.
            task = taskQueue.poll();

            if (task == null) {
                break;
            }

            // Id eviction runs before the group check. For example, the sequence add A, update A,
            // remove A leaves only the remove A task.
            removeMessageTask(task, localQueue);

            // Removal tasks and adds without a group key skip group reconciliation and are always
            // kept.
            if (task.isAddType() && task.getNotificationMode().hasGroupKey()) {
                boolean addTask = mergeGroupTaskAndReturnIfNeedAdd(task, localQueue);
                if (addTask) {
                    localQueue.add(task);
                }
            } else {
                localQueue.add(task);
            }
        } while (true);

        taskQueue.clear();
        taskQueue.addAll(localQueue);
    }

    private void removeMessageTask(NotificationPushTask task, List<NotificationPushTask> localQueue) {
        Iterator<NotificationPushTask> iterator = localQueue.iterator();

        while (iterator.hasNext()) {
            NotificationPushTask localTask = iterator.next();
            // Every earlier task with an equal id is removed, not just the first. Ids come from
            // NotificationParser.parseId, so they combine package, numeric id and tag.
            if (task.getId().equals(localTask.getId())) {
                iterator.remove();
            }
        }
    }

    /**
     * 针对群组的消息合并；
     * 1、如果不支持群组消息：来了摘要消息，则把本地的子消息删除；来了子消息，如果本地已经有摘要消息，那就不再发送这条子消息
     * 2、如果支持群组消息：来了子消息，则把本地的摘要消息删除；来了摘要消息，如果本地已经有子消息，那就不再发送这条摘要消息
     *
     * @param nowTask    现在的任务
     * @param localQueue 本地的任务
     * @return true: 需要把现在的任务添加到本地； false:不需要添加
     */
    private boolean mergeGroupTaskAndReturnIfNeedAdd(NotificationPushTask nowTask, List<NotificationPushTask> localQueue) {
        // Worked example with mSupportGroup false: the list holds children C1 and C2 of group g
        // when summary S arrives, so both children are removed and S is added. A later child C3
        // then finds S pending and is not added.
        boolean needAdd = true;
        NotificationMode nowMode = nowTask.getNotificationMode();

        if (mSupportGroup) {
            if (!nowMode.isGroupSummary()) {
                // 如果消息是子消息，那就删除本地的摘要消息
                tryToRemoveLocalTask(localQueue, nowMode.getGroupKey(), true);
            } else {
                // 如果已经有子消息在队列里面了，那这个摘要就不再发送了
                needAdd = !hasTaskInQueue(localQueue, nowMode.getGroupKey(), false);
            }
        } else {
            if (nowMode.isGroupSummary()) {
                // 如果消息是摘要消息，那就删除本地的子消息
                tryToRemoveLocalTask(localQueue, nowMode.getGroupKey(), false);
            } else {
                // 如果已经有摘要消息在队列里面了，那这条子消息就不再发送了
                needAdd = !hasTaskInQueue(localQueue, nowMode.getGroupKey(), true);
            }
        }

        return needAdd;
    }

    private void tryToRemoveLocalTask(List<NotificationPushTask> localQueue, String groupKey, boolean isSummaryOld) {
        Iterator<NotificationPushTask> iterator = localQueue.iterator();

        while (iterator.hasNext()) {
            NotificationPushTask task = iterator.next();
            NotificationMode mode = task.getNotificationMode();

            // isSummaryOld selects the kind being targeted: true matches pending summaries, false
            // matches pending children. Only add tasks in the same group count.
            boolean needRemoved = isAddAndSameGroup(task, groupKey) && (isSummaryOld == mode.isGroupSummary());
            if (needRemoved) {
                iterator.remove();
            }
        }
    }

    private boolean hasTaskInQueue(List<NotificationPushTask> localQueue, String groupKey, boolean isSummaryOld) {
        Iterator<NotificationPushTask> iterator = localQueue.iterator();

        boolean hasTask = false;
        while (iterator.hasNext()) {
            NotificationPushTask task = iterator.next();
            NotificationMode mode = task.getNotificationMode();

            // The scan stops at the first match. An empty list yields false, so the new task is
            // added.
            hasTask = isAddAndSameGroup(task, groupKey) && (isSummaryOld == mode.isGroupSummary());
            if (hasTask) {
                break;
            }
        }

        return hasTask;
    }

    private boolean isAddAndSameGroup(NotificationPushTask task, String groupKey) {
        NotificationMode mode = task.getNotificationMode();
        // A pending task with no group key never matches.
        boolean isSameGroup = mode.hasGroupKey() && mode.getGroupKey().equals(groupKey);
        return task.isAddType() && isSameGroup;
    }

}
