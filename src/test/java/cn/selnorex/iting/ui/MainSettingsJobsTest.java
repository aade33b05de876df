package cn.selnorex.iting.ui;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.selnorex.baselib.service.SharedPreferenceService;
import cn.selnorex.bluetooth.WatchLink;
import cn.selnorex.bluetooth.standin.StandInWatch;
import cn.selnorex.iting.LaunchApp;
import cn.selnorex.iting.data.GlobalValue;
import cn.selnorex.iting.service.GoogleFitnessService;
import cn.selnorex.iting.ui.activity.ConnectWatchTypeActivity;
import cn.selnorex.iting.ui.activity.InfoActivity;
import cn.selnorex.iting.ui.activity.MainActivity;
import cn.selnorex.iting.ui.fragment.ActivityFragment;
import cn.selnorex.iting.ui.fragment.SettingsFragment;
import cn.selnorex.iting.utils.ToolUtils;
import cn.selnorex.iting.view.SettingView;
import cn.selnorex.presenter.implement.PBluetooth;
import cn.selnorex.presenter.logic.NetOTA;
import cn.selnorex.server.ServerVal;
import standin.server.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs B1–B7 (and B8's watch version): the main screen and the settings tab of a logged-in user with the stand-in 42AP
 * watch bound, against the stand-in account server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainSettingsJobsTest {
    private static final String MAC = "C4:7C:8D:6A:00:01";

    private AccountServer server;
    private StandInWatch watch;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer(0, new File("stubs/server-data"), 3600_000L);
        // A new server for each test; it is started before its host is read.
        server.start();
        // Set after start() so the app's requests, which go to ServerVal.host, reach this server.
        ServerVal.host = server.getHost();
        // The adapter reports itself enabled; the factory reset test later checks that it was
        // turned off.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LaunchApp.loggedInWith("Vibe+ 01", "42AP", MAC);
        watch = new StandInWatch("42AP", "Vibe+ 01", MAC, "A1.0");
        WatchLink.install(watch);
        PBluetooth.INSTANCE.startService();
    }

    @After
    public void tearDown() {
        // Clears the update flags the badge test sets, since they sit in singletons and statics
        // that outlast one test.
        NetOTA.INSTANCE.onDestroy();
        ToolUtils.INSTANCE.resetOtaUpdateInfo();
        PBluetooth.INSTANCE.endService();
        server.stop();
    }

    private static void idle() {
        // Moves the main looper's clock forward two seconds and runs every task falling due, so
        // delayed posts run as well as immediate ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private MainActivity main() {
        // setup() takes the activity through create, start and resume; the idle then lets the
        // tasks the screen posted run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** Opens the settings tab (the fourth of the 42AP's bar). */
    private SettingsFragment settings(MainActivity main) {
        ViewGroup tabs = main.findViewById(cn.selnorex.iting.R.id.layout_tab);
        // The fragment is looked up after the click and the idle, so it is the one the tab switch
        // put in the fragment manager.
        tabs.getChildAt(3).performClick();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SettingsFragment) {
                return (SettingsFragment) f;
            }
        }
        throw new AssertionError("no settings tab");
    }

    /**
     * Depth-first, pre-order search for the first SettingView whose setting type equals type; it
     * returns null when none matches, so a caller's click on an absent row throws
     * NullPointerException.
     */
    private static SettingView row(View root, int type) {
        if (root instanceof SettingView && ((SettingView) root).getSettingType() == type) {
            return (SettingView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                SettingView found = row(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Flips a row's switch as a finger does (the row only answers pressed switches). */
    private static void flip(SettingView row) {
        // findSwitch returns null for a row without a Switch, which would make setPressed throw.
        Switch sw = findSwitch(row);
        sw.setPressed(true);
        // CompoundButton.performClick toggles the checked state and fires the listener while
        // isPressed() is still true.
        sw.performClick();
        sw.setPressed(false);
        // The idle lets the stored value or the watch command finish before the caller asserts.
        idle();
    }

    /**
     * The same depth-first walk as row, returning the first Switch found.
     */
    private static Switch findSwitch(View v) {
        if (v instanceof Switch) {
            return (Switch) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Switch s = findSwitch(((ViewGroup) v).getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    @Test
    public void mainShowsTheModelsTabsConnectsAndBackGoesHome() {
        MainActivity main = main();

        ViewGroup tabs = main.findViewById(cn.selnorex.iting.R.id.layout_tab);
        // The 42AP's bar has four tabs.
        assertEquals(4, tabs.getChildCount());
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof ActivityFragment);
        assertTrue(PBluetooth.INSTANCE.isConnect());

        // Only ACTION_DOWN is sent; the test expects the screen to start the launcher rather than
        // finish.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(main).getNextStartedActivity();
        // Skips activities queued earlier, such as during setup, until the home intent; if none is
        // found, home is null and the next line fails the test.
        while (home != null && !Intent.ACTION_MAIN.equals(home.getAction())) {
            home = shadowOf(main).getNextStartedActivity();
        }
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        MainActivity main = main();
        SettingsFragment settings = settings(main);
        // Drains the intents queued so far, so the next getNextStartedActivity returns the one the
        // row click starts.
        while (shadowOf(main).getNextStartedActivity() != null) { }

        // Row type 13 is the one that opens InfoActivity.
        row(settings.getView(), 13).performClick();
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), info.getComponent().getClassName());

        // B8: the info page asks the watch for its version and keeps it.
        Robolectric.buildActivity(InfoActivity.class, info).setup();
        idle();
        // A1.0 is the firmware version given to the StandInWatch in setUp, so the stored value
        // came over the link.
        assertEquals("A1.0", SharedPreferenceService.getBindDeviceInfo().getDeviceVersion());
    }

    @Test
    public void settingsBadgeShowsWhileAFirmwareOrAGpsUpdateIsReady() throws Exception {
        // The watch's A-GPS data is eight days old (past the background check's week) and its firmware older than the
        // server's: the update check Main starts downloads both from the server.
        watch.send("SET_AGPS_UPDATE_TIMESTAMP", System.currentTimeMillis() / 1000 - 8 * 24 * 3600);
        NetOTA.INSTANCE.init();
        MainActivity main = main();
        SettingsFragment settings = settings(main);
        SettingView info = row(settings.getView(), 13);
        View tab = ((ViewGroup) main.findViewById(cn.selnorex.iting.R.id.layout_tab)).getChildAt(3);
        // Main checks before the watch has connected; the check comes again a minute later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The downloads finish outside the looper's control, so the loop polls by wall clock for
        // up to 10 s in 10 ms steps and idles the looper on each pass.
        long end = System.currentTimeMillis() + 10_000;
        while (!(GlobalValue.existNewVersion && GlobalValue.existNewAGPSPackage) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Both the info row and the fourth tab must show the badge.
        assertTrue(badge(info) && badge(tab));

        // Shown again: the A-GPS package alone keeps the badge; with nothing ready it goes.
        GlobalValue.existNewVersion = false;
        // Switching away and back re-reads the flags; here only existNewAGPSPackage is still set.
        reshow(main);
        assertTrue(badge(info) && badge(tab));
        // Clears both the firmware and the A-GPS flags.
        ToolUtils.INSTANCE.resetOtaUpdateInfo();
        reshow(main);
        assertFalse(badge(info) || badge(tab));
    }

    private static boolean badge(View row) {
        // Reads the private mNewVerTip view by reflection from either a SettingView or a tab view;
        // both need a field of that name, or getField throws.
        return ReflectionHelpers.<View>getField(row, "mNewVerTip").getVisibility() == View.VISIBLE;
    }

    private static void reshow(MainActivity main) {
        ViewGroup tabs = main.findViewById(cn.selnorex.iting.R.id.layout_tab);
        // Tab 0 and then tab 3 makes the settings tab show again, so its badge is recomputed.
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(3).performClick();
        idle();
    }

    @Test
    public void autoSyncSwitchIsStoredAndNeedsTheWatch() {
        // Stored as on before the screen is built, so the row starts checked and the first flip
        // turns it off.
        SharedPreferenceService.setAutoSync(true);
        MainActivity main = main();
        SettingView autoSync = row(settings(main).getView(), 0);

        flip(autoSync);
        assertFalse(SharedPreferenceService.isAutoSync());

        // With the link down, the second flip must not turn auto sync back on: the preference and
        // the switch both stay off.
        PBluetooth.INSTANCE.disConnect();
        idle();
        flip(autoSync);
        assertFalse(SharedPreferenceService.isAutoSync());
        assertFalse(autoSync.isChecked());
    }

    @Test
    public void googleFitWithoutPermissionAsksAndTheAnswerSetsTheSwitch() {
        MainActivity main = main();
        SettingView fit = row(settings(main).getView(), 28);
        // Drains queued intents so the permission request below is the one the flip starts.
        while (shadowOf(main).getNextStartedActivity() != null) { }

        // Without the Fitness permission, the flip leaves the switch and the preference off and
        // starts a request for a result instead.
        flip(fit);
        assertFalse(fit.isChecked());
        assertFalse(SharedPreferenceService.isOpenGoogleFit());
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;

        // Feeding RESULT_OK back to that same request turns the preference and the switch on.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(SharedPreferenceService.isOpenGoogleFit());
        assertTrue(fit.isChecked());

        flip(fit);
        assertFalse(SharedPreferenceService.isOpenGoogleFit());
        // Turning it off again also drops the fitness store.
        assertNull(GoogleFitnessService.getFitnessStore());
    }

    @Test
    public void advancedTabReadsTheWatchAndWritesItsChoices() {
        MainActivity main = main();
        SettingsFragment settings = settings(main);
        // The watch's value changes before the advanced view is selected, so reading 8 back shows
        // the view asked the watch.
        watch.send("SET_BRIGHT_SCREEN_TIME", 8);

        settings.onSelectAdvancedView();
        idle();
        assertEquals(8, SharedPreferenceService.getScreenTime());
        assertFalse(SharedPreferenceService.isUseRaiseWake());

        // Writes go both ways: the new time must reach the watch's BRIGHT_SCREEN_TIME setting and
        // the preference, and flipping row 18 turns raise-to-wake on.
        settings.onScreenTimeChange(10);
        flip(row(settings.getView(), 18));
        idle();
        assertEquals(10, watch.getSetting("BRIGHT_SCREEN_TIME")[0]);
        assertEquals(10, SharedPreferenceService.getScreenTime());
        assertTrue(SharedPreferenceService.isUseRaiseWake());

        // While disconnected, a flip on row 19 is undone, so the switch keeps its earlier state
        // whatever that was.
        PBluetooth.INSTANCE.disConnect();
        idle();
        SettingView format = row(settings.getView(), 19);
        boolean was = format.isChecked();
        flip(format);
        assertEquals(was, format.isChecked());
    }

    @Test
    public void factoryResetClearsTheWatchAndTheBinding() {
        MainActivity main = main();
        // The action waits on a confirmation dialog, which confirm() accepts.
        row(settings(main).getView(), 23).performClick();
        confirm();

        assertNull(SharedPreferenceService.getBindDeviceInfo());
        // The reset also turns Bluetooth off and sends the user on to choosing a watch type.
        assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(started(main).contains(ConnectWatchTypeActivity.class.getName()));
    }

    @Test
    public void restartReachesTheWatchAndReconnects() {
        MainActivity main = main();
        row(settings(main).getView(), 24).performClick();
        confirm();

        // getShown() lists the commands the watch received, in order; the last must be the
        // restart, and the link must be up again after the idle.
        assertEquals("RESTART_DEVICE", watch.getShown().get(watch.getShown().size() - 1)[0]);
        assertTrue(PBluetooth.INSTANCE.isConnect());
    }

    private static void confirm() {
        // Presses OK on whichever dialog was shown last, then idles so its action completes.
        ShadowDialog.getLatestDialog().findViewById(cn.selnorex.iting.R.id.tv_ok).performClick();
        idle();
    }

    private static List<String> started(MainActivity main) {
        List<String> names = new ArrayList<>();
        // Empties the whole queue of started activities; intents with no component, which are
        // implicit ones, are skipped.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) {
                names.add(next.getComponent().getClassName());
            }
        }
        return names;
    }
}
