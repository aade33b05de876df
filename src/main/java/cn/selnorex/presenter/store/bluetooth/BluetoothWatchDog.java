/*
 * Keeps at most one pending timeout per interrupter in mWatched, posted on the given Handler, with
 * every map change made under the instance lock. A fired timeout drops its own entry and calls the
 * interrupter's run. onBluetoothClosed cancels all timeouts and calls interruptTask on each former
 * entry.
 */
package cn.selnorex.presenter.store.bluetooth;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Guards running bluetooth tasks: a task that gets no answer within {@link #TIMEOUT} is timed out
 * by its interrupter, and a bluetooth close interrupts every task still watched.
 */
public class BluetoothWatchDog {
    public static final long TIMEOUT = 10 * 1000;

    private final Handler mHandler;
    private final Map<TaskInterrupter, Runnable> mWatched = new HashMap<>();

    public BluetoothWatchDog(Handler handler) {
        mHandler = handler;
    }

    public synchronized void startWatch(final TaskInterrupter interrupter) {
        // Cancelling first keeps a restart from leaving an older timeout posted to fire later.
        stopWatch(interrupter);
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                synchronized (BluetoothWatchDog.this) {
                    // A timeout that was replaced or stopped after being dequeued no longer
                    // matches its map entry, so it does nothing.
                    if (mWatched.get(interrupter) != this) {
                        return;
                    }
                    mWatched.remove(interrupter);
                }
                // Runs outside the lock so that a slow interrupter does not block other watch
                // calls.
                interrupter.run();
            }
        };
        mWatched.put(interrupter, timeout);
        mHandler.postDelayed(timeout, TIMEOUT);
    }

    public synchronized void stopWatch(TaskInterrupter interrupter) {
        Runnable timeout = mWatched.remove(interrupter);
        if (timeout != null) {
            mHandler.removeCallbacks(timeout);
        }
    }

    /**
     * Restarts the timeout of a task that is still watched.
     */
    public synchronized void resetWatch(TaskInterrupter interrupter) {
        if (mWatched.containsKey(interrupter)) {
            startWatch(interrupter);
        }
    }

    public void onBluetoothClosed() {
        List<TaskInterrupter> interrupters;
        synchronized (this) {
            // The keys are copied because stopWatch removes entries from the map being walked.
            interrupters = new ArrayList<>(mWatched.keySet());
            for (TaskInterrupter interrupter : interrupters) {
                stopWatch(interrupter);
            }
        }
        for (TaskInterrupter interrupter : interrupters) {
            interrupter.interruptTask();
        }
    }
}
