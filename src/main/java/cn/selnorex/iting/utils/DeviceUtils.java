/*
 * Reads the screen width in pixels from the system resources' display metrics, with no Context
 * needed.
 */
package cn.selnorex.iting.utils;

import android.content.res.Resources;

/**
 * 设备屏幕信息
 */
public class DeviceUtils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
