/*
 * Drives the login manager's shared singleton with Robolectric activities and records each
 * callback as a line of text, so the order of results can be asserted. The Twitter login reads an
 * account from the system AccountManager. The Google login starts an activity for result and
 * answers once that result is forwarded back to the manager.
 */
package cn.selnorex.thirdpartyloginshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import cn.selnorex.thirdpartyloginshare.interfaces.IThirdPartyLoginSuccess;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartLoginShareManagerTest {

    /**
     * JUnit builds a new test instance for each method, so each test starts with an empty list
     * even though the manager is a singleton.
     */
    private final List<String> answers = new ArrayList<>();

    private final IThirdPartyLoginSuccess callback = new IThirdPartyLoginSuccess() {
        @Override
        public void onLoginSuccess(int loginType, String oauthToken, String account, String extra) {
            // The text is "type token account extra", so "1 t1 ann s1" means type 1, token t1,
            // account ann and extra s1.
            answers.add(loginType + " " + oauthToken + " " + account + " " + extra);
        }

        @Override
        public void onLoginFail() {
            answers.add("fail");
        }
    };

    @Test
    public void twitterHandsSignedInUserWithTwitterType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdPartLoginShareManager manager = ThirdPartLoginShareManager.INSTANCE;

        // No Twitter account exists yet, so this first call records "fail".
        manager.twitterLogin(activity, "key", "secret", callback);

        // The account type, the "oauth" token type and the "oauth_token_secret" user-data key are
        // what the second login call finds. It then reports token t1 and secret s1 for account
        // ann.
        Account account = new Account("ann", "com.twitter.android.auth.login");
        AccountManager accountManager = AccountManager.get(activity);
        shadowOf(accountManager).addAccount(account);
        accountManager.setAuthToken(account, "oauth", "t1");
        accountManager.setUserData(account, "oauth_token_secret", "s1");
        manager.twitterLogin(activity, "key", "secret", callback);

        assertEquals(ThirdPartLoginShareManager.LOGIN_TYPE_TWITTER, manager.getLoginType());
        // The recorded type is 1, so LOGIN_TYPE_TWITTER is 1.
        assertEquals("[fail, 1 t1 ann s1]", answers.toString());
    }

    @Test
    public void googleAnswersThroughForwardedActivityResult() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdPartLoginShareManager manager = ThirdPartLoginShareManager.INSTANCE;

        manager.googleLogin(activity, "client-id", callback);
        // LoginActivity forwards activity results to the manager only while the type is 3.
        assertEquals(3, manager.getLoginType());
        // googleLogin starts an activity for result rather than answering at once.
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());

        // A canceled result for request code 9001 with no data is reported through onLoginFail.
        manager.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        assertEquals("[fail]", answers.toString());
    }
}
