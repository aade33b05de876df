/*
 * Reads and writes account-scoped cache entries through one private preferences file. On save each
 * value is serialised with Gson; on read the stored string goes to CacheResult.fromJson. Both
 * paths build their key through accountKey.
 */
package cn.selnorex.presenter.store;

import android.content.Context;
import android.content.SharedPreferences;

import cn.selnorex.architecture.model.ILocalStore;
import cn.selnorex.architecture.model.cache.CacheInfo;
import cn.selnorex.architecture.model.cache.CacheResult;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.commonmodel.exception.PresenterException;

import com.google.gson.Gson;

/**
 * The account cache: each entry is kept as JSON in the preferences file "local_store", under the
 * signed-in account's id and the entry's cache key, so accounts never see each other's entries.
 */
public class LocalStore implements ILocalStore {

    private static final String FILE_NAME = "local_store";

    private final SharedPreferences mPreferences;

    public LocalStore(Context context) throws PresenterException {
        // A null context fails at construction, so every instance has preferences to work with.
        if (context == null) {
            throw new PresenterException("LocalStore needs a context");
        }
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public <T> CacheResult<T> getAccountCacheData(CacheInfo<T> cacheInfo) throws Exception {
        return CacheResult.fromJson(cacheInfo, mPreferences.getString(accountKey(cacheInfo), null));
    }

    @Override
    public <T> void saveAccountCacheData(CacheInfo<T> cacheInfo, T data) throws Exception {
        String key = accountKey(cacheInfo);
        // Saving null removes the entry instead of writing the JSON text null.
        if (data == null) {
            mPreferences.edit().remove(key).apply();
        } else {
            mPreferences.edit().putString(key, new Gson().toJson(data)).apply();
        }
    }

    private String accountKey(CacheInfo<?> cacheInfo) {
        // The account id is read on every call, so after a sign-in change the same cache key
        // points at another entry; for example, account 42 and key steps give 42_steps.
        return SharedPreferenceService.getAccountId() + "_" + cacheInfo.getCacheKey();
    }
}
