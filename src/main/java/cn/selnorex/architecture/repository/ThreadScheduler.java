package cn.selnorex.architecture.repository;

import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Threads a repository works on.
 */
public class ThreadScheduler {

    /**
     * Bluetooth store calls block until the watch answers, so every repository sends its commands
     * one at a time from this one thread.
     */
    private static final Scheduler BLUETOOTH = Schedulers.from(Executors.newSingleThreadExecutor());

    public Scheduler forBluetooth() {
        return BLUETOOTH;
    }

    public Scheduler forMainThread() {
        return AndroidSchedulers.mainThread();
    }
}
