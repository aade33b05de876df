package com.twitter.sdk.android.core;

/**
 * Stands in for Twitter Kit (com.twitter.sdk.android.core, not served): the answer of a call.
 */
public abstract class Callback<T> {

    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
