/*
 * Turns a callback-style task into a blocking call. run starts doAsyncTask, which must end by
 * calling setResult or setError once; run then waits on a one-count latch and returns the result
 * or throws the stored error.
 */
package cn.selnorex.util.task;

import java.util.concurrent.CountDownLatch;

public abstract class SyncConverter<T> {

    private final CountDownLatch mDoneSignal = new CountDownLatch(1);

    private Exception mException ;
    private T result ;

    public void setResult(T value){
        result = value;
        mDoneSignal.countDown() ;
    }

    public void setError(Exception throwable){
        mException = throwable ;
        mDoneSignal.countDown() ;
    }

    public abstract void doAsyncTask();

    public T run() throws Exception {
        doAsyncTask() ;
        try {
            if (mDoneSignal.getCount()>0)
                mDoneSignal.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt() ;
            throw e ;
        }

        // An error wins even if a result was also set.
        if (mException!=null){
            throw mException;
        }

        return result ;
    }

}
