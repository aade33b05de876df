package com.twitter.sdk.android.core;

/**
 * Stands in for Twitter Kit (com.twitter.sdk.android.core, not served): a user's OAuth token and
 * token secret.
 */
public class TwitterAuthToken {

    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
