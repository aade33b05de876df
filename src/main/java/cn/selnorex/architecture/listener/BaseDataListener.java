package cn.selnorex.architecture.listener;

import cn.selnorex.architecture.repository.listener.AbstractDataListener;
import cn.selnorex.architecture.view.BaseUI;

/**
 * Every collaborator is optional. A null field turns its step into a no-op, so any constructor mix
 * works.
 */
public class BaseDataListener<T> extends AbstractDataListener<T> {

    //可能为空
    private BaseUI mBaseUI;

    private DataComplete mComplete;
    private DataConsumer<T> mDataConsumer;

    public BaseDataListener() {
    }

    public BaseDataListener(DataConsumer<T> consumer) {
        mDataConsumer = consumer;
    }

    public BaseDataListener(DataComplete complete) {
        mComplete = complete;
    }

    public BaseDataListener(BaseUI baseUI) {
        mBaseUI = baseUI;
    }

    public BaseDataListener(BaseUI baseUI, DataComplete complete) {
        mBaseUI = baseUI;
        mComplete = complete;
    }

    public BaseDataListener(BaseUI baseUI, DataConsumer<T> consumer) {
        mBaseUI = baseUI;
        mDataConsumer = consumer;
    }

    public BaseDataListener(BaseUI baseUI, DataConsumer<T> consumer, DataComplete complete) {
        mBaseUI = baseUI;
        mDataConsumer = consumer;
        mComplete = complete;
    }

    @Override
    public void onStart() {
        if (mBaseUI != null) {
            mBaseUI.showLoadingDialog();
        }
    }

    @Override
    public void onNext(T data) {
        // onNext leaves the loading dialog up; only onComplete or onError dismisses it.
        if (mDataConsumer != null) {
            mDataConsumer.onNext(data);
        }
    }

    /**
     * Empty and never called from this class; data arrives through onNext.
     */
    @Deprecated
    public void onCacheDataGet(final T dataString) {
    }

    /**
     * Nothing here calls this overload; errors arrive through onError(Throwable).
     */
    @Deprecated
    public void onError(String error) {

    }

    @Override
    public void onError(Throwable e) {
        // The dialog is dismissed before handleError runs. mComplete only runs on completion and
        // never after an error.
        super.onError(e);
        if (mBaseUI != null) {
            mBaseUI.dismissLoadingDialog();
            mBaseUI.handleError(e);
        }
    }

    @Override
    public void onComplete() {
        if (mBaseUI != null) {
            mBaseUI.dismissLoadingDialog();
        }
        if (mComplete != null) {
            mComplete.onComplete();
        }
    }

    public interface DataConsumer<K> {
        void onNext(K data);
    }

    public interface DataComplete {
        void onComplete();
    }
}
