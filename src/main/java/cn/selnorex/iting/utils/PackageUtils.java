/*
 * Asks the package manager for an app's info and turns NameNotFoundException into false, so the
 * result tells whether that package is installed.
 */
package cn.selnorex.iting.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 已安装应用的查询
 */
public class PackageUtils {

    public static boolean checkIsInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
