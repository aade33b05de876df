package cn.selnorex.iting;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import cn.selnorex.baselib.bean.BindDeviceInfo;
import cn.selnorex.baselib.bean.UserInfo;
import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.WatchLink;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.iting.messagepush.NotificationPushService;
import cn.selnorex.iting.ui.activity.StartActivity;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.implement.StandInServerRule;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: Robolectric launches StartActivity (the launcher) with the stand-in
 * account server running and the stand-in watch at the end of the Bluetooth link, and prints the
 * screen the start reaches. Run: {@code mvn -B -o test -Dtest=LaunchApp [-Dlaunch.state=...]}
 * where the state is {@code first} (fresh install, the default), {@code loggedout} or
 * {@code loggedin} (a saved user with the stand-in watch bound); the watch model comes from
 * {@code -Dwatch.type=...} (see StandInWatch).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void launch() throws Exception {
        String state = System.getProperty("launch.state", "first");
        if ("loggedin".equals(state)) {
            loggedInWith(WatchLink.installed().getName(), System.getProperty("watch.type", "42AP"),
                    WatchLink.installed().getAddress());
        } else if ("loggedout".equals(state)) {
            loggedOut();
        }
        Intent next = start();
        System.out.println("StartActivity reached: " + (next == null ? "nothing" : next.getComponent().getClassName()));
        if (next != null) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity shown = Robolectric.buildActivity(screen, next).setup().get();
            System.out.println("screen shown: " + shown.getClass().getSimpleName() + (shown.isFinishing() ? " (finishing)" : ""));
        }
    }

    public static void loggedOut() {
        SharedPreferenceService.setFirstUseApp(false);
        SharedPreferenceService.setAutoLogin(false);
    }

    /** Bluetooth on and the given stand-in watch on the link, connected as the app's scan connects it. */
    public static StandInWatch connected(StandInWatch watch) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        WatchLink.install(watch);
        PBluetooth.INSTANCE.startService();
        PBluetooth.INSTANCE.connectByScan(false);
        shadowOf(Looper.getMainLooper()).idle();
        return watch;
    }

    public static void loggedInWith(String name, String deviceType, String mac) {
        SharedPreferenceService.setFirstUseApp(false);
        UserInfo user = new UserInfo();
        user.setUserInfoId(1);
        user.setRefUserId(1);
        user.setAccountId("walker@example.com");
        SharedPreferenceService.saveUserInfo(user);
        SharedPreferenceService.setAutoLogin(true);
        BindDeviceInfo device = new BindDeviceInfo();
        device.setDeviceId("1");
        device.setDeviceName(name);
        device.setDeviceMac(mac);
        device.setDeviceType(deviceType);
        device.setDeviceVersion("A0.9B0.1"); // the watch's version, stored at pairing
        SharedPreferenceService.saveBindDeviceInfo(device);
    }

    /**
     * Runs the start screen as the launcher opens it, with the notification listener allowed.
     *
     * @return the screen it opened, null if none
     */
    static Intent start() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationPushService.class).flattenToString());
        return startAsThePhoneAllows();
    }

    /**
     * Runs the start screen as the launcher opens it, with the notification access the phone has.
     *
     * @return the screen it opened, null if none
     */
    static Intent startAsThePhoneAllows() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(controller.get()).getNextStartedActivity();
    }
}
