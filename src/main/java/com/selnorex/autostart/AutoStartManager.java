/*
 * Opens a settings screen of the phone's system apps, chosen from two tables of package and
 * activity pairs: one for auto-start and one for battery management. openFirst walks a table in
 * order and stops at the first screen that opens. The battery opener adds the platform's
 * battery-optimization list as a last resort. Both openers return true only when some screen was
 * started.
 */
package com.selnorex.autostart;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/**
 * Opens the phone maker's settings screen where the app may be allowed to start by itself, or to
 * keep running in the background. Each opener tries the known screens in turn and answers false
 * when none of them exists on this phone.
 */
public class AutoStartManager {

    /**
     * Array order is the order in which screens are tried. A package listed more than once has
     * each of its activities tried in turn until one opens.
     */
    private static final String[][] AUTO_START_SCREENS = {
            {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"},
            {"com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"},
            {"com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"},
            {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
            {"com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity"},
            {"com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"},
            {"com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"},
            {"com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"},
            {"com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"},
    };

    private static final String[][] BATTERY_SCREENS = {
            {"com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.power.ui.HwPowerManagerActivity"},
            {"com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity"},
            {"com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity"},
            {"com.meizu.safe", "com.meizu.safe.powerui.PowerAppPermissionActivity"},
            {"com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"},
    };

    public static boolean openAutoStart(Context context) {
        return openFirst(context, AUTO_START_SCREENS, null);
    }

    public static boolean openBatteryAutoStart(Context context) {
        Intent fallback = null;
        // That settings action exists from API 23 on, so earlier phones get no fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fallback = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        }
        return openFirst(context, BATTERY_SCREENS, fallback);
    }

    private static boolean openFirst(Context context, String[][] screens, Intent fallback) {
        for (String[] screen : screens) {
            Intent intent = new Intent()
                    .setComponent(new ComponentName(screen[0], screen[1]))
                    .putExtra("package_name", context.getPackageName());
            if (open(context, intent)) {
                return true;
            }
        }
        // The fallback runs only after every table screen has failed; when there is none, the
        // result is false.
        return fallback != null && open(context, fallback);
    }

    private static boolean open(Context context, Intent intent) {
        // A null resolve means no such activity exists on this phone; checking first keeps
        // startActivity from throwing ActivityNotFoundException.
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        // Needed because the context may not be an activity, and starting an activity from another
        // context without this flag fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (SecurityException e) {
            // The screen exists but is not open to other apps.
            return false;
        }
    }
}
