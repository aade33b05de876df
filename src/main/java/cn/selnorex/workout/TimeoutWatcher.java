package cn.selnorex.workout;

/**
 * Tells whether the watch has gone quiet: times out when no command was seen for longer than
 * {@link #TIMEOUT} since the last {@link #update(long)}.
 */
public class TimeoutWatcher {

    /**
     * Ms without a command from the watch after which phone location is no longer needed.
     */
    private static final long TIMEOUT = 60 * 1000;

    private long mLastStamp;

    public void update(long stamp) {
        mLastStamp = stamp;
    }

    public boolean isTimeOut() {
        return System.currentTimeMillis() - mLastStamp > TIMEOUT;
    }
}
