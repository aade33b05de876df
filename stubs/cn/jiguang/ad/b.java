/*
 * Stand-in for the JPush/JCore SDK's internal log buffer cn.jiguang.ad.b (not served on Maven
 * Central), with only the members that the SDK log writer cn.jiguang.ad.c calls.
 */
package cn.jiguang.ad;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class b {

    /**
     * Path prefix of the log files; the writer adds "-<date>_<n>.txt". It lies in the app's
     * temporary folder, which Android points at the app's cache.
     */
    static String c_3 = new File(System.getProperty("java.io.tmpdir"), "jiguang/logs/jcore").getPath();

    /**
     * Log lines waiting to be written; the writer writes and then clears them.
     */
    static final List e = new ArrayList();

    private static boolean writing;

    private b() {
    }

    /**
     * Called by the writer when a write has ended, whether it succeeded or not.
     */
    static void access$3000() {
        writing = false;
    }
}
