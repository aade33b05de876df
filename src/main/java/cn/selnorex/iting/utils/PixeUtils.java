/*
 * Converts dp to pixels by passing the same arguments to UIUtil.dp2px.
 */
package cn.selnorex.iting.utils;

import android.content.Context;

/**
 * dp 与像素的换算（与 UIUtil.dp2px 相同）
 */
public class PixeUtils {

    public static int dip2px(Context context, float dpValue) {
        return UIUtil.dp2px(context, dpValue);
    }
}
