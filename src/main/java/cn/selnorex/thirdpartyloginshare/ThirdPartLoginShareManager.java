/*
 * Signs users in with Twitter or Google and keeps the login type, the Google client and a pending
 * Google callback on the enum's single instance, which every caller shares. Google sign-in takes
 * two steps: googleLogin starts the sign-in screen and remembers the callback, then the caller
 * must pass the activity result to onActivityResult, which answers that callback once. Twitter
 * answers through its own callback without this step.
 */
package cn.selnorex.thirdpartyloginshare;

import android.app.Activity;
import android.content.Intent;

import cn.selnorex.presenter.util.LogUtil;
import cn.selnorex.thirdpartyloginshare.interfaces.IThirdPartyLoginSuccess;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.xutils.x;

/**
 * Third-party sign-in: Twitter (Twitter Kit) and Google (Google Sign-In). The login type is this
 * module's own numbering, set by the caller for the platforms signed in elsewhere (WeChat,
 * Facebook) and by the sign-in methods here; Google's answer comes back through the activity
 * result, which the caller forwards while the type is {@link #LOGIN_TYPE_GOOGLE}.
 */
public enum ThirdPartLoginShareManager {

    /**
     * The only constant, so the state fields below exist once per process.
     */
    INSTANCE;

    public static final int LOGIN_TYPE_FACEBOOK = 0;
    public static final int LOGIN_TYPE_TWITTER = 1;
    public static final int LOGIN_TYPE_WECHAT = 2;
    public static final int LOGIN_TYPE_GOOGLE = 3;

    private static final String TAG = "ThirdPartLoginShare";
    /**
     * Request code that onActivityResult checks; results of any other request are ignored.
     */
    private static final int REQUEST_GOOGLE_SIGN_IN = 9001;

    /**
     * -1 matches none of the four types and means no login type has been set yet.
     */
    private int loginType = -1;
    private GoogleSignInClient googleSignInClient;
    private IThirdPartyLoginSuccess googleCallback;

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void twitterLogin(Activity activity, String consumerKey, String consumerSecret,
                             final IThirdPartyLoginSuccess callback) {
        // Set before authorize, so the type reads Twitter while sign-in is pending and stays
        // Twitter after a failure.
        loginType = LOGIN_TYPE_TWITTER;
        new TwitterAuthClient(new TwitterAuthConfig(consumerKey, consumerSecret))
                .authorize(activity, new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> result) {
                        TwitterSession session = result.data;
                        callback.onLoginSuccess(LOGIN_TYPE_TWITTER, session.getAuthToken().token,
                                session.getUserName(), session.getAuthToken().secret);
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        LogUtil.w(TAG, "twitter: " + exception.getMessage());
                        callback.onLoginFail();
                    }
                });
    }

    /**
     * Prepares the Google client (e.g. to sign out a user signed in on an earlier run).
     */
    public void initGoogleLogin(String serverClientId) {
        // Builds the client on the application context, so signOutGoogle works without a sign-in
        // in this run; a later googleLogin replaces this client.
        googleSignInClient = GoogleSignIn.getClient(x.app(), googleOptions(serverClientId));
    }

    public void googleLogin(Activity activity, String clientId, IThirdPartyLoginSuccess callback) {
        loginType = LOGIN_TYPE_GOOGLE;
        googleCallback = callback;
        googleSignInClient = GoogleSignIn.getClient(activity, googleOptions(clientId));
        activity.startActivityForResult(googleSignInClient.getSignInIntent(), REQUEST_GOOGLE_SIGN_IN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other requests, and results that arrive when no Google sign-in is pending, such
        // as a second delivery.
        if (requestCode != REQUEST_GOOGLE_SIGN_IN || googleCallback == null) {
            return;
        }
        IThirdPartyLoginSuccess callback = googleCallback;
        // Cleared before the callback runs, so one googleLogin is answered at most once.
        googleCallback = null;
        try {
            // getResult throws ApiException when sign-in failed or was cancelled; the status code
            // is logged and onLoginFail is called.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data)
                    .getResult(ApiException.class);
            callback.onLoginSuccess(LOGIN_TYPE_GOOGLE, account.getServerAuthCode(),
                    account.getEmail(), account.getId());
        } catch (ApiException e) {
            LogUtil.w(TAG, "google: " + e.getStatusCode());
            callback.onLoginFail();
        }
    }

    public void signOutGoogle() {
        if (googleSignInClient != null) {
            googleSignInClient.signOut();
        }
    }

    private GoogleSignInOptions googleOptions(String clientId) {
        // Asks for the email and for a server auth code tied to the given client id; the token
        // passed on is getServerAuthCode, which depends on that request.
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestServerAuthCode(clientId)
                .build();
    }
}
