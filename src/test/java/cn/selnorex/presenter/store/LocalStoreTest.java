/*
 * Checks that LocalStore keys account cache entries by the signed-in account. An entry saved under
 * account a reads back with its pause list, is not found under account b, and is removed by saving
 * null. Each CacheInfo is a new anonymous subclass, which keeps RideInfoMode in its generic
 * superclass where reflection can read it. Entries are matched by the key 1000L, not by the
 * CacheInfo object.
 */
package cn.selnorex.presenter.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import cn.selnorex.architecture.model.cache.CacheInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.workout.data.RideInfoMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalStoreTest {

    @Test
    public void entriesBelongToTheSignedInAccountAndNullRemovesThem() throws Exception {
        // Must be initialised before signIn writes the user info.
        SharedPreferenceService.init(RuntimeEnvironment.getApplication());
        LocalStore store = new LocalStore(RuntimeEnvironment.getApplication());
        signIn("a");
        RideInfoMode ride = new RideInfoMode();
        ride.setStartTime(1000);
        // A list field is included to check that it survives the round trip through the store.
        ride.getPauseStampList().add(1100L);
        store.saveAccountCacheData(new CacheInfo<RideInfoMode>(1000L) {}, ride);

        RideInfoMode read = store.getAccountCacheData(new CacheInfo<RideInfoMode>(1000L) {}).getData();
        assertEquals(1000, read.getStartTime());
        assertEquals(Long.valueOf(1100), read.getPauseStampList().get(0));

        signIn("b");
        // Same key, different account: nothing is found.
        assertFalse(store.getAccountCacheData(new CacheInfo<RideInfoMode>(1000L) {}).hasData());

        signIn("a");
        // Saving null under an existing key removes the entry rather than storing an empty value.
        store.saveAccountCacheData(new CacheInfo<RideInfoMode>(1000L) {}, null);
        assertFalse(store.getAccountCacheData(new CacheInfo<RideInfoMode>(1000L) {}).hasData());
    }

    /**
     * Signing in here only saves a UserInfo with the given account id, which is what the store's
     * account key follows.
     */
    private static void signIn(String accountId) {
        UserInfo user = new UserInfo();
        user.setAccountId(accountId);
        SharedPreferenceService.saveUserInfo(user);
    }
}
