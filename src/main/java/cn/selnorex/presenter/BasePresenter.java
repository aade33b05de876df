/*
 * Base for presenters that run an RxJava Observable off the main thread and report to a
 * BaseDataListener. subscribe calls onStart synchronously on the caller's thread. It then
 * subscribes on the io scheduler and delivers items, errors and completion on the Android main
 * thread through the call* helpers, which tolerate a null listener, so a null listener simply
 * receives nothing. Errors are turned into user-facing strings taken from the PowerContext passed
 * at construction.
 */
package cn.selnorex.presenter;

import cn.selnorex.commonmodel.exception.PresenterException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketException;

import retrofit2.HttpException;

public class BasePresenter {
    /**
     * build 的本地以及网络数据访问层到Presenter中
     */
    private PowerContext mContext;

    public BasePresenter(PowerContext context) {
        mContext = context;
    }

    /**
     * 只允许子类调用
     *
     * @return 对象
     */
    protected final PowerContext getPowerContext() {
        return mContext;
    }

    /**
     * 统一调用onStart
     */
    protected final void callOnStart(BaseDataListener presenterCallBack) {
        if (presenterCallBack != null) {
            presenterCallBack.onStart();
        }
    }

    /**
     * 统一调用onCacheGet
     */
    protected final <T> void callOnCacheGet(BaseDataListener<T> presenterCallBack, T cacheData) {
        if (presenterCallBack != null) {
            presenterCallBack.onCacheDataGet(cacheData);
        }
    }

    /**
     * 统一调用onNext
     */
    protected final <T> void callOnNext(BaseDataListener<T> presenterCallBack, T data) {
        if (presenterCallBack != null) {
            presenterCallBack.onNext(data);
        }
    }

    /**
     * 统一调用onComplete
     */
    protected final void callOnComplete(BaseDataListener presenterCallBack) {
        if (presenterCallBack != null) {
            presenterCallBack.onComplete();
        }
    }

    /**
     * 统一调用onError
     */
    protected final void callOnError(BaseDataListener presenterCallBack, String msg) {
        if (presenterCallBack != null) {
            presenterCallBack.onError(msg);
        }
    }

    /**
     * Returns the Disposable so the caller can stop delivery. onCacheDataGet is not triggered by
     * this method; it is reached only when a subclass calls callOnCacheGet itself.
     */
    protected final <T> Disposable subscribe(Observable<T> observable, BaseDataListener<T> baseDataListener) {
        callOnStart(baseDataListener);
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(item -> {
                            // onComplete follows the Observable's own completion, once, even when
                            // it emits no items.
                            callOnNext(baseDataListener, item);
                        }
                        , throwable -> {
                            // RxJava ends a stream with either this error callback or the
                            // completion callback, never both, so after a failure the listener
                            // gets onError with no onComplete following it. HTTP and socket
                            // failures map to the network-unavailable string, and a
                            // PresenterException passes its own message through, which may be
                            // null. Anything else gets the generic failure string.
                            if (throwable instanceof HttpException ||
                                    throwable instanceof SocketException) {
                                callOnError(baseDataListener, getPowerContext().getString(R.string.s_network_is_unavailable));
                            } else if (throwable instanceof PresenterException) {
                                callOnError(baseDataListener, throwable.getMessage());
                            } else {
                                callOnError(baseDataListener, getPowerContext().getString(R.string.s_failed));
                            }
                        }, () -> callOnComplete(baseDataListener));
    }
}
