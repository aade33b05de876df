package cn.selnorex.architecture.repository;

import cn.selnorex.architecture.listener.BaseDataListener;
import cn.selnorex.architecture.model.IBluetoothDevice;
import cn.selnorex.architecture.model.IBluetoothStore;
import cn.selnorex.architecture.model.IDBStore;
import cn.selnorex.architecture.model.ILocalStore;
import cn.selnorex.architecture.model.IRemoteStore;
import cn.selnorex.architecture.presenter.BaseContext;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 数据提供的基类
 */
public abstract class BaseRepository {

    private static final String TAG = "Repository";
    private CompositeDisposable mCompositeDisposable;
    private BaseContext mContext;
    private ThreadScheduler mSchedule;

    public BaseRepository(BaseContext context) {
        // Each repository gets its own disposable container and scheduler.
        this(context, new CompositeDisposable(), new ThreadScheduler());
    }

    public BaseRepository(BaseContext context, CompositeDisposable compositeDisposable, ThreadScheduler schedulerManager) {
        mContext = context;
        mCompositeDisposable = compositeDisposable;
        mSchedule = schedulerManager;
    }

    public BaseContext getPresenterContext() {
        return mContext;
    }

    /**
     * 清除当前仓库所有订阅请求
     */
    public void onDestroy() {
        // clear() disposes only what was passed to addDisposeAble and keeps the container usable.
        // Disposables returned by subscribe must be added for this to cancel them.
        mCompositeDisposable.clear();
    }


    protected ThreadScheduler getThreadScheduler() {
        return mSchedule;
    }

    protected void addDisposeAble(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    /**
     * 获取Presenter Context中提供的LocalStore
     *
     * @return
     */
    protected ILocalStore getLocalStore() {
        return getPresenterContext().getLocalStore();

    }

    /**
     * 获取Presenter Context中提供的数据库接口
     *
     * @return
     */
    protected IDBStore getDataBaseStore() {
        return getPresenterContext().getDataBaseStore();
    }

    protected IRemoteStore getRemoteStore() {
        return getPresenterContext().getRemoteStore();
    }

    protected IBluetoothStore getBluetoothStore() {
        return getPresenterContext().getBlueToothStore();
    }

    protected IBluetoothDevice getBluetoothDevice() {
        return getPresenterContext().getBlueToothDevice();
    }

    /**
     * 通知UI：订阅开始
     *
     * @param listener
     */
    protected final void callOnStart(BaseDataListener listener) throws Exception {
        // An exception thrown by onStart goes to onError instead of escaping.
        if (listener != null) {
            try {
                listener.onStart();
            } catch (Exception e) {
                callOnError(listener, e);
            }
        }
    }

    /**
     * 通知UI：获取到数据
     *
     * @param listener
     * @param data
     * @param <T>
     */
    protected final <T> void callOnNext(BaseDataListener<T> listener, T data) {
        // All call* helpers accept a null listener and then do nothing.
        if (listener != null) {
            listener.onNext(data);
        }
    }

    /**
     * 通知UI：订阅结束(正常)
     *
     * @param listener
     */
    protected final void callOnComplete(BaseDataListener listener) {
        //发送结束订阅
        if (listener != null) {
            listener.onComplete();
        }
    }

    /**
     * 通知UI：订阅结束（异常）
     *
     * @param listener
     * @param e
     */
    protected void callOnError(BaseDataListener listener, Throwable e) {
        if (listener != null) {
            listener.onError(e);
        }
    }

    /**
     * 订阅数据任务,默认在onNext之前会调用onStart方法
     *
     * @param observable
     * @param listener
     * @param <T>
     * @return
     */
    protected <T> Disposable subscribe(Observable<T> observable, BaseDataListener<T> listener) {
        // Unless a scheduler is given, work runs on the Bluetooth scheduler.
        return subscribe(observable, getThreadScheduler().forBluetooth(), listener);
    }

    /**
     * onStart runs synchronously on the calling thread, before any subscription.
     */
    protected final <T> Disposable subscribe(Observable<T> observable, Scheduler scheduler, BaseDataListener<T> listener) {
        try {
            callOnStart(listener);
        } catch (Exception e) {
            e.printStackTrace();
            callOnError(listener, e);
        }
        // Work runs on the given scheduler, and every listener callback after onStart is delivered
        // on the main thread.
        return observable.subscribeOn(scheduler)
                .observeOn(getThreadScheduler().forMainThread())
                .subscribe(data -> {
                    // onComplete follows the Observable's own completion, once, even when it emits
                    // no items.
                    callOnNext(listener, data);
                }, throwable -> callOnError(listener, throwable), () -> callOnComplete(listener));
    }

}
