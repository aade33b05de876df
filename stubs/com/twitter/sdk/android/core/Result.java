package com.twitter.sdk.android.core;

/**
 * Stands in for Twitter Kit (com.twitter.sdk.android.core, not served): the value of a successful call.
 */
public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
