/*
 * Holds one task's push state: the outcome of its latest attempt, its failure count, and the time
 * of its last attempt, which the timeout checker reads.
 */
package cn.selnorex.messagepushnew.core;

public class MessagePushTask {
    private int pushedFailCount = 0;

    private boolean isPushedSuccess = false;
    private long lastPushedTime;
    private String errorMsg;


    /**
     * A success does not reset the failure count; only clearPushCount does.
     */
    public void setResult(boolean pushedSuccess, String errorMsg) {
        isPushedSuccess = pushedSuccess;
        this.errorMsg = errorMsg;
        if (!pushedSuccess) {
            pushedFailCount++;
        }
    }

    public void setLastPushedTime(long lastPushedTime) {
        this.lastPushedTime = lastPushedTime;
    }

    public long getLastPushedTime() {
        return lastPushedTime;
    }

    public boolean isPushedSuccess() {
        return isPushedSuccess;
    }

    public void clearPushCount() {
        pushedFailCount = 0;
    }

    public int getPushedFailCount() {
        return pushedFailCount;
    }
}
