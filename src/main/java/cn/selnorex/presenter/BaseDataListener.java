package cn.selnorex.presenter;

/**
 * Every callback is an empty default, so a subclass overrides only the events it handles.
 */
public class BaseDataListener<T> {
    /**
     * Observable 指定开启的线程执行
     */
    public void onStart() {
    }

    /**
     * 获取本地缓存数据
     *
     * @param cacheData 本地缓存数据，
     *                  注意:但不管缓存有没有得到, onCacheDataGet 属于同步调用
     */
    public void onCacheDataGet(T cacheData) {
    }

    public void onNext(T data) {
    }

    public void onComplete() {
    }

    public void onError(String errorMessage) {
    }
}
