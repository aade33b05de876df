package com.twitter.sdk.android.core;

/**
 * Stands in for Twitter Kit (com.twitter.sdk.android.core, not served): a failed call.
 */
public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}
