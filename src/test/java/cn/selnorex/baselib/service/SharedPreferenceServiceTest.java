/*
 * Checks how SharedPreferenceService scopes its keys. Screen time is kept per signed-in user and
 * bound device, auto-sync per user, and the access token once for all users. Before each test,
 * setUp signs in user 1 with device D1. Switching users or devices through the service must then
 * bring back the values stored earlier under that pair.
 */
package cn.selnorex.baselib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.data.ShareKey;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        SharedPreferenceService.init(context);
        SharedPreferenceService.saveUserInfo(user(1));
        BindDeviceInfo device = new BindDeviceInfo();
        device.setDeviceId("D1");
        SharedPreferenceService.saveBindDeviceInfo(device);
    }

    @Test
    public void eachUserAndDeviceSeesItsOwnValues() {
        SharedPreferenceService.setScreenTime(20);     // per user and device
        SharedPreferenceService.setAutoSync(true);     // per user
        SharedPreferenceService.setAccessToken("t1");  // shared

        // User 1 on D2 has no screen time yet, so the 15 below is the default, while auto-sync
        // follows the user and stays true.
        SharedPreferenceService.setBindDeviceId("D2");
        assertEquals(15, SharedPreferenceService.getScreenTime());
        assertTrue(SharedPreferenceService.isAutoSync());
        SharedPreferenceService.setScreenTime(30);

        SharedPreferenceService.saveUserInfo(user(2));
        // User 2 keeps D2 bound and has neither value stored, so both read as defaults, while the
        // token is unchanged.
        assertEquals(15, SharedPreferenceService.getScreenTime());
        assertFalse(SharedPreferenceService.isAutoSync());
        assertEquals("t1", SharedPreferenceService.getAccessToken());

        SharedPreferenceService.saveUserInfo(user(1));
        assertEquals(30, SharedPreferenceService.getScreenTime());
        SharedPreferenceService.setBindDeviceId("D1");
        assertEquals(20, SharedPreferenceService.getScreenTime());
        assertTrue(SharedPreferenceService.isAutoSync());
    }

    @Test
    public void initScopesKeysByTheSavedUserAndDevice() {
        SharedPreferenceService.setScreenTime(20);
        SharedPreferenceService.saveUserInfo(user(2));
        // As left by an earlier run in which user 1 was signed in last.
        context.getSharedPreferences("iting", Context.MODE_PRIVATE).edit()
                .putString(ShareKey.USER_IFNO, new Gson().toJson(user(1))).commit();

        // init must take the user from the stored preference, not from the last saveUserInfo in
        // memory, for user 1's value of 20 on D1 to come back.
        SharedPreferenceService.init(context);

        assertEquals(20, SharedPreferenceService.getScreenTime());
    }

    private static UserInfo user(long id) {
        UserInfo user = new UserInfo();
        user.setUserInfoId(id);
        return user;
    }
}
