package com.twitter.sdk.android.core.identity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Stands in for Twitter Kit's sign-in client (com.twitter.sdk.android.core, not served): a sign-in
 * service over the phone's own accounts. The signed-in user is the Twitter account the
 * AccountManager keeps (type "com.twitter.android.auth.login"; auth token "oauth", user data
 * "oauth_token_secret"); no consumer key, no account or no token is a failure.
 */
public class TwitterAuthClient {

    public static final String ACCOUNT_TYPE = "com.twitter.android.auth.login";

    private final TwitterAuthConfig config;

    public TwitterAuthClient(TwitterAuthConfig config) {
        this.config = config;
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (TextUtils.isEmpty(config.getConsumerKey()) || TextUtils.isEmpty(config.getConsumerSecret())) {
            callback.failure(new TwitterException("consumer key and secret are needed"));
            return;
        }
        AccountManager accountManager = AccountManager.get(activity);
        Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
        String token = accounts.length == 0 ? null : accountManager.peekAuthToken(accounts[0], "oauth");
        if (token == null) {
            callback.failure(new TwitterException("no signed-in Twitter account on this phone"));
            return;
        }
        String secret = accountManager.getUserData(accounts[0], "oauth_token_secret");
        TwitterSession session = new TwitterSession(new TwitterAuthToken(token, secret), accounts[0].name);
        callback.success(new Result<>(session));
    }
}
