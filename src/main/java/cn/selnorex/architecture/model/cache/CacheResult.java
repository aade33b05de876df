package cn.selnorex.architecture.model.cache;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * What a cache read found. A store keeps each entry as the JSON text of its data; the type to read
 * it back as is the one the CacheInfo names, which only this package can see.
 *
 * @param <T>
 */
public class CacheResult<T> {

    private final T data;

    public CacheResult(T data) {
        this.data = data;
    }

    /**
     * Null or empty text means nothing was saved under the key. Malformed JSON throws.
     */
    public static <T> CacheResult<T> fromJson(CacheInfo<T> cacheInfo, String json) {
        if (TextUtils.isEmpty(json)) {
            return new CacheResult<>(null);
        }
        return new CacheResult<>(new Gson().fromJson(json, cacheInfo.getClazz()));
    }

    public boolean hasData() {
        return data != null;
    }

    public T getData() {
        return data;
    }
}
