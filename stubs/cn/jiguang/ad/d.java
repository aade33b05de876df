/*
 * Stand-in for the JPush/JCore SDK's internal logger cn.jiguang.ad.d (not served on Maven
 * Central), with only the members that the SDK log writer cn.jiguang.ad.c calls. It writes to
 * logcat.
 */
package cn.jiguang.ad;

import android.util.Log;

final class d {

    private d() {
    }

    static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void a(String tag, String msg, Throwable throwable) {
        Log.d(tag, msg, throwable);
    }

    static void b(String tag, String msg, Throwable throwable) {
        Log.w(tag, msg, throwable);
    }

    static void f(String tag, String msg) {
        Log.e(tag, msg);
    }
}
