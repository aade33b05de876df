package cn.selnorex.architecture.model;

import cn.selnorex.architecture.model.cache.CacheInfo;
import cn.selnorex.architecture.model.cache.CacheResult;

/**
 * Cache kept on the phone for the signed-in account, one entry per {@link CacheInfo#getCacheKey()}.
 * Saving under a key replaces what was there; reading a key never saved gives a result without
 * data.
 */
public interface ILocalStore {

    <T> CacheResult<T> getAccountCacheData(CacheInfo<T> cacheInfo) throws Exception;

    <T> void saveAccountCacheData(CacheInfo<T> cacheInfo, T data) throws Exception;
}
