/*
 * Stand-in for the JPush/JCore SDK's internal helper cn.jiguang.f.c (not served on Maven Central),
 * with only the member that the SDK log writer cn.jiguang.ad.c calls.
 */
package cn.jiguang.f;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class c {

    private c() {
    }

    /**
     * Today's date, which names the day's log files.
     */
    public static String b() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
