package cn.selnorex.architecture.repository.listener;

import android.util.Log;

/**
 * Receives the progress of a repository task: onStart before the work, then onNext and onComplete
 * for each result, or onError.
 *
 * @param <T>
 */
public abstract class AbstractDataListener<T> {

    private static final String TAG = "DataListener";

    public abstract void onStart();

    public abstract void onNext(T data);

    /**
     * Logs the failure; subclasses add what the user sees.
     */
    public void onError(Throwable e) {
        Log.e(TAG, "onError", e);
    }

    public abstract void onComplete();
}
