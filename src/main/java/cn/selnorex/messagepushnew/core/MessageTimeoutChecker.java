/*
 * Treats a task as timed out once more than 15 s have passed since its last recorded push attempt.
 */
package cn.selnorex.messagepushnew.core;

public class MessageTimeoutChecker {
    private static final int MESSAGE_PUSH_TIMEOUT_DURATION = 15 * 1000;


    public void refreshPushedTime(MessagePushTask task) {
        task.setLastPushedTime(System.currentTimeMillis());
    }

    public boolean checkTimeOut(MessagePushTask task) {
        long lastPushedTime = task.getLastPushedTime();
        // Zero means the task was never pushed, so such a task never counts as timed out.
        if (lastPushedTime == 0) {
            return false;
        }
        return System.currentTimeMillis() - task.getLastPushedTime() > MESSAGE_PUSH_TIMEOUT_DURATION;
    }
}
