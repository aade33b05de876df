package com.twitter.sdk.android.core;

/**
 * Stands in for Twitter Kit (com.twitter.sdk.android.core, not served): a signed-in user.
 */
public class TwitterSession {

    private final TwitterAuthToken authToken;
    private final String userName;

    public TwitterSession(TwitterAuthToken authToken, String userName) {
        this.authToken = authToken;
        this.userName = userName;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public String getUserName() {
        return userName;
    }
}
